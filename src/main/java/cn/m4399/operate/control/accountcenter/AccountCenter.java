/*
 * Fronts the SDK's account features: login, phone binding, the quit dialog, forum and post
 * navigation in the game box app, server choice and the cached-account list. Most calls are handed
 * to LoginHelper, PhoneBindHelper, AccountCache or the OperateCore singleton. Login state lives in
 * a static flag shared by every instance. setLogin turns changes to that flag into messages on a
 * main-looper handler, which creates or destroys the floating view on the UI thread. Forum and
 * post navigation build intents for the game box app's actions and fall back to a download dialog
 * when no app handles them.
 */
package cn.m4399.operate.control.accountcenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.List;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;
import cn.m4399.operate.core.AccountCache;
import cn.m4399.operate.core.OperateCore;
import cn.m4399.operate.ui.activity.CustomWebActivity;
import cn.m4399.operate.ui.widget.CommonAlertDialog;
import cn.m4399.operate.ui.widget.DialogHelper;
import cn.m4399.operate.ui.widget.QuitAlertDialog;
import cn.m4399.recharge.utils.common.ResourceFinder;
import cn.m4399.recharge.utils.common.StringUtils;

public class AccountCenter {
    /**
     * Static, so every AccountCenter instance and the static isLogin, setLogin and logout share
     * one login flag; it changes only through setLogin.
     */
    private static boolean loggedIn = false;
    private OperateCore operateCore;
    private LoginHelper loginHelper;
    private PhoneBindHelper phoneBindHelper;
    /**
     * Runs on the main looper, where message 0 creates the floating view and message 1 destroys
     * it. Returning false lets the Handler's own handleMessage run after this callback, and that
     * method does nothing here.
     */
    private static Handler callbackHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    OperateCore.getInstance().getFloatView().create();
                    break;
                case 1:
                    OperateCore.getInstance().getFloatView().destroy();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    private AccountCache accountCache;
    /**
     * Replaced on each showQuitDialog call; the dialog buttons read this field when clicked, so
     * they report to the most recently passed listener.
     */
    private OperateCenter.OnQuitGameListener quitListener = null;

    /**
     * The context is used only to initialise the shared account cache; the core and both helpers
     * are obtained once per instance.
     */
    public AccountCenter(Context context) {
    	
        this.operateCore =  OperateCore.getInstance();
        this.loginHelper = new LoginHelper();
        this.phoneBindHelper = new PhoneBindHelper();
        // 账号缓存
        this.accountCache =  AccountCache.getInstance().init(context);
    }

    /**
     * 判断是否登录<br>
     *
     * @return 是否登录
     */
    public static boolean isLogin() {
        return loggedIn;
    }

    /**
     * 设置当前账号是否为登录状态。
     *
     * @param logged 设置当前用户是否为登录状态
     */
    public static void setLogin(boolean logged) {

        // True posts a create message on every call, even when already logged in; false posts
        // destroy only on a true-to-false change. Example: after setLogin(true), the first
        // setLogin(false) posts one destroy message and a second setLogin(false) posts nothing.
        if (logged) {
            loggedIn = logged;
            callbackHandler.sendEmptyMessage(0);
        } else {
            if (logged != loggedIn) {
                callbackHandler.sendEmptyMessage(1);
            }

            loggedIn = logged;
        }
    }

    /**
     * 注销登录账号
     */
    public static void logout() {
        // The user is cleared first; the floating view is destroyed only if the flag was true,
        // through the message that setLogin posts.
        OperateCore.getInstance().clearUser();
        setLogin(false);
    }

    public void login(Context context, OperateCenter.OnLoginFinishedListener listener) {
        loginHelper.login(context, listener);
    }

    /**
     * 设置自动登录开启或关闭。<br>
     *
     * @param enabled 是否开启自动登录；true-开启自动登录；false-关闭自动登录；
     */
    public void setAutoLoginEnabled(boolean enabled) {
        // The first argument is fixed at false; only the second follows the caller's choice.
        AutoLoginConfig.set(false, enabled);
    }

    /**
     * 绑定手机<br>
     *
     * @param context  当前的活动页面
     * @param listener 处理结果回调
     */
    public void bindPhone(Context context, OperateCenter.OnPhoneBindResultListener listener) {
        phoneBindHelper.bindPhone(context, listener);
    }

    /**
     * 检测绑定手机状态
     *
     * @param listener 检测结果回调
     */
    public void checkBindPhoneState(OperateCenter.OnCheckPhoneBindStateListener listener) {
        phoneBindHelper.checkBindPhoneState(listener);
    }

