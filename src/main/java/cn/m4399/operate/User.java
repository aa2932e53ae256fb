/*
 * Read-only snapshot of the logged-in user given to the game. UserInfo.toUser builds it by copying
 * uid, name, state and server at that moment, so a later setServer on UserInfo does not change a
 * User already handed out.
 */
package cn.m4399.operate;

/**
 * 交给游戏的当前用户
 */
public class User {
    private String uid;
    private String name;
    private String state;
    private String server;

    public User(String uid, String name, String state, String server) {
        this.uid = uid;
        this.name = name;
        this.state = state;
        this.server = server;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getServer() {
        return server;
    }
}
