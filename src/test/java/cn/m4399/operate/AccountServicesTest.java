/*
 * Robolectric tests of activation, real-name ID binding and phone binding, run against the local
 * API stub held in the stub field. Each test logs in, drives a helper with a callback that records
 * success and message as text in heard, and waits for asynchronous replies by the size of heard
 * before asserting.
 */
package cn.m4399.operate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.operate.control.accountcenter.ActivationHelper;
import cn.m4399.operate.control.accountcenter.RealNameBinder;
import cn.m4399.operate.core.OperateCore;
import cn.m4399.operate.model.UserInfo;
import stubs.ApiStub;

public class AccountServicesTest extends SdkTestBase {
    /**
     * Holds "success:message" strings; JUnit creates a fresh test instance for each test method,
     * so every test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void activationRefusesEmptyAndUsedCodesAndReportsNetworkFailure() throws Exception {
        login("hank", "secret");
        ActivationHelper helper = new ActivationHelper();
        ActivationHelper.ActivationCallback callback = (success, message) -> heard.add(success + ":" + message);
        // An empty code is rejected before any request, so its reply is recorded at once without
        // waiting.
        helper.activate("", callback);
        assertEquals("false:" + game.getString(R.string.m4399_ope_activation_no_null), heard.get(0));
        helper.activate("ACT-OK", callback);
        await(() -> heard.size() == 2);
        assertEquals("true:" + game.getString(R.string.m4399_ope_activation_activate_success), heard.get(1));
        assertTrue(OperateCore.getInstance().getUser().isActivated());
        // Reusing the same code must now fail with the server's own message.
        helper.activate("ACT-OK", callback);
        await(() -> heard.size() == 3);
        assertEquals("false:Unknown or used activation code", heard.get(2));
        // Stopping the stub makes the next request fail; the port is kept so the finally block
        // restarts the stub on the same address for later tests.
        int port = stub.getAddress().getPort();
        stub.stop(0);
        try {
            helper.activate("ACT-OK", callback);
            await(() -> heard.size() == 4);
            assertEquals("false:" + game.getString(R.string.m4399_ope_activation_activate_failure), heard.get(3));
        } finally {
            stub = ApiStub.start(port, STUB_SETTINGS);
        }
    }

    @Test
    public void realNameNeedsChineseNameAndValidIdNumber() throws Exception {
        login("ivan", "secret");
        RealNameBinder binder = new RealNameBinder();
        RealNameBinder.BindIdCallback callback = (success, message) -> heard.add(success + ":" + message);
        // A Latin name fails the Chinese-name check locally, so the result is there without
        // waiting.
        binder.bindId("Smith", "11010519491231002X", callback);
        assertEquals("false:" + game.getString(R.string.m4399_ope_bind_id_real_name_limit_chinese), heard.get(0));
        // This number differs from the accepted one only in its last character, and is rejected
        // asynchronously with the server's message.
        binder.bindId("张三", "110105194912310021", callback);
        await(() -> heard.size() == 2);
        assertEquals("false:Invalid ID card number", heard.get(1));
        binder.bindId("张三", "11010519491231002X", callback);
        await(() -> heard.size() == 3);
        // Success carries an empty message, and the user is then marked as ID-checked with card
        // state 1.
        assertEquals("true:", heard.get(2));
        UserInfo user = OperateCore.getInstance().getUser();
        assertTrue(user.isIdChecked());
        assertEquals(1, user.getIdCardState());
    }

    @Test
    public void boundPhoneIsReportedAndSeenInState() throws Exception {
        login("judy", "secret");
        OperateCenter.OnCheckPhoneBindStateListener check = (success, bound, message) ->
                heard.add(success + ":" + bound + ":" + message);
        center.checkBindPhoneState(check);
        await(() -> heard.size() == 1);
        // Before binding, the check succeeds with bound false and an empty phone.
        assertEquals("true:false:", heard.get(0));
        center.bindPhone(game, (success, message) -> heard.add(success + ":" + message));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("13800138000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> heard.size() == 2);
        // The bind result comes from the follow-up state check, so its message is the stored phone
        // number.
        assertEquals("true:13800138000", heard.get(1));
        center.checkBindPhoneState(check);
        await(() -> heard.size() == 3);
        assertEquals("true:true:13800138000", heard.get(2));
    }
}
