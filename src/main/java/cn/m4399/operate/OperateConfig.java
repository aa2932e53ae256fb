/*
 * Holds the game's Activity and its ids. Other SDK code reads the application context from it for
 * resources and preferences, and reads the Activity itself to add views on top of the game.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * 游戏的配置：游戏的Activity（SDK的界面显示在它上面）与游戏的各个id
 */
public class OperateConfig {
    private Activity activity;
    private String clientId;
    private String gameId;
    private String forumId;

    public OperateConfig(Activity activity, String clientId, String gameId, String forumId) {
        this.activity = activity;
        this.clientId = clientId;
        this.gameId = gameId;
        this.forumId = forumId;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The application context outlives the Activity, so preference and resource lookups through it
     * do not tie up the game screen.
     */
    public Context getAppContext() {
        return activity.getApplicationContext();
    }

    public String getClientId() {
        return clientId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getForumId() {
        return forumId;
    }

    /**
     * False for both a null and an empty forumId.
     */
    public boolean hasForum() {
        return !TextUtils.isEmpty(forumId);
    }
}