    /**
     * 显示确认退出对话框
     */
    public void showQuitDialog(Context context, OperateCenter.OnQuitGameListener listener) {
        // Stored before the dialog is built because the anonymous button listeners read the field,
        // not the parameter.
        quitListener = listener;
        CommonAlertDialog.Builder builder = new QuitAlertDialog.Builder(context);
        builder.setPositiveButton(ResourceFinder.getString("m4399_ope_update_quit_game"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button reports true without dismissing the dialog itself.
                        quitListener.onQuitGame(true);
                    }
                })
                .setNegativeButton(
                        ResourceFinder.getString("m4399_ope_stay_at_game"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The negative button dismisses the dialog first, then reports
                                // false.
                                dialog.dismiss();
                                quitListener.onQuitGame(false);
                            }
                        });
        builder.create().show();

    }

    /**
     * 进入游戏社区进行互动
     */
    public void showGameForum(Activity context) {
        // Without a configured forum only a toast is shown and no intent is built.
        if (!OperateCore.getInstance().getGameConfig().hasForum()) {
            Toast.makeText(context,
                    ResourceFinder.getString("m4399_ope_gmae_have_no_forumn"),
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intentForums = new Intent("com.m4399.gamecenter.action.FORUMS_DETAILS");
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(
                    intentForums, PackageManager.GET_INTENT_FILTERS);
            // When no activity resolves the forum action, a download dialog is offered instead of
            // starting the intent.
            if (resolveInfos.size() == 0) {
                // 没有GBOX
                showDownloadGameBoxDialog(context);
            } else {
                // NEW_TASK plus CLEAR_TOP start the forum page in its own task and drop any
                // activities above an existing instance of it.
                intentForums.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentForums.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Forum and game ids are sent as ints converted by StringUtils.toInt with 0 as its
                // second argument; client id, uid, access token and device id are passed as
                // obtained.
                intentForums.putExtra("forums_id", StringUtils.toInt(operateCore.getGameConfig().getForumId(),
                        0));
                intentForums.putExtra("game_id", StringUtils.toInt(operateCore.getGameConfig().getGameId(), 0));
                intentForums.putExtra("client_id", operateCore.getGameConfig().getClientId());
                intentForums.putExtra("uid", operateCore.getUser().getUid());
                intentForums.putExtra("access_token", operateCore.getUser().getAccessToken());
                intentForums.putExtra("device_id", OperateCore.getInstance().getDevice().getId());
                context.startActivity(intentForums);
            }
        }
    }

    /**
     * 没有游戏盒，点击论坛的盒子弹窗
     */
    private void showDownloadGameBoxDialog(Activity context) {
        // Shows a download prompt whose layout and texts are looked up by resource name at call
        // time.
        DialogHelper.show(context,
                ResourceFinder.getString("m4399_ope_pop_title_download_gbox"),
                true, ResourceFinder
                        .getLayoutId("m4399_ope_dialog_without_gamebox"),
                ResourceFinder.getString("m4399_ope_pop_quit_without_gamebox_msg"),
                ResourceFinder.getString("m4399_ope_to_download"),
                ResourceFinder.getString("m4399_ope_cancel"),
                new DialogHelper.OnChoiceListener() {
                    @Override
                    public void onChoice(boolean isYesBtn) {
                        // Only the confirm button acts; cancelling just closes the dialog, and the
                        // dismiss listener does nothing.
                        if (isYesBtn) {
                            // This is the application context from the SDK config, not an
                            // activity, so FLAG_ACTIVITY_NEW_TASK is required to start the
                            // activity from it.
                            Context appContext = OperateCenter.getInstance().getConfig().getAppContext();
                            Intent intent = new Intent(appContext, CustomWebActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("custom.web.url",
                                    OperateCore.getInstance().getGameBoxUrl());
                            appContext.startActivity(intent);
                        }
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
    }

    /**
     * 首页跳转到帖子详情，共用一个逻辑
     */
    public void showGameCircleDetail(Activity context, int postId) {
        // Tries four cases in order. With no forum configured it shows a toast. If the router
        // action is available, it opens the post itself. Otherwise, if the forum details action is
        // available, it opens only the forum page, without the post id. If neither action is
        // handled, the download dialog appears.
        if (!OperateCore.getInstance().getGameConfig().hasForum()) {
            Toast.makeText(context,
                    ResourceFinder.getString("m4399_ope_gmae_have_no_forumn"),
                    Toast.LENGTH_SHORT).show();
        } else if (IntentChecker
                .isActionAvailable("com.m4399.gamecenter.action.ROUTER")) {
            Intent intent = new Intent("com.m4399.gamecenter.action.ROUTER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The route name together with the post id selects the post detail page; the forum id
            // is converted as in showGameForum.
            intent.putExtra("routerUrl",
                    "gamehub/post_detail");
            intent.putExtra("intent.extra.gamehub.post.id",
                    postId);
            intent.putExtra("intent.extra.gamehub.forums.id",
                    StringUtils.toInt(OperateCore
                            .getInstance().getGameConfig()
                            .getForumId(), 0));
            context.startActivity(intent);
        } else if (IntentChecker.isActionAvailable("com.m4399.gamecenter.action.FORUMS_DETAILS")) {
            Intent intent = new Intent("com.m4399.gamecenter.action.FORUMS_DETAILS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("forums_id",
                    StringUtils.toInt(operateCore.getGameConfig().getForumId(), 0));
            intent.putExtra("game_id",
                    StringUtils.toInt(operateCore.getGameConfig().getGameId(), 0));
            intent.putExtra("client_id",
                    operateCore.getGameConfig().getClientId());
            intent.putExtra("uid",
                    operateCore.getUser().getUid());
            intent.putExtra("access_token",
                    operateCore.getUser().getAccessToken());
            intent.putExtra("device_id",
                    OperateCore.getInstance().getDevice().getId());
            context.startActivity(intent);
        } else {
            showDownloadGameBoxDialog(context);
        }
    }

    /**
     * 切换当前为指定的服务器
     *
     * @param environment 指定的服务器
     */
    public void setServer(String environment) {
        // Changes the server on the current user object only; the login flag and the account cache
        // are untouched.
        operateCore.getUser().setServer(environment);
    }

    /**
     * 从缓存中删除一个指定的账号
     *
     * @param name 账号
     * @return true: 成功; false: 失败
     */
    public boolean removeCacheAccount(String name) {
        // Goes through the cache instance returned by init in the constructor, while
        // getCacheAccounts reads AccountCache.getInstance() directly.
        return accountCache.remove(name);
    }

    /**
     * 获得缓存的账号
     *
     * @return 缓存的账号
     */
    public String[] getCacheAccounts() {
        return AccountCache.getInstance().getAccounts();
    }

    /**
     * 获取当前登录的用户。
     *
     * @return 当前登录的用户
     */
    public User getCurrentAccount() {
        // Converts the internal user record into the public User type on each call.
        return operateCore.getUser().toUser();
    }
}
