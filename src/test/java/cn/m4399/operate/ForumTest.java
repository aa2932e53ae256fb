/*
 * Tests how the SDK opens a game's forum. When the config has no forum id it shows a toast. When
 * the game-center app can handle the forum or router action it sends that app an intent, and
 * otherwise it shows a dialog offering to download the game box. The app's presence is faked by
 * registering resolve info for an action, and each started activity is taken off the game
 * activity's queue of started intents.
 */
package cn.m4399.operate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.core.ApiUrls;
import cn.m4399.operate.core.OperateCore;
import cn.m4399.operate.ui.activity.CustomWebActivity;

public class ForumTest extends SdkTestBase {
    private static final String FORUM = "com.m4399.gamecenter.action.FORUMS_DETAILS";
    private static final String ROUTER = "com.m4399.gamecenter.action.ROUTER";

    private void installForumApp(String action) {
        // Registers an empty resolve info so the package manager reports an activity for this
        // action, as if the app handling it were installed.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(action), new ResolveInfo());
    }

    private Dialog clickDownloadDialog(boolean download) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the yes or the no button; either one must dismiss the dialog, which the assertion
        // checks.
        dialog.findViewById(download ? R.id.m4399_ope_id_yes : R.id.m4399_ope_id_no).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void gameWithoutForumGetsToast() {
        // An empty last value, where the base setup passes "77", leaves the game with no forum.
        OperateCenter.getInstance().setConfig(new OperateConfig(game, "client-1", "1001", ""));
        center.showGameForum(game);
        assertEquals(game.getString(R.string.m4399_ope_gmae_have_no_forumn), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forumAppGetsForumIntentWithIds() throws Exception {
        login("kate", "secret");
        installForumApp(FORUM);
        center.showGameForum(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(FORUM, intent.getAction());
        // 77, 1001 and client-1 are the values SdkTestBase passes to OperateConfig; uid, token and
        // device id come from the login just made.
        assertEquals(77, intent.getIntExtra("forums_id", 0));
        assertEquals(1001, intent.getIntExtra("game_id", 0));
        assertEquals("client-1", intent.getStringExtra("client_id"));
        assertEquals(loginUser.getUid(), intent.getStringExtra("uid"));
        assertEquals(OperateCore.getInstance().getUser().getAccessToken(), intent.getStringExtra("access_token"));
        assertEquals(OperateCore.getInstance().getDevice().getId(), intent.getStringExtra("device_id"));
    }

    @Test
    public void withoutForumAppDownloadDialogOpensGameBoxPage() {
        // With no login and no app registered, a dialog appears instead of an activity.
        center.showGameForum(game);
        Dialog dialog = clickDownloadDialog(false);
        assertEquals(game.getString(R.string.m4399_ope_pop_title_download_gbox), shadowOf(dialog).getTitle());
        assertEquals(game.getString(R.string.m4399_ope_pop_quit_without_gamebox_msg),
                ((TextView) dialog.findViewById(R.id.m4399_ope_id_message)).getText().toString());
        assertEquals(game.getString(R.string.m4399_ope_to_download),
                ((TextView) dialog.findViewById(R.id.m4399_ope_id_yes)).getText().toString());
        assertEquals(game.getString(R.string.m4399_ope_cancel),
                ((TextView) dialog.findViewById(R.id.m4399_ope_id_no)).getText().toString());
        // getNextStartedActivity takes intents off the queue, so null shows that declining started
        // nothing.
        assertNull(shadowOf(game).getNextStartedActivity());
        center.showGameForum(game);
        // Accepting opens the SDK's own web activity on the game-box page.
        clickDownloadDialog(true);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(CustomWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ApiUrls.GAME_BOX_URL, intent.getStringExtra("custom.web.url"));
    }

    @Test
    public void circleDetailPrefersRouterThenForumThenDownloadDialog() throws Exception {
        login("liam", "secret");
        // With neither action registered, the circle detail falls back to the download dialog,
        // which is declined here.
        center.showGameCircleDetail(game, 42);
        clickDownloadDialog(false);
        installForumApp(FORUM);
        center.showGameCircleDetail(game, 42);
        assertEquals(FORUM, shadowOf(game).getNextStartedActivity().getAction());
        // Once both actions resolve, the router action wins. It carries the route, the post id 42
        // given here and the config's forum id 77.
        installForumApp(ROUTER);
        center.showGameCircleDetail(game, 42);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ROUTER, intent.getAction());
        assertEquals("gamehub/post_detail", intent.getStringExtra("routerUrl"));
        assertEquals(42, intent.getIntExtra("intent.extra.gamehub.post.id", 0));
        assertEquals(77, intent.getIntExtra("intent.extra.gamehub.forums.id", 0));
    }
}
