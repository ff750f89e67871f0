/*
 * Robolectric tests that tapping the video page in a details pager opens a player activity which
 * plays the served video. For the tree and for the goods, the test registers the video URL with
 * the shadow media player, opens the details, and taps the player found among the pager's pages.
 * It then takes the started player activity and waits for playback, confirming a mobile-data
 * prompt if one is showing. Last it checks that the player holds the tapped URL.
 */
package com.norterix.fruitsEStore.tree;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.home.ProductDetailsActivity;
import com.telvavio.videoplayerlibrary.FlowRemindDialog;
import com.telvavio.videoplayerlibrary.JZVideoPlayer;
import com.telvavio.videoplayerlibrary.JZVideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest extends TreeTestSupport {

    /** The player among the pager's pages. */
    private static JZVideoPlayerStandard player(View pager) {
        // Only the pager's direct children are searched, and the first player found is returned.
        ViewGroup pages = (ViewGroup) pager;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof JZVideoPlayerStandard) {
                return (JZVideoPlayerStandard) pages.getChildAt(i);
            }
        }
        // Fails the test when no page is a player, for example when the pager holds only pictures.
        throw new AssertionError("no video page");
    }

    /** A tap on the video of a details page: the player's cover (its top child) takes it. */
    private static void tapVideo(View pager) {
        JZVideoPlayerStandard p = player(pager);
        // The index is getChildCount() - 1, so in a player with 3 children child 2 gets the click;
        // performClick skips any hit testing.
        p.getChildAt(p.getChildCount() - 1).performClick();
    }

    /** The player screen starts the video; on mobile data the app first asks, and the user goes on. */
    private static void waitForPlaying(Activity screen) throws Exception {
        // settle() runs before the dialog check so that a prompt raised while the activity starts
        // is already showing when it is looked for.
        settle();
        FlowRemindDialog ask = showing(FlowRemindDialog.class);
        // When no prompt is showing, ask is null and nothing needs confirming.
        if (ask != null) {
            ask.findViewById(R.id.tv_confirm).performClick();
        }
        // The player is looked up in the player screen's own banner pager, not in the pager that
        // was tapped.
        JZVideoPlayerStandard p = player(screen.findViewById(R.id.banner));
        waitFor(() -> p.currentState == JZVideoPlayer.STATE_PLAYING);
    }

    @Test
    public void treeVideoOpensTheTreePlayerWhichPlaysIt() throws Exception {
        String video = server.url("/video/tree1.mp4");
        // Robolectric's ShadowMediaPlayer needs media info for a data source before it can be
        // used; here that is a 30000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(30000, 0));
        TreeDetailActivity detail = openTree(1);
        tapVideo(detail.findViewById(R.id.banner));
        TreePlayerActivity player = next(detail, TreePlayerActivity.class);
        waitForPlaying(player);
        assertEquals(video, player(player.findViewById(R.id.banner)).url);
        // The tree player shows 3 pages, the same count TreeTest asserts for tree 1's details
        // banner.
        assertEquals(3, ((ViewPager) player.findViewById(R.id.banner)).getAdapter().getCount());
    }

    @Test
    public void goodsVideoOpensTheGoodsPlayerWhichPlaysIt() throws Exception {
        String video = server.url("/video/g203.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ProductDetailsActivity details = openDetails(203);
        // The pager may not exist yet, and player() would throw on a pager with no pages, so both
        // conditions are awaited.
        waitFor(() -> details.findViewById(R.id.vp_product) != null);
        waitFor(() -> ((ViewGroup) details.findViewById(R.id.vp_product)).getChildCount() > 0);

        tapVideo(details.findViewById(R.id.vp_product));
        GoodsPlayerActivity player = next(details, GoodsPlayerActivity.class);
        waitForPlaying(player);
        assertEquals(video, player(player.findViewById(R.id.banner)).url);
    }
}
