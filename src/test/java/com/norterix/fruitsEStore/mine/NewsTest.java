/*
 * Robolectric tests of the message screens reached from the mine tab's news icon. The notification
 * list shows an invited friend, a shipped order and a lottery prize seeded in server.state. In a
 * chat thread, ChatActivity sends text and a picked photo and reloads the kept messages. chats
 * counts u's messages in the server state to tell when a send has landed, and afterASecond lets
 * the delayed reload run on the main looper. The pageSize field and restorePageSize put back the
 * app-wide page size that ChatActivity changes.
 */
package com.norterix.fruitsEStore.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.luck.picture.lib.PictureSelector;
import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.mine.fragment.NewsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URI;
import java.time.Duration;

import server.Social;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends MineTestSupport {

    /** The chat messages u sent or got, in the order kept. */
    private static int chats(State.User u) {
        // Counts by userId only, so a reply stored for u counts as well as u's own sends.
        int n = 0;
        // The list is read under the state's lock, as the test's own writes to it are.
        synchronized (server.state) {
            for (Social.ChatMessage m : server.state.chats) {
                n += m.userId == u.id ? 1 : 0;
            }
        }
        return n;
    }

    /** ChatActivity sets the app-wide page size to the chat's length; later tests get it back. */
    private final int pageSize = FruitsEStoreApplication.mPageSize;

    @After
    public void restorePageSize() {
        // JUnit makes a new instance for each test, so the field holds the value from before this
        // test's ChatActivity ran.
        FruitsEStoreApplication.mPageSize = pageSize;
    }

    /** Lets ChatActivity's reload, posted a second after a send, run. */
    private static void afterASecond() {
        // Advances the main looper by 1100 ms, a little over one second, so the posted reload has
        // run when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void notificationsTellOfTheInvitedFriendTheShippedOrderAndThePrize() throws Exception {
        State.User u = newUser();
        State.User friend = newUser();
        // The friend's inviterId links the friend to u, which gives u the invited-friend notice
        // checked below.
        friend.inviterId = u.id;
        synchronized (server.state) {
            State.Order o = new State.Order();
            o.id = server.state.nextId();
            o.userId = u.id;
            o.orderNo = "N" + o.id;
            // Status 3 with pay and send times, a carrier and a tracking number stands for the
            // shipped order, checked below by product title and by carrier plus number.
            o.status = 3;
            o.payTime = System.currentTimeMillis();
            o.sendTime = o.payTime;
            o.deliveryName = "顺丰速运";
            o.deliveryNo = "SF" + o.id;
            State.OrderItem item = new State.OrderItem();
            item.title = "赣南脐橙";
            item.icon = "/img/orange.png";
            o.items.add(item);
            server.state.orders.add(o);
            Social.LotteryDraw d = new Social.LotteryDraw();
            d.userId = u.id;
            d.actUuid = "act-2024-spring";
            d.prizeId = 3;
            d.prizeName = "脐橙一箱";
            d.time = System.currentTimeMillis();
            server.state.lotteryDraws.add(d);
        }
        MainActivity main = mineTab(u);
        View unread = main.findViewById(R.id.iv_red);
        // A new account with these three events starts with the unread dot showing.
        assertTrue(unread.isShown());

        main.findViewById(R.id.iv_news).performClick();
        MyNewsActivity messages = next(main, MyNewsActivity.class);
        messages.findViewById(R.id.ll_news).performClick();
        // lv_news may not exist until the notification fragment has made its view, so it is
        // checked for null before its text is read.
        waitFor(() -> messages.findViewById(R.id.lv_news) != null
                && screenText(messages.findViewById(R.id.lv_news)).contains("中奖通知"));
        String shown = screenText(messages.findViewById(R.id.lv_news));
        assertTrue(shown, shown.contains("您邀请的好友" + friend.nickName + "已注册成功"));
        assertTrue(shown, shown.contains("订单已发货") && shown.contains("赣南脐橙") && shown.contains("顺丰速运 SF"));
        assertTrue(shown, shown.contains("恭喜您在大转盘抽奖中抽中脐橙一箱"));

        // back on the mine tab, the listed notifications are no longer unread
        messages.findViewById(R.id.ll_back).performClick();
        // returnResult delivers the closed screen's result to the main activity, and only after
        // that does the dot go away.
        returnResult(messages, main);
        waitFor(() -> !unread.isShown());
    }

    @Test
    public void chatThreadsOpenAChatThatSendsTextAndAPictureAndShowsTheKeptReplies() throws Exception {
        State.User u = newUser();
        MainActivity main = mineTab(u);
        main.findViewById(R.id.iv_news).performClick();
        MyNewsActivity messages = next(main, MyNewsActivity.class);
        RecyclerView threads = messages.findViewById(R.id.lv_chat);
        // A new account already has the 售后客服 thread with its greeting, so no chat needs seeding.
        waitFor(() -> screenText(threads).contains("售后客服"));
        assertTrue(screenText(threads).contains("您好，我是果园客服"));

        messages.findViewById(R.id.ll_news).performClick();
        waitFor(() -> messages.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof NewsFragment && f.getView().findViewById(R.id.lin_empty).isShown()));
        messages.findViewById(R.id.ll_chat).performClick();

        threads.getChildAt(0).performClick();
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // kept, to end the chat's polling timer at the end
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity chat = controller.get();
        RecyclerView rv = chat.findViewById(R.id.rv_chat);
        waitFor(() -> screenText(rv).contains("您好"));

        chat.findViewById(R.id.ll_send).performClick();
        // Sending with an empty box is refused with 发送失败 and stores nothing on the server.
        waitFor(() -> "发送失败".equals(lastToast()));
        assertEquals(0, chats(u));

        type(chat.findViewById(R.id.edit_message), "苹果什么时候到货？");
        chat.findViewById(R.id.ll_send).performClick();
        // The send is stored on the server before it shows, and the text only appears after the
        // reload that follows it.
        waitFor(() -> chats(u) == 1);
        afterASecond();
        waitFor(() -> screenText(rv).contains("苹果什么时候到货？"));

        // A reply from the thread's admin is written straight into the state. With u's first
        // message, that makes two chats before the photo goes out.
        synchronized (server.state) {
            Social.ChatMessage reply = new Social.ChatMessage();
            reply.id = server.state.nextId();
            reply.userId = u.id;
            reply.adminId = chat.getIntent().getIntExtra("adminId", -1);
            reply.content = "明天发货";
            reply.contentType = 1;
            reply.time = System.currentTimeMillis();
            server.state.chats.add(reply);
        }
        int uploads = server.state.uploads.size();
        // ll_another opens the panel holding the photo entry. The storage permissions are granted
        // before ll_photo is clicked, so the picker is started.
        chat.findViewById(R.id.ll_another).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.ll_photo).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        File photo = photo();
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_PATH, photo.getPath()));
        // Three chats and one new upload mean the photo was uploaded and then sent as a message.
        waitFor(() -> chats(u) == 3 && server.state.uploads.size() == uploads + 1);
        synchronized (server.state) {
            String sent = server.state.chats.get(server.state.chats.size() - 1).content;
            // The photo message's content is a URL whose path is a key of server.state.uploads.
            assertTrue(sent, server.state.uploads.containsKey(URI.create(sent).getPath()));
        }
        afterASecond();
        waitFor(() -> screenText(rv).contains("明天发货"));
        View last = rv.getChildAt(rv.getChildCount() - 1);
        // The last row is the photo message, shown in its image view.
        assertTrue(last.findViewById(R.id.iv_content).isShown());
        // Ending the activity stops its polling timer, so the timer does not keep running into
        // later tests.
        controller.pause().stop().destroy();
    }
}
