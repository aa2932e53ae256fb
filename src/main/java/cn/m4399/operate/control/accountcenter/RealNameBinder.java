/*
 * Submits a player's real name and ID card number to the ID-binding endpoint and reports the
 * result through a BindIdCallback. A name that fails the character check is rejected locally.
 * Otherwise the request goes out asynchronously, and a successful reply copies the returned
 * verification fields into the current user before the callback runs.
 */
package cn.m4399.operate.control.accountcenter;

import cn.m4399.common.http.HttpRequester;
import cn.m4399.operate.core.ApiUrls;
import cn.m4399.operate.core.OperateCore;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.common.Logger;
import cn.m4399.recharge.utils.common.ResourceFinder;
import cn.m4399.recharge.utils.common.StringUtils;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

/**
 * 实名绑定帮助类，绑定玩家实名信息
 */
public class RealNameBinder {
    public void bindId(final String realName, final String idCardNo,
                       final BindIdCallback callback) {
        // The name is tested by StringUtils.matches against a pattern of one or more characters in
        // the CJK unified ideograph range; on a mismatch failure is reported and no request is
        // sent.
        if (!StringUtils.matches("[\u4e00-\u9fa5]+", realName)) {
            callback.onBindResult(false, ResourceFinder
                    .getString("m4399_ope_bind_id_real_name_limit_chinese"));
        } else {
            HttpRequester client = new HttpRequester();
            RequestParams params = new RequestParams();
            params.put("device", OperateCore.getInstance().getDeviceInfo());
            // State is always added here, unlike in ActivationHelper, where an empty one is left
            // out.
            params.put("state",
                    OperateCore.getInstance().getUser().getState());
            // Only surrounding whitespace is removed; the ID number is not checked locally in any
            // way.
            params.put("real_name", realName.trim());
            params.put("id_serial", idCardNo.trim());
            params.put("top_bar", true);
            Logger.debug("bindId request");
            client.post(ApiUrls.BIND_ID_URL, params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, JSONObject json) {
                            super.onSuccess(statusCode, headers,
                                    json);
                            // A 200 code counts as success even when result or id_info is absent;
                            // the user fields then stay unchanged and the callback still gets true
                            // with an empty message.
                            if (json != null
                                    && json.optInt("code") == 200) {
                                if (json.optJSONObject("result") != null
                                        && json.optJSONObject("result").optJSONObject(
                                        "id_info") != null) {
                                    // optBoolean and optInt give false and 0 for missing fields.
                                    // Example: id_info {"id_checked":true,"idcard_state":2} sets
                                    // idChecked to true and idCardState to 2 on the user.
                                    boolean idChecked = json.optJSONObject("result")
                                            .optJSONObject("id_info").optBoolean(
                                                    "id_checked");
                                    int idCardState = json.optJSONObject("result")
                                            .optJSONObject("id_info").optInt(
                                                    "idcard_state");
                                    OperateCore.getInstance().getUser()
                                            .setIdChecked(idChecked);
                                    OperateCore.getInstance().getUser()
                                            .setIdCardState(idCardState);
                                }
                                callback.onBindResult(true, "");
                            } else {
                                // Any non-200 JSON reply passes the server message through, empty
                                // when absent; only a null body falls back to the resource text.
                                String failReason = json != null ? json.optString("message")
                                        : ResourceFinder.getString("m4399_ope_id_bind_failure");
                                callback.onBindResult(false, failReason);
                            }
                        }

                        // Failures with either body type report the same fixed failure text.
                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, Throwable throwable,
                                              JSONObject errorResponse) {
                            super.onFailure(statusCode, headers,
                                    throwable, errorResponse);
                            callback.onBindResult(false, ResourceFinder
                                    .getString("m4399_ope_id_bind_failure"));
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, String errorResponse,
                                              Throwable throwable) {
                            super.onFailure(statusCode, headers,
                                    errorResponse, throwable);
                            callback.onBindResult(false, ResourceFinder
                                    .getString("m4399_ope_id_bind_failure"));
                        }
                    });
        }
    }

    /**
     * 绑定实名信息结果回调
     */
    public interface BindIdCallback {
        /**
         * 绑定实名信息结果回调
         *
         * @param success true为绑定成功，false为绑定失败
         * @param message 绑定成功或失败信息
         */
        public void onBindResult(boolean success, String message);
    }
}
