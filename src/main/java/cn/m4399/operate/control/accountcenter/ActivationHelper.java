/*
 * Sends an activation code to the activation endpoint and reports the outcome through an
 * ActivationCallback, marking the current user as activated on success. The request runs
 * asynchronously through HttpRequester with a loopj JSON response handler. An empty code is
 * rejected before any request is made.
 */
package cn.m4399.operate.control.accountcenter;

import android.text.TextUtils;

import cn.m4399.common.http.HttpRequester;
import cn.m4399.operate.core.ApiUrls;
import cn.m4399.operate.core.OperateCore;
import cn.m4399.operate.model.UserInfo;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.common.Logger;
import cn.m4399.recharge.utils.common.ResourceFinder;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

/**
 * 账号激活帮助类
 */
public class ActivationHelper {
    public void activate(final String actionCode,
                         final ActivationCallback callback) {
        // An empty or null code reports failure at once with a resource message and sends nothing.
        if (TextUtils.isEmpty(actionCode)) {
            callback.onActivateResult(false,
                    ResourceFinder.getString("m4399_ope_activation_no_null"));
        } else {
            HttpRequester client = new HttpRequester();
            RequestParams params = new RequestParams();
            params.put("device", OperateCore.getInstance()
                    .getDeviceInfo());
            params.put("action_code", actionCode);
            UserInfo user = OperateCore.getInstance().getUser();
            // The user's state is added only when non-empty, so a request can go out without it.
            if (!TextUtils.isEmpty(user.getState())) {
                params.put("state", user.getState());
            }
            Logger.debug("activateGame request");
            client.post(ApiUrls.ACTIVATION_URL, params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, JSONObject json) {
                            super.onSuccess(statusCode, headers,
                                    json);
                            // Success needs a JSON body whose code is 200; optInt yields 0 when
                            // code is missing, so such bodies count as failures.
                            if (json != null
                                    && json.optInt("code") == 200) {
                                // The activated flag is set on the shared user before the callback
                                // runs, so the callback already sees it.
                                OperateCore.getInstance()
                                        .getUser()
                                        .setActivated(true);
                                callback.onActivateResult(true, ResourceFinder
                                        .getString("m4399_ope_activation_activate_success"));
                            } else {
                                // For a JSON body with any other code, the server's message is
                                // passed on, and optString makes it an empty string when absent.
                                // The resource text is used only when json is null.
                                String failReason = json != null ? json.optString("message")
                                        : ResourceFinder.getString("m4399_ope_activation_activate_failure");
                                callback.onActivateResult(false, failReason);
                            }
                        }

                        // Both failure overloads, for a JSON error body and for a plain-text one,
                        // report the same fixed failure text whatever the status code.
                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, Throwable throwable,
                                              JSONObject errorResponse) {
                            super.onFailure(statusCode, headers,
                                    throwable, errorResponse);
                            callback.onActivateResult(false, ResourceFinder
                                    .getString("m4399_ope_activation_activate_failure"));
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, String errorResponse,
                                              Throwable throwable) {
                            super.onFailure(statusCode, headers,
                                    errorResponse, throwable);
                            callback.onActivateResult(false, ResourceFinder
                                    .getString("m4399_ope_activation_activate_failure"));
                        }
                    });
        }
    }

    /**
     * 激活结果回调
     */
    public interface ActivationCallback {
        /**
         * 激活结果
         *
         * @param success true为激活成功，false为激活失败
         * @param message 激活成功或失败信息
         */
        public void onActivateResult(boolean success, String message);
    }
}
