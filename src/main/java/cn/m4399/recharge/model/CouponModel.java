/*
 * Fetches the current user's delayed coupon from the platform API and caches it for
 * getDelayCoupon. loadDelayCoupon posts the device info JSON and the user's state. A valid reply
 * stores a DelayCoupon and a rejected one clears it, both reporting the server's message through
 * the callback. A transport or parse failure reports a localized failure text and leaves any
 * earlier coupon in place.
 */
package cn.m4399.recharge.model;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

import cn.m4399.common.Result;
import cn.m4399.common.ResultCallback;
import cn.m4399.common.http.HttpRequester;
import cn.m4399.operate.core.ApiUrls;
import cn.m4399.operate.core.OperateCore;
import cn.m4399.recharge.utils.common.ResourceFinder;

/**
 * 从服务器读取当前用户的延时优惠券
 */
public class CouponModel {
    /**
     * Null until a successful load and again after any rejected reply.
     */
    private DelayCoupon delayCoupon;

    public void loadDelayCoupon(final ResultCallback callback) {
        RequestParams params = new RequestParams();
        params.put("device", OperateCore.getInstance().getDeviceInfo());
        params.put("state", OperateCore.getInstance().getUser().getState());
        new HttpRequester().post(ApiUrls.DELAY_COUPON_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                JSONObject coupon = json.optJSONObject("result");
                // Code 200 plus a result object counts as success; a missing code reads as 0 and
                // fails.
                if (json.optInt("code") == 200 && coupon != null) {
                    // Missing fields become an empty serial and 0 seconds; for example
                    // {"serial":"A"} gives serial=A,delaySeconds=0.
                    delayCoupon = new DelayCoupon(coupon.optString("serial"), coupon.optInt("delay_seconds"));
                    callback.onResult(new Result(true, json.optString("message")));
                } else {
                    // A rejected reply drops the previous coupon, so getDelayCoupon does not
                    // return one the server no longer offers.
                    delayCoupon = null;
                    callback.onResult(new Result(false, json.optString("message")));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Unlike a rejected reply, a failed request leaves delayCoupon unchanged.
                callback.onResult(new Result(false, ResourceFinder.getString("m4399_ope_coupon_load_failure")));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                callback.onResult(new Result(false, ResourceFinder.getString("m4399_ope_coupon_load_failure")));
            }
        });
    }

    public DelayCoupon getDelayCoupon() {
        return delayCoupon;
    }

    /**
     * Immutable value with a package-private constructor, created here from a successful reply.
     */
    public static class DelayCoupon {
        private String serial;
        private int delaySeconds;

        DelayCoupon(String serial, int delaySeconds) {
            this.serial = serial;
            this.delaySeconds = delaySeconds;
        }

        public String getSerial() {
            return serial;
        }

        public int getDelaySeconds() {
            return delaySeconds;
        }

        @Override
        public String toString() {
            // Debug text, for example serial=A,delaySeconds=30.
            return "serial=" + serial + ",delaySeconds=" + delaySeconds;
        }
    }
}
