/*
 * Process-wide entry point that holds the game's OperateConfig and declares the callback
 * interfaces used to report login, phone binding, phone-bind checks and quit choices. getConfig
 * returns null until setConfig runs, and ResourceFinder, OperateCore's stored properties,
 * FloatView, HintBannerView and IntentChecker all reach the game's context through it, so
 * setConfig must come before any of them.
 */
package cn.m4399.operate;

/**
 * SDK入口：游戏先通过setConfig交给SDK它的配置，再使用各功能
 */
public class OperateCenter {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static OperateCenter instance = new OperateCenter();
    private OperateConfig config;

    public static OperateCenter getInstance() {
        return instance;
    }

    public void setConfig(OperateConfig config) {
        this.config = config;
    }

    public OperateConfig getConfig() {
        return config;
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean success, int resultCode, User user);
    }

    public interface OnPhoneBindResultListener {
        /**
         * @param message 成功时为绑定的手机号，失败时为失败信息
         */
        void onPhoneBindResult(boolean success, String message);
    }

    public interface OnCheckPhoneBindStateListener {
        /**
         * @param message 已绑定时为手机号，查询失败时为失败信息
         */
        void onCheckFinished(boolean success, boolean bound, String message);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean shouldQuit);
    }
}
