/*
 * Parses a login response handed over by a page's JavaScript and, on success, stores the logged-in
 * user in OperateCore. The result, a result code and the context given to setListener are then
 * forwarded to LoginHelper.onLoginResult. The listener set there is used on the error path.
 */
package cn.m4399.operate.control.accountcenter;

import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.core.OperateCore;
import cn.m4399.operate.model.UserInfo;
import cn.m4399.recharge.utils.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUrlHandler {
    private LoginResultListener listener = null;
    private Context mContext;

    // 登录结果回调初始化
    public void setListener(LoginResultListener listener, Context context) {
        this.listener = listener;
        this.mContext = context;
    }

    // 登录
    @JavascriptInterface
    public void parseLoginResponse(String input) {
        Logger.debug("parseLoginResponse");
        try {
            if (input != null) {
                // Input that is not valid JSON is caught by the outer handler, so neither success
                // nor failure is reported.
                JSONObject jsonObject = new JSONObject(input);

                if (jsonObject != null) {
                    // Success needs code to be the string "100" and a result object. The existing
                    // user is reused, or a new one is set, then filled from result, and the
                    // outcome is reported with code 0x10.
                    if (jsonObject.optString("code").equals("100")
                            && jsonObject.optJSONObject("result") != null) {
                        // 登录成功
                        UserInfo user = OperateCore.getInstance().getUser() == null ? new UserInfo() : OperateCore.getInstance().getUser();
                        OperateCore.getInstance().setUser(user);
                        OperateCore.getInstance().getUser()
                                .parse(jsonObject.optJSONObject("result"));
                        notifyLoginResult(true, 0x10, user);
                    } else {
                        // Any other body reports failure with code 0x11 and no user, after passing
                        // the error description to the listener when both error fields exist.
                        if (jsonObject.has("error")
                                && jsonObject.has("error_description")) {
                            try {
                                String errInfo = jsonObject
                                        .getString("error_description");
                                listener.onError(errInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // 登录失败
                        notifyLoginResult(false, 0x11, null);
                    }
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * 登录结果回调
     *
     * @param result 是否成功
     * @param resultCode 结果代码
     * @param user   账号，失败时为空
     */
    private void notifyLoginResult(boolean result, int resultCode, UserInfo user) {
        // The result code and the context stored by setListener are passed through unchanged.
        LoginHelper.onLoginResult(result, resultCode, user,mContext);
    }

}
