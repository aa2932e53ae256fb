/*
 * Tests the delay-coupon countdown against the API stub, in which carol holds a three-second
 * coupon and mona none. Each check starts a countdown and waits for its first result. The main
 * looper's clock is then moved by whole seconds so that posted ticks run, and observers collect
 * each remaining-seconds value.
 */
package cn.m4399.operate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.m4399.common.Result;
import cn.m4399.operate.control.coupon.CouponCountdown;

public class CouponCountdownTest extends SdkTestBase {
    /**
     * Gathers the results of every check in the test, so index 0 is the first check's result.
     */
    private final List<Result> results = new ArrayList<>();

    private CouponCountdown check() throws InterruptedException {
        CouponCountdown countdown = new CouponCountdown();
        int before = results.size();
        countdown.checkDelayCoupon(results::add);
        // The result arrives later through the callback, so this polls until the list grows past
        // its size from before the call; that lets check be called again in the same test.
        await(() -> results.size() > before);
        return countdown;
    }

    private static void seconds(int seconds) {
        // Advances the paused main looper's clock, running the delayed messages that fall due
        // within it, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void delayCouponCountsDownKeepsSecondsAndShowsBanner() throws Exception {
        login("carol", "secret");
        CouponCountdown countdown = check();
        List<Object> ticks = new ArrayList<>();
        countdown.addObserver((observable, remain) -> ticks.add(remain));
        assertTrue(results.get(0).isSuccess());
        assertTrue(countdown.hasDelayCoupon());
        seconds(1);
        countdown.cancelTick();
        CouponCountdown resumed = check();
        // A new countdown after the cancel starts from the two seconds left, not the full three,
        // so the remaining time outlives the cancelled instance.
        assertEquals(2, resumed.getRemainSeconds());
        resumed.addObserver((observable, remain) -> ticks.add(remain));
        seconds(1);
        assertEquals(1, overlays());
        seconds(1);
        // The first observer saw 2 before its countdown was cancelled, and the resumed one saw 1
        // and then 0. At 0 the banner became a second overlay beside the one added by login.
        assertEquals(Arrays.asList(2, 1, 0), ticks);
        assertEquals(0, (int) resumed.loadLocalRemainSeconds());
        assertEquals(2, overlays());
        seconds(2);
        assertEquals(3, ticks.size());
        CouponCountdown expired = check();
        // A check after expiry reports zero left, and the unchanged tick count below shows it
        // starts no new ticks.
        assertEquals(0, expired.getRemainSeconds());
        seconds(2);
        assertEquals(3, ticks.size());
    }

    @Test
    public void userWithoutDelayCouponHearsServerMessage() throws Exception {
        login("mona", "secret");
        CouponCountdown countdown = check();
        assertFalse(results.get(0).isSuccess());
        assertEquals("No delay coupon", results.get(0).getMessage());
        assertFalse(countdown.hasDelayCoupon());
    }
}
