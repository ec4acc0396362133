/*
 * Robolectric tests of the sending side of chat: FreeChatLimiter's quotas per target and per user
 * and its dialogs, ImMessageHelper's send helpers and its per-target relation maps, and the three
 * conversation providers that render text, rich content and conversation rows. Setup mirrors
 * ImReceiveTest and then installs a fresh UserDataConfig allowing 2 free-chat targets and 2
 * messages per target, so the limits are reached within a few calls. Sent messages are read back
 * through getLatestMessages, newest first. Analytics events are read back from the string list
 * saved under AnalyticsEvents.KEY.
 */
package cn.pelderix.meetoftuhao.im;

import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestSupport;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.view.FreeLimitDialog;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.conversation.*;
import cn.pelderix.meetoftuhao.module.message.helper.FreeChatLimiter;
import cn.pelderix.meetoftuhao.utils.ImMessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.analytics.AnalyticsEvents;
import frame.util.CacheStore;
import frame.util.PrefStore;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ImSendTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "10001");
        BaseActivity.currentActivity = null;
        MyApplication.registerRongListeners();
        // A fresh config keeps limits from an earlier test out of this one; the values 2 and 2
        // also show up in the limit dialog's text.
        MyApplication.userDataConfig = new UserDataConfig();
        MyApplication.userDataConfig.setFreeChatUserLimit(2);
        MyApplication.userDataConfig.setFreeChatMessageLimit(2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The list is returned right after the call, so it only has content if the callback runs
     * before getLatestMessages returns, which the tests rely on. Index 0 is the newest message.
     */
    static List<Message> messages(String target) {
        List<Message> out = new ArrayList<>();
        RongIM.getInstance().getLatestMessages(PRIVATE, target, 10, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> result) {
                out.addAll(result);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        return out;
    }

    /**
     * Runs one fresh message to the target through the limiter. A non-null result means the
     * message went through and was counted; null means it was held back.
     */
    private static Message apply(String target, String extra) {
        return FreeChatLimiter.applyFreeChatLimit(Message.obtain(target, PRIVATE, ImReceiveTest.text("x", extra)));
    }

    /**
     * Events are stored as "name|..." strings, so matching on the name plus "|" keeps one name
     * from matching another that starts with it.
     */
    private static long events(String name) {
        return new CacheStore<List<String>>().load(AnalyticsEvents.KEY).stream().filter(e -> e.startsWith(name + "|")).count();
    }

    /** A sent message is counted per target and carries the "handwrite_relationship" extra. */
    @Test
    public void sendAppliesFreeChatLimit() {
        // The saved "handwrite_relationship" value is copied into the extra of the sent message.
        PrefStore.putString("handwrite_relationship", "{r:1}");
        RongIM.getInstance().sendMessage(PRIVATE, "10002", TextMessage.obtain("hi"), null, null, null, null);
        assertEquals("{r:1}", messages("10002").get(0).getContent().getExtra());
        Map<String, Integer> counts = new CacheStore<Map<String, Integer>>().load("freeChatCache");
        // The count key is "freeChatManLimit_" followed by the sender id and the target id joined
        // together.
        assertEquals(Integer.valueOf(1), counts.get("freeChatManLimit_1000110002"));
    }

    /** System ids; free chat needs both limits, the user's flag, no VIP and a non-system target. */
    @Test
    public void systemIdsAndAvailability() {
        // A KEFU-prefixed id, 10000, a non-numeric id and null all count as system ids, while an
        // ordinary user id such as 10001 does not.
        for (String id : new String[] {"KEFU150209336827696", "10000", "abc", null}) {
            assertTrue(id, FreeChatLimiter.isSystemId(id));
        }
        assertFalse(FreeChatLimiter.isSystemId("10001"));
        assertTrue(FreeChatLimiter.isFreeChatAvailable("10002"));
        assertFalse(FreeChatLimiter.isFreeChatAvailable("10000"));
        // With the user's free-chat flag at 0, free chat is off even for an ordinary target.
        MyApplication.currentUser.setFreeChatFlag(0);
        assertFalse(FreeChatLimiter.isFreeChatAvailable("10002"));
        MyApplication.currentUser.setFreeChatFlag(1);
        // VIP level 1 turns free chat off even with the flag back at 1.
        MyApplication.currentUser.setVip(1);
        assertFalse(FreeChatLimiter.isFreeChatAvailable("10002"));
    }

    /** The quota counts messages per target and targets per user; reaching it in the chat screen shows the limits. */
    @Test
    public void quotaCountsMessagesAndTargets() {
        // The chat screen is opened so the limit dialog has a screen to show over.
        ImReceiveTest.chat("10002");
        // A message that already carries an extra comes back null and is not counted, since two
        // messages to 10002 are still allowed afterwards.
        assertNull(apply("10002", "{a:1}"));
        assertNotNull(apply("10002", null));
        // The first counted message shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(FreeChatLimiter.hasFreeChatQuota("10002"));
        // The second message reaches the per-target limit of 2; it still goes through, and the
        // FreeLimitDialog opens.
        assertNotNull(apply("10002", null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FreeLimitDialog && dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The dialog text is built from the two configured limits, 2 targets and 2 messages each.
        assertEquals("免费聊天: 2人, 每人2条消息", ((TextView) content.getChildAt(0)).getText().toString());
        assertFalse(FreeChatLimiter.hasFreeChatQuota("10002"));
        // A third message to 10002 is held back.
        assertNull(apply("10002", null));
        // 10003 is only the second target, so it still has quota.
        assertTrue(FreeChatLimiter.hasFreeChatQuota("10003"));
        assertNotNull(apply("10003", null));
        // 10004 would be a third target against a limit of 2, so it is refused before any message.
        assertFalse(FreeChatLimiter.hasFreeChatQuota("10004"));
        assertNull(apply("10004", null));
    }

    /** The limits prompt shows once, and only while both limits are under 100. */
    @Test
    public void freeLimitPromptOnceUnder100() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FreeChatLimiter.showFreeLimitPrompt(home);
        // The second call shows nothing, so the prompt appears once.
        FreeChatLimiter.showFreeLimitPrompt(home);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // With "showFreeLimitPromptDialog" set, neither a limit of 100 nor the return to 2 brings
        // the prompt back, so the shown count stays at 1.
        PrefStore.putBoolean("showFreeLimitPromptDialog", true);
        MyApplication.userDataConfig.setFreeChatMessageLimit(100);
        FreeChatLimiter.showFreeLimitPrompt(home);
        MyApplication.userDataConfig.setFreeChatMessageLimit(2);
        FreeChatLimiter.showFreeLimitPrompt(home);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Text and rich messages are sent; rich ones only while connected, invitations always, others when complete. */
    @Test
    public void sendTextAndRichMessages() {
        List<Integer> done = new ArrayList<>();
        // The handler records the what code of each completion message, which shows which sends
        // succeeded.
        Handler handler = new Handler(Looper.getMainLooper(), m -> done.add(m.what));
        ImMessageHelper.sendTextMessage("hi", "10002", "{a:1}", handler, 5);
        assertEquals("{a:1}", messages("10002").get(0).getContent().getExtra());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        User to = new User();
        to.setUserId(10002L);
        // An invitation with an empty title, content and URL is still sent (code 6).
        ImMessageHelper.sendRichContentMessage(home, "", "", "", to, "{extratype:'invitedate'}", false, handler, 6);
        // A non-invitation with an empty URL is not sent, so code 7 never arrives.
        ImMessageHelper.sendRichContentMessage(home, "t", "c", "", to, "{}", false, handler, 7);
        // A complete message with the last argument true is sent (code 8) and also opens the chat
        // with 10002.
        ImMessageHelper.sendRichContentMessage(home, "t", "c", "u", to, "{}", true, handler, 8);
        assertEquals("10002", shadowOf(home).getNextStartedActivity().getData().getQueryParameter("targetId"));
        RongIM.getInstance().disconnect();
        // After disconnect, even an invitation is not sent, so code 9 never arrives.
        ImMessageHelper.sendRichContentMessage(home, "t", "c", "u", to, "{extratype:'invitedate'}", false, handler, 9);
        // Completions are posted to the main looper, so it is run until idle before the codes are
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(5, 6, 8), done);
        List<Message> sent = messages("10002");
        // Three messages were sent: the text and the rich messages with codes 6 and 8, and the
        // newest one carries URL "u".
        assertEquals(3, sent.size());
        assertEquals("u", ((RichContentMessage) sent.get(0).getContent()).getUrl());
    }

    /** The relation map calls keep their fields per target; type, applied and read marks are set once. */
    @Test
    public void relationMapCalls() {
        ImMessageHelper.markMailRead("10002");
        ImMessageHelper.markRelationApplied("10002");
        // Before any relation exists, the mark calls create nothing and the map stays null.
        assertNull(ImMessageHelper.getRelationMap("10002"));
        ImMessageHelper.updateRelationFull("10002", "1", "2", true, "1", "0", true, false, "9");
        // Null arguments leave fields unchanged: contact_state becomes "3" while next_step keeps
        // "2".
        ImMessageHelper.updateRelationStatus("10002", "3", null, true, null);
        ImMessageHelper.updateThemeRelation("10002", null, "77", true);
        // Here markRelationApplied leaves hasRelation null; it only becomes true after
        // setRelationType has run.
        ImMessageHelper.markRelationApplied("10002");
        Map<String, Object> map = ImMessageHelper.getRelationMap("10002");
        assertEquals(Arrays.asList("3", "2", "9", true, "77", null), Arrays.asList(map.get("contact_state"), map.get("next_step"),
                map.get("date_id"), map.get("agree_statu"), map.get("theme_id"), map.get("hasRelation")));
        ImMessageHelper.setRelationType("10002", 1);
        // setRelationType takes effect once: after 1 then 0 the type stays 1.
        ImMessageHelper.setRelationType("10002", 0);
        for (int i = 0; i < 2; i++) {
            ImMessageHelper.markRelationApplied("10002");
            ImMessageHelper.markMailRead("10002");
        }
        map = ImMessageHelper.getRelationMap("10002");
        assertEquals(Arrays.asList(1, true), Arrays.asList(map.get("relationType"), map.get("hasRelation")));
        // The loop calls each mark twice, yet each report event is recorded only once.
        assertEquals(1, events("reportThemeRelation"));
        assertEquals(1, events("reportMailRead"));
        map.put("next_step", "5");
        // saveRelationMap replaces the stored map, so the edited next_step is what the next read
        // returns.
        ImMessageHelper.saveRelationMap("10002", new ConcurrentHashMap<>(map));
        assertEquals("5", ImMessageHelper.getRelationMap("10002").get("next_step"));
    }

    private static Message sent(String extra, long age) {
        // Sends a "挂断" text with the given extra to 10002, then backdates the stored copy by age
        // milliseconds for the read-mark checks.
        RongIM.getInstance().sendMessage(PRIVATE, "10002", ImReceiveTest.text("挂断", extra), null, null, null, null);
        Message m = messages("10002").get(0);
        m.setSentTime(System.currentTimeMillis() - age);
        return m;
    }

    private static Spanned bind(Message m) {
        ExtraTextMessageProvider p = new ExtraTextMessageProvider();
        // The view is built with no parent and bound at position 0, as the conversation list
        // would.
        TextView v = (TextView) p.newView(RuntimeEnvironment.getApplication(), null);
        p.bindView(v, 0, (TextMessage) m.getContent(), new UIMessage(m));
        return (Spanned) v.getText();
    }

    private static int iconAt(Spanned s) {
        // Returns where the first ImageSpan starts, which tells whether the icon comes before or
        // after the text.
        return s.getSpanStart(s.getSpans(0, s.length(), ImageSpan.class)[0]);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Extra text gets a clickable span per occurrence, extracall its icon by direction; own sent text reads as read after 30 s. */
    @Test
    public void extraTextSpansIconsAndReadMark() {
        Spanned s = bind(ImReceiveTest.receive("10002", ImReceiveTest.text("ab xab", "{extratext:'ab'}")));
        ClickTimeSpan[] spans = s.getSpans(0, s.length(), ClickTimeSpan.class);
        assertEquals(2, spans.length);
        // "ab xab" has "ab" at 0 and 4, so the second span starts at 4.
        assertEquals(4, s.getSpanStart(spans[1]));
        s = bind(ImReceiveTest.receive("10002", ImReceiveTest.text("挂断", "{extracall:'/v'}")));
        // For a received message, the "/v" icon text comes before "挂断" and the icon sits at index
        // 0.
        assertEquals("/v挂断", s.toString());
        assertEquals(0, iconAt(s));
        Message old = sent("{extracall:'/v'}", 31000);
        s = bind(old);
        assertEquals("挂断/v", s.toString());
        // For the current user's own message, the icon text comes after "挂断", so the icon starts
        // at index 2, the length of "挂断".
        assertEquals(2, iconAt(s));
        // An own message sent 31 s ago is marked READ when bound, while the one sent 20 s ago
        // stays SENT.
        assertEquals(Message.SentStatus.READ, old.getSentStatus());
        Message recent = sent(null, 20000);
        bind(recent);
        assertEquals(Message.SentStatus.SENT, recent.getSentStatus());
    }

    /** Rich content shows a date invitation, a personal card or plain; click opens the web view; long click deletes. */
    @Test
    public void richContentLayoutsClickAndDelete() {
        ChatFragmentActivity chat = ImReceiveTest.chat("10002");
        RichContentMessageProvider p = new RichContentMessageProvider();
        View v = p.newView(chat, null);
        // Each extra pairs with the layout that must be visible for it: a date invitation, a
        // personal card, and the plain layout.
        String[] extras = {"{extratype:'invitedate'}", "{extratype:'personal_card'}", "{}"};
        int[] layouts = {R.id.rc_item_rich_content_date_layout, R.id.rc_item_rich_content_my_card_layout, R.id.rc_layout};
        for (int i = 0; i < 3; i++) {
            RichContentMessage rc = RichContentMessage.obtain("标题", "内容", "http://x/p");
            rc.setExtra(extras[i]);
            // The same view is rebound for each case, so each binding must show its own layout on
            // a reused view.
            p.bindView(v, 0, rc, new UIMessage(ImReceiveTest.receive("10002", rc)));
            assertEquals(extras[i], View.VISIBLE, v.findViewById(layouts[i]).getVisibility());
        }
        assertEquals("TA的邀约", text(v, R.id.rc_item_rich_content_date_tips_tv));
        assertEquals("个人名片", text(v, R.id.rc_item_rich_content_my_card_tips_tv));
        assertEquals("标题", text(v, R.id.rc_title));
        RichContentMessage rc = RichContentMessage.obtain("t", "c", "http://x/page");
        UIMessage ui = new UIMessage(ImReceiveTest.receive("10002", rc));
        p.onItemClick(v, 0, rc, ui);
        Intent web = shadowOf(chat).getNextStartedActivity();
        // A click opens the webview action with the message URL as the "url" extra.
        assertEquals("io.rong.imkit.intent.action.webview", web.getAction());
        assertEquals("http://x/page", web.getStringExtra("url"));
        p.onItemLongClick(v, 0, rc, ui);
        shadowOf(Looper.getMainLooper()).idle();
        // The long click shows a list dialog after the looper runs, and item 0 deletes the
        // message.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Four messages were received (the three bound in the loop and the clicked one); deleting
        // one leaves 3.
        assertEquals(3, messages("10002").size());
        assertTrue(messages("10002").stream().noneMatch(m -> m.getContent() == rc));
    }

    /** A conversation row whose own last message was sent over 30 s ago shows as read. */
    @Test
    public void conversationRowReadAfter30s() {
        ReadReceiptConversationProvider p = new ReadReceiptConversationProvider();
        TextView row = new TextView(RuntimeEnvironment.getApplication());
        // An own last message sent 31 s ago shows the row as READ.
        p.bindView(row, 0, new UIConversation(sent(null, 31000)));
        assertEquals("READ", row.getText().toString());
        // An own message sent 1 s ago shows SENT.
        p.bindView(row, 0, new UIConversation(sent(null, 1000)));
        assertEquals("SENT", row.getText().toString());
        Message in = ImReceiveTest.receive("10002", TextMessage.obtain("x"));
        in.setSentTime(System.currentTimeMillis() - 31000);
        // An incoming message shows SENT even when older than 30 s, so only the current user's own
        // messages turn READ.
        p.bindView(row, 0, new UIConversation(in));
        assertEquals("SENT", row.getText().toString());
    }
}
