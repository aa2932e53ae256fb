/*
 * Binds a phone number to the current user and checks whether one is bound, both through the
 * platform API, keyed by the user's state value from OperateCore. bindPhone shows a dialog with a
 * phone-type text field. Confirming posts the number, and once that request ends, whatever its
 * outcome, it calls checkBindPhoneState and reports success only if the server then says a phone
 * is bound, passing on the phone number or the error message. Cancelling reports failure with the
 * cancel text and sends no request.
 */
package cn.m4399.operate.control.accountcenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

import cn.m4399.common.http.HttpRequester;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.core.ApiUrls;
import cn.m4399.operate.core.OperateCore;
import cn.m4399.recharge.utils.common.ResourceFinder;

/**
 * 手机绑定帮助类：绑定手机号到当前账号，查询当前账号的绑定状态
 */
public class PhoneBindHelper {

    public void bindPhone(Context context, final OperateCenter.OnPhoneBindResultListener listener) {
        final EditText phoneInput = new EditText(context);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The same localized text serves as the dialog title and the confirm button label.
        String bindText = ResourceFinder.getString("m4399_ope_bind_phone");
        new AlertDialog.Builder(context).setTitle(bindText).setView(phoneInput)
                .setPositiveButton(bindText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestParams params = new RequestParams();
                        // The state is read when the button is pressed, not when the dialog opens,
                        // so it follows the user current at that moment.
                        params.put("state", OperateCore.getInstance().getUser().getState());
                        // Surrounding whitespace is trimmed; the number is not otherwise checked
                        // before sending.
                        params.put("phone", phoneInput.getText().toString().trim());
                        // 请求结束后，以服务器保存的绑定状态作为绑定结果
                        new HttpRequester().post(ApiUrls.BIND_PHONE_URL, params, new JsonHttpResponseHandler() {
                            @Override
                            public void onFinish() {
                                // onFinish runs after both success and failure of the bind
                                // request, so the reported result always comes from a fresh state
                                // check rather than from the bind reply itself.
                                checkBindPhoneState(new OperateCenter.OnCheckPhoneBindStateListener() {
                                    @Override
                                    public void onCheckFinished(boolean success, boolean bound, String message) {
                                        // Example: the check returns success true with bound
                                        // false, so the bind is reported as failed, and the
                                        // message is the empty phone field.
                                        listener.onPhoneBindResult(success && bound, message);
                                    }
                                });
                            }
                        });
                    }
                })
                .setNegativeButton(ResourceFinder.getString("m4399_ope_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel label doubles as the failure message.
                        listener.onPhoneBindResult(false, ResourceFinder.getString("m4399_ope_cancel"));
                    }
                })
                .show();
    }

    /**
     * Posts the user's state to the phone-state endpoint and maps the JSON reply onto a single
     * onCheckFinished call.
     */
    public void checkBindPhoneState(final OperateCenter.OnCheckPhoneBindStateListener listener) {
        RequestParams params = new RequestParams();
        params.put("state", OperateCore.getInstance().getUser().getState());
        new HttpRequester().post(ApiUrls.PHONE_STATE_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                JSONObject result = json.optJSONObject("result");
                // Success needs code 200 and a result object; optInt gives 0 when code is missing,
                // so such a reply counts as failure and carries the server's message, or an empty
                // string when there is none.
                if (json.optInt("code") == 200 && result != null) {
                    // A result without bound or phone yields false and an empty string, which is
                    // what the tests see before any phone is bound.
                    listener.onCheckFinished(true, result.optBoolean("bound"), result.optString("phone"));
                } else {
                    listener.onCheckFinished(false, false, json.optString("message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Error replies parsed as JSON and those that are not both map to the same
                // localized failure text; neither passes the response body on.
                listener.onCheckFinished(false, false, ResourceFinder.getString("m4399_ope_bind_phone_failure"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                listener.onCheckFinished(false, false, ResourceFinder.getString("m4399_ope_bind_phone_failure"));
            }
        });
    }
}
