/*
 * Tests evaluating a received order: the star rating, the text and a photo taken from the album go
 * to the server as a comment, and the comment is shown afterwards. Orders are put straight into
 * the server's state, and the screens are then driven through taps and activity results. The
 * second test checks that an order already evaluated cannot be evaluated a second time. The tests
 * run on a screen 2000dp tall, so that list rows are laid out and can be read by their child
 * index.
 */
package com.norterix.fruitsEStore.mine.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.luck.picture.lib.PictureSelector;
import com.norterix.fruitsEStore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.State;

/** Evaluating a received order (stars, text, a photo) and looking at the comments afterwards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EvaluationTest extends OrderTestSupport {

    /** The evaluation row of the first goods. */
    private static View row(EvalutionActivity evaluation) {
        // Only rows that have been laid out are children, so this returns null until the list has
        // data.
        return ((ListView) evaluation.findViewById(R.id.lv_evaluation)).getChildAt(0);
    }

    /** Taps the rating bar on its n-th star. */
    private static void rate(View row, int stars) {
        View bar = row.findViewById(R.id.rating);
        // Touches inside the n-th star, 0.2 of a star short of its right edge. For 4 stars on a
        // bar 500 px wide, x = 100 × 3.8 = 380.
        float x = bar.getWidth() / 5f * (stars - 0.2f);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap, and y = 5 stays inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** Adds a photo through the "add" tile, the picture dialog's album and the picker's answer. */
    private static void addPhoto(EvalutionActivity evaluation) throws Exception {
        // Grants the permissions up front, so the picture dialog goes straight to the album
        // instead of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView tiles = row(evaluation).findViewById(R.id.rv_img);
        // The last tile is the "add" tile, so it sits at index count − 1.
        int before = tiles.getAdapter().getItemCount();
        tiles.getChildAt(before - 1).findViewById(R.id.iv_chose_img).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        sheet.findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(evaluation).getNextStartedActivityForResult();
        // The album is opened with a standard get-content intent.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(evaluation).getNextStartedActivity().getAction());
        // Writes a real 60×40 JPEG, so the path handed back points to a file that can be decoded.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "peach.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the picker's own request with the photo's path, the way the picture selector
        // would.
        shadowOf(evaluation).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(PictureSelector.EXTRA_PATH, photo.getPath()));
        // Adding a photo adds one tile ahead of the "add" tile.
        waitFor(() -> ((RecyclerView) row(evaluation).findViewById(R.id.rv_img)).getAdapter().getItemCount() == before + 1);
    }

    @Test
    public void evaluatingWithAPhotoShowsInLookCommentAndLeavesTheTab() throws Exception {
        State.User u = newBuyer(100);
        // Status 4 puts the order among those waiting for an evaluation.
        State.Order done = addOrder(u, 4, "40101", 1);
        MyOrderActivity orders = openOrders(R.id.ll_wait_evaluation);
        waitFor(() -> shownTab(orders).contains(done.orderNo));
        clickOrderButton(page(orders), done.orderNo, "评价");
        EvalutionActivity evaluation = next(orders, EvalutionActivity.class);
        waitFor(() -> row(evaluation) != null);

        rate(row(evaluation), 4);
        // Four stars give the "satisfied" label and not the "very satisfied" one, which would
        // contain it.
        waitFor(() -> text(evaluation).contains("满意") && !text(evaluation).contains("非常满意"));
        type(row(evaluation).findViewById(R.id.edit_evaluation), "芒果很甜，个个饱满");
        addPhoto(evaluation);
        // Submitting is done with the title bar's right button.
        evaluation.findViewById(R.id.title_evaluation).findViewById(R.id.right_layout).performClick();
        TransactionDetailsActivity result = nextAfterReply(evaluation, TransactionDetailsActivity.class);
        assertTrue(text(result).contains("评价成功啦!"));
        // The server keeps one comment per order item, with the star count and one picture, and
        // also adds it to the comments of goods 401.
        assertTrue(done.evaluated);
        State.Comment comment = done.items.get(0).comment;
        assertEquals(4, comment.star);
        assertEquals(1, comment.pics.size());
        assertTrue(server.state.goods(401).comments.contains(comment));

        // The result screen leads to the order detail, and from there to the comment that was just
        // written.
        result.findViewById(R.id.tv_deal1).performClick();
        OrderDetailActivity detail = next(result, OrderDetailActivity.class);
        waitFor(() -> text(detail).contains("查看评价"));
        detail.findViewById(R.id.tv_button2).performClick();
        LookCommentActivity look = next(detail, LookCommentActivity.class);
        waitFor(() -> text(look).contains("芒果很甜，个个饱满"));
        assertTrue(text(look).contains(u.nickName) && text(look).contains("海南贵妃芒"));

        // Opens the list again from the mine tab, so the tab has to reload from the server.
        MyOrderActivity again = openOrders(R.id.ll_wait_evaluation);
        settle();
        // An order that has been evaluated leaves the "waiting for evaluation" tab.
        assertFalse(shownTab(again).contains(done.orderNo));
    }

    @Test
    public void evaluatingAnOrderAgainIsRefused() throws Exception {
        State.User u = newBuyer(100);
        State.Order done = addOrder(u, 4, "20301", 1);
        // Opens the result screen directly with the extras for a received order, without going
        // through the order list.
        Intent received = new Intent(RuntimeEnvironment.getApplication(), TransactionDetailsActivity.class);
        received.putExtra("orderId", done.id);
        received.putExtra("dealType", 2);
        TransactionDetailsActivity result = Robolectric.buildActivity(TransactionDetailsActivity.class, received).setup().get();
        result.findViewById(R.id.tv_deal2).performClick();
        EvalutionActivity evaluation = next(result, EvalutionActivity.class);
        waitFor(() -> row(evaluation) != null);
        // Submits with no stars, no text and no photo; this is enough to mark the order as
        // evaluated.
        evaluation.findViewById(R.id.title_evaluation).findViewById(R.id.right_layout).performClick();
        nextAfterReply(evaluation, TransactionDetailsActivity.class);
        assertTrue(done.evaluated);

        // The same result screen is used a second time, so its evaluate button is still available.
        result.findViewById(R.id.tv_deal2).performClick();
        EvalutionActivity second = next(result, EvalutionActivity.class);
        // The server refuses the second evaluation, and the screen is left with no rows.
        waitFor(() -> "该订单已评价".equals(lastToast()));
        assertEquals(0, ((ListView) second.findViewById(R.id.lv_evaluation)).getChildCount());
        // The goods still hold exactly one copy of the comment from the first evaluation.
        assertEquals(1, server.state.goods(203).comments.stream().filter(c -> c == done.items.get(0).comment).count());
    }
}
