/*
 * Shared setup for the SDK tests, run under Robolectric. A static block starts one API stub for
 * the whole test run. Each test gets a fresh game activity configured with client id client-1,
 * game id 1001 and forum id 77, and each ends by logging out. Helpers drive the paused main
 * looper, count the views the SDK adds to the game's screen, and log in by playing the login
 * page's part. Stub state, such as accounts and used activation codes, carries over between tests.
 */
package cn.m4399.operate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import cn.m4399.operate.control.accountcenter.AccountCenter;
import cn.m4399.operate.control.accountcenter.LoginUrlHandler;
import cn.m4399.operate.core.ApiUrls;
import cn.m4399.operate.ui.activity.CustomWebActivity;
import stubs.ApiStub;

/**
 * A game's activity with the SDK's config, and the API stub on a free local port that ApiUrls points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * ApiStub.start reads a name=number setting as that name's coupon delay in seconds and any
     * other setting as an activation code. So carol gets a three-second coupon, and ACT-OK can be
     * redeemed once in the whole run.
     */
    protected static final String[] STUB_SETTINGS = {"ACT-OK", "carol=3"};
    protected static HttpServer stub;
    protected Activity game;
    protected AccountCenter center;
    protected CustomWebActivity page;
    /**
     * Null until the listener runs; tests reset it to tell a new callback from an old one.
     */
    protected Boolean loginResult;
    protected User loginUser;
    protected OperateCenter.OnLoginFinishedListener loginListener = (success, code, user) -> {
        loginResult = success;
        loginUser = user;
    };

    static {
        try {
            // Port 0 lets the system pick a free port, which is read back below.
            stub = ApiStub.start(0, STUB_SETTINGS);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Set in the static initializer so that the host is in place before any test touches
        // ApiUrls.
        System.setProperty("m4399.api.host", "http://localhost:" + stub.getAddress().getPort());
    }

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        OperateCenter.getInstance().setConfig(new OperateConfig(game, "client-1", "1001", "77"));
        center = new AccountCenter(game);
    }

    @After
    public void logout() {
        AccountCenter.logout();
        // Runs work posted by the logout before the next test starts.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for 15 seconds at most. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Runs 300 rounds of 50 ms each. The sleep lets other threads, such as requests to the
        // stub, make progress while idle runs what they post to the main thread.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    protected int overlays() {
        // The game activity sets no content view of its own, so every child here was added by the
        // SDK.
        return ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount();
    }

    protected static WebView webView(Activity activity) {
        // Assumes the web view is the first child of the activity's content.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Logs in through the SDK's login screen, doing the page's part: posting the form to the stub. */
    protected void login(String name, String password) throws IOException {
        loginResult = null;
        center.login(game, loginListener);
        // center.login must start the login screen. Its intent is taken here and the activity is
        // built from it by hand.
        Intent intent = shadowOf(game).getNextStartedActivity();
        page = Robolectric.buildActivity(CustomWebActivity.class, intent).setup().get();
        assertEquals(ApiUrls.LOGIN_URL, shadowOf(webView(page)).getLastLoadedUrl());
        LoginUrlHandler handler = (LoginUrlHandler) shadowOf(webView(page)).getJavascriptInterface("LoginHandler");
        // Name and password go into the form unencoded, so they must not contain & or =.
        handler.parseLoginResponse(post("/login", "name=" + name + "&password=" + password));
        idle();
    }

    protected static String post(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.HOST + path).openConnection();
        // Enabling output makes HttpURLConnection send a POST, which the stub parses as a form.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The stub replies with status 200 even on failure and puts its code in the JSON, so
        // reading the body does not throw for a rejected login.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
