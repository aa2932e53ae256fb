/*
 * Robolectric tests of the account center through the SDK entry point: the login flag controls the
 * float view, logout clears the user state, the current account carries the chosen server, and the
 * quit dialog reports each choice. Fixtures such as center, game, login and overlays come from
 * SdkTestBase.
 */
package cn.m4399.operate;

import static org.junit.Assert.*;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.m4399.operate.control.accountcenter.AccountCenter;

public class AccountCenterTest extends SdkTestBase {
    @Test
    public void loginFlagShowsOneFloatViewAndLogoutOfFlagRemovesIt() {
        // Setting the flag twice checks that repeated logins still leave only one float view, and
        // clearing it twice checks that repeated logouts are harmless.
        AccountCenter.setLogin(true);
        AccountCenter.setLogin(true);
        idle();
        assertTrue(AccountCenter.isLogin());
        assertEquals(1, overlays());
        AccountCenter.setLogin(false);
        AccountCenter.setLogin(false);
        idle();
        assertFalse(AccountCenter.isLogin());
        assertEquals(0, overlays());
    }

    @Test
    public void logoutClearsUserFlagAndFloatView() throws Exception {
        // Logs in first so there is a user, a login flag and a float view for logout to clear.
        login("dave", "secret");
        assertEquals(1, overlays());
        AccountCenter.logout();
        idle();
        // A cleared user has a null uid, like a UserInfo that was never parsed.
        assertNull(center.getCurrentAccount().getUid());
        assertFalse(AccountCenter.isLogin());
        assertEquals(0, overlays());
    }

    @Test
    public void currentAccountCarriesUserAndServer() throws Exception {
        login("erin", "secret");
        // A server set after login must appear in the User returned afterwards.
        center.setServer("s1");
        User user = center.getCurrentAccount();
        assertEquals("erin", user.getName());
        // The uid comes from the server, so only its all-digits form is checked.
        assertTrue(user.getUid().matches("\\d+"));
        assertEquals("s1", user.getServer());
    }

    @Test
    public void quitDialogReportsQuitAndStay() {
        List<Boolean> heard = new ArrayList<>();
        center.showQuitDialog(game, heard::add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.m4399_ope_update_quit_game),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(game.getString(R.string.m4399_ope_stay_at_game),
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The first dialog is answered with quit and the second with stay, so the listener must
        // hear true and then false, in that order.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        center.showQuitDialog(game, heard::add);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Clicking a button must also close the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(true, false), heard);
    }
}
