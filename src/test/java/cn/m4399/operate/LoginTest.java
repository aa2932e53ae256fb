/*
 * Tests login through the web login screen, the cache of account names, error toasts from the
 * server and from the account page, and auto login. Each test uses names that the others do not,
 * because the shared API stub keeps accounts for the whole run and a name's first login sets its
 * password.
 */
package cn.m4399.operate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import cn.m4399.operate.control.accountcenter.AccountCenter;
import cn.m4399.operate.control.accountcenter.AccountJsHandler;
import cn.m4399.operate.ui.activity.CustomWebActivity;

public class LoginTest extends SdkTestBase {
    @Test
    public void loginOnWebScreenLogsInAndKeepsAccounts() throws Exception {
        login("alice", "secret");
        assertTrue(loginResult);
        assertEquals("alice", loginUser.getName());
        assertTrue(AccountCenter.isLogin());
        // Login adds one view to the game's content, and the finishing page shows the login screen
        // closed itself.
        assertEquals(1, overlays());
        assertTrue(page.isFinishing());
        login("bob", "secret");
        assertEquals(new HashSet<>(Arrays.asList("alice", "bob")),
                new HashSet<>(Arrays.asList(new AccountCenter(game).getCacheAccounts())));
        assertTrue(center.removeCacheAccount("bob"));
        assertFalse(center.removeCacheAccount("nobody"));
        assertArrayEquals(new String[]{"alice"}, center.getCacheAccounts());
    }

    @Test
    public void wrongPasswordShowsServerErrorAndFails() throws Exception {
        // This first login sets frank's password to secret in the stub, so the second one, after
        // logout, is refused with the stub's error description.
        login("frank", "secret");
        AccountCenter.logout();
        login("frank", "wrong");
        assertFalse(loginResult);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountCenter.isLogin());
        // The login screen stays open after a failed login.
        assertFalse(page.isFinishing());
    }

    @Test
    public void accountPageErrorIsShownLowercased() {
        Intent intent = new Intent().putExtra("custom.web.url", "http://localhost/account");
        CustomWebActivity account = Robolectric.buildActivity(CustomWebActivity.class, intent).setup().get();
        ((AccountJsHandler) shadowOf(webView(account)).getJavascriptInterface("AccountHandler"))
                .checkResponse("{\"error\": \"expired\", \"error_description\": \"Session Expired\"}");
        assertEquals("session expired", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoLoginSkipsLoginScreenUntilDisabledOrLoggedOut() throws Exception {
        login("gina", "secret");
        center.setAutoLoginEnabled(true);
        // The session is marked logged out, yet the assertions below show auto login still
        // restores gina without a login screen.
        AccountCenter.setLogin(false);
        // Reset so that the assertion below proves the listener was called again.
        loginResult = null;
        center.login(game, loginListener);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(loginResult);
        assertEquals("gina", loginUser.getName());
        assertTrue(AccountCenter.isLogin());
        center.setAutoLoginEnabled(false);
        center.login(game, loginListener);
        assertNotNull(shadowOf(game).getNextStartedActivity());
        center.setAutoLoginEnabled(true);
        // After logout, auto login no longer applies even when enabled, and the login screen opens
        // again.
        AccountCenter.logout();
        center.login(game, loginListener);
        assertNotNull(shadowOf(game).getNextStartedActivity());
    }
}
