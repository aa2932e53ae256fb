/*
 * Takes a response string from a page's JavaScript and, when it is JSON with both an error and an
 * error description, passes the description to the listener given to setListener.
 */
package cn.m4399.operate.control.accountcenter;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountJsHandler {
	private AccountPageListener listener;
	
	@JavascriptInterface
    @SuppressLint("DefaultLocale")
    public void checkResponse(String input) {
		if (input != null) {
			JSONObject jsonObject = null;
			// Lower-cased before parsing, so both the keys and the description passed on are lower
			// case; unparsable input leaves jsonObject null and nothing is reported.
			input = input.toLowerCase();
			try {
				jsonObject = new JSONObject(input);
			} catch (JSONException e) {
				
			}
			try {
                if (jsonObject != null) {
                    if (jsonObject.has("error")
                            && jsonObject.has("error_description")) {
                        listener.showError(jsonObject
                                .getString("error_description"));
                     	listener.onError(jsonObject.getString("error_description"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}
	}
	
	public void setListener(AccountPageListener listener) {
        this.listener = listener;
    }
	
}
