/*
 * Runs the login flow. login either restores the last saved login from device properties when
 * auto-login is on, or opens CustomWebActivity on the login page, whose handlers later call
 * onLoginResult. onLoginResult marks the account center as logged in, remembers the account name,
 * saves the login JSON for the next auto-login, closes the web page and reports to the listener
 * that login stored. login therefore has to run before onLoginResult.
 */
package cn.m4399.operate.control.accountcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.core.AccountCache;
import cn.m4399.operate.core.ApiUrls;
import cn.m4399.operate.core.OperateCore;
import cn.m4399.operate.model.UserInfo;
import cn.m4399.operate.ui.activity.CustomWebActivity;
import cn.m4399.recharge.utils.common.Logger;

/**
 * 登录帮助类：打开登录页面，或在开启自动登录时直接登录上次的账号
 */
public class LoginHelper {
    /**
     * Static so that onLoginResult, which is itself static and needs no LoginHelper instance, can
     * reach the listener; each login call replaces it.
     */
    private static OperateCenter.OnLoginFinishedListener loginListener;

    public void login(Context context, OperateCenter.OnLoginFinishedListener listener) {
        loginListener = listener;
        String lastLogin = OperateCore.getInstance().get(OperateCore.LAST_LOGIN, "");
        // Auto-login needs both the switch and a saved login; saved text that is not valid JSON is
        // logged and falls through to the login page.
        if (AutoLoginConfig.isEnabled() && !lastLogin.isEmpty()) {
            try {
                UserInfo user = new UserInfo();
                user.parse(new JSONObject(lastLogin));
                // The restored user becomes the current user before onLoginResult, which then
                // saves the same JSON back.
                OperateCore.getInstance().setUser(user);
                onLoginResult(true, 0x10, user, context);
                return;
            } catch (JSONException e) {
                Logger.info("auto login failed: " + e.getMessage());
            }
        }
        Intent intent = new Intent(context, CustomWebActivity.class);
        intent.putExtra("custom.web.url", ApiUrls.LOGIN_URL);
        context.startActivity(intent);
    }

    /**
     * 登录结果：成功时设置登录状态、保存账号并关闭登录页面，再通知游戏
     */
    public static void onLoginResult(boolean result, int resultCode, UserInfo user, Context context) {
        if (result) {
            AccountCenter.setLogin(true);
            AccountCache.getInstance().add(user.getName());
            OperateCore.getInstance().setProperty(OperateCore.LAST_LOGIN, user.toJson());
            // Only the web login page is closed; on auto-login the context is whatever the game
            // passed in, and it stays open.
            if (context instanceof CustomWebActivity) {
                ((Activity) context).finish();
            }
        }
        // On failure nothing is saved and the listener receives a null User.
        loginListener.onLoginFinished(result, resultCode, result ? user.toUser() : null);
    }
}
