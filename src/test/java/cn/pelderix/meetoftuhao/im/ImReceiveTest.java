/*
 * Robolectric tests of how the app reacts to incoming RongIM traffic once
 * MyApplication.registerRongListeners has run: unread counting and "redPointNews" broadcasts,
 * command messages that open video calls or post notifications, extras and data changes carried by
 * ordinary messages, portrait and message click routing, and the order in which the user-info
 * provider looks up names. Each test starts a stub AppServer and logs in as 10001, clears the
 * current activity and the user-info cache, then registers the listeners; the server is stopped
 * afterwards. Messages are injected with RongIM.getInstance().receive, and results are read back
 * from Robolectric shadows, PrefStore and CacheStore. The static helpers receive, text and chat
 * are also used by ImSendTest.
 */
package cn.pelderix.meetoftuhao.im;

import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import java.io.File;
import java.util.List;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import cn.pelderix.meetoftuhao.TestSupport;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiUrls;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.UserSaveData;
import cn.pelderix.meetoftuhao.db.UserInfoDao;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.activity.VideoCallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActvity;
import cn.pelderix.meetoftuhao.utils.ImMessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.util.CacheStore;
import frame.util.PrefStore;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.*;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ImReceiveTest {
    /**
     * The application's shadow collects every broadcast and started activity for the whole test,
     * which broadcasts() and the notification checks read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "10001");
        // The static current screen is reset because command handling depends on which screen is
        // in front, as videoCommandBranches shows, and a screen from an earlier test would
        // otherwise still be recorded there.
        BaseActivity.currentActivity = null;
        // The memory cache is cleared so that userInfoProviderOrder can reach the database and
        // server lookups.
        MyApplication.userInfoCache.clear();
        // Registration comes after login so that the connection uses the logged-in user's token.
        MyApplication.registerRongListeners();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a message from 10002 without delivering it, for click handlers that take a Message
     * directly.
     */
    private static Message msg(String extra) {
        return Message.obtain("10002", PRIVATE, text("x", extra));
    }

    /**
     * The message is returned after delivery so callers can backdate it or bind it to a view.
     */
    static Message receive(String from, MessageContent content) {
        Message m = Message.obtain(from, PRIVATE, content);
        RongIM.getInstance().receive(m);
        return m;
    }

    static TextMessage text(String text, String extra) {
        TextMessage t = TextMessage.obtain(text);
        t.setExtra(extra);
        return t;
    }

    static ChatFragmentActivity chat(String target) {
        // The conversation URI carries the title and targetId that ChatFragmentActivity reads its
        // target from.
        Uri uri = Uri.parse("rong://cn.pelderix.meetoftuhao/conversation/private?title=T&targetId=" + target);
        return Robolectric.buildActivity(ChatFragmentActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
    }

    private long broadcasts() {
        // Counts only the "redPointNews" intents among every broadcast sent since the test began,
        // so the count adds up across one test; in messageExtrasAndDataChanges four received
        // messages give 4.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> "redPointNews".equals(i.getAction())).count();
    }

    private static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row check that
        // only one screen was started.
        Intent i = shadowOf(a).getNextStartedActivity();
        // The short class name is cut down to its last segment so the tests can compare plain
        // class names.
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** A successful connect installs the receive and unread listeners; an empty or refused token installs nothing. */
    @Test
    public void connectInstallsListenersAfterSuccess() {
        // The login in setUp has already connected as 10001 through the listeners.
        assertEquals(ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        assertEquals("10001", RongIM.getInstance().getCurrentUserId());
        receive("10002", TextMessage.obtain("hi"));
        assertEquals(1, PrefStore.getInt("unreadCount"));
        // One received message gives one unread count and one broadcast.
        assertEquals(1, broadcasts());
        // Re-initialising RongIM and blanking the token tests the failure path: registering with
        // an empty token leaves the client disconnected and installs no behaviour listener.
        RongIM.init(app);
        MyApplication.currentUser.setRongToken("");
        MyApplication.registerRongListeners();
        assertEquals(ConnectionStatus.DISCONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        assertNull(RongIM.getInstance().conversationBehaviorListener);
        // Connecting with the empty token is refused, so the message after it reaches no listener
        // and the broadcast count stays at 1.
        MyApplication.connectRongIM();
        receive("10002", TextMessage.obtain("hi"));
        assertEquals(1, broadcasts());
    }

    /** "AtQAVideo" opens the private chat, then the call screen with the caller's extras. */
    @Test
    public void videoCommandOpensChatThenCall() {
        // HomeActivity is in front, which is neither a chat nor a terms screen, so the full path
        // runs and opens both the chat and the call.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The JSON uses unquoted keys and single quotes, which the lenient org.json parser
        // accepts.
        receive("10002", CommandMessage.obtain("AtQAVideo", "{user_id:'10002',nickname:'阿杰',call_time:30,call_type:1}"));
        // getNextStartedActivity returns the most recently started intent first, so the call is
        // read before the chat even though the chat was opened first.
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("阿杰", call.getStringExtra("nick_name"));
        assertEquals("10002", call.getStringExtra("user_id"));
        assertEquals(30, call.getIntExtra("call_time", 0));
        Intent chat = shadowOf(home).getNextStartedActivity();
        // The chat intent is implicit (a view action on a rong URI), so it is resolved through the
        // package manager instead of reading a component name.
        assertEquals(ChatFragmentActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        assertEquals("10002", chat.getData().getQueryParameter("targetId"));
    }

    /** No call over a terms screen; over the chat screen only the call opens; call_type 2 downloads the video first. */
    @Test
    public void videoCommandBranches() throws Exception {
        TermsServiceActvity terms = Robolectric.buildActivity(TermsServiceActvity.class).setup().get();
        receive("10002", CommandMessage.obtain("AtQAVideo", "{user_id:'10002',call_type:1}"));
        // With the terms screen in front, the command starts nothing.
        assertNull(started(terms));
        ChatFragmentActivity chat = chat("10002");
        receive("10002", CommandMessage.obtain("AtQAVideo", "{user_id:'10002',call_type:1}"));
        assertEquals("VideoCallActivity", started(chat));
        // Over the chat for the same target, only the call is started and no second chat is
        // opened.
        assertNull(started(chat));
        // The video URL points at the stub server's host, so the download is served by AppServer.
        String url = ApiUrls.host + "/video/call.mp4";
        receive("10002", CommandMessage.obtain("AtQAVideo", new JSONObject().put("call_type", 2).put("video_url", url).toString()));
        // With call_type 2 the download finishes before the call starts, so the test waits until
        // an intent is queued instead of reading one at once.
        TestSupport.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent call = shadowOf(chat).getNextStartedActivity();
        // The local file has the full 4096 bytes the stub serves, which shows the call is started
        // only after the download has been written out.
        assertEquals(4096, new File(call.getStringExtra("localVideoPath")).length());
        assertEquals(url, call.getStringExtra("video_url"));
    }

    /** "AtBaobaoPush" posts a notification with the push content, only while logged in. */
    @Test
    public void pushCommandNotifiesWhileLoggedIn() {
        // The shadow of NotificationManager records every posted notification so they can be
        // counted.
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        receive("10002", CommandMessage.obtain("AtBaobaoPush", "{content:'直播开始'}"));
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("直播开始", all.get(0).extras.getString(Notification.EXTRA_TEXT));
        // A blank token counts as logged out here, so the second push posts nothing and the count
        // stays at 1.
        MyApplication.currentUser.setToken("");
        receive("10002", CommandMessage.obtain("AtBaobaoPush", "{content:'x'}"));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    /** Other messages cache their extra per type and target, set the relation, apply data changes, count unread. */
    @Test
    public void messageExtrasAndDataChanges() {
        receive("10002", text("hi", "{extratype:'sayhello',message_type:2}"));
        // The pref key joins a cache prefix with the current user's id and the sender's id (10001
        // and 10002). Its value is the CacheStore key of the extra, built from a prefix for the
        // extra's type and the same two ids.
        String key = PrefStore.getString("jm_message_extra_cache_1000110002");
        assertEquals("jm_say_hello_message_extra1000110002", key);
        assertEquals("sayhello", new CacheStore<MessageExtra>().load(key).getExtraType());
        // After a received message the relation map for the sender holds relationType 0.
        assertEquals(0, ImMessageHelper.getRelationMap("10002").get("relationType"));
        Message own = msg("{dataChangeType:'VIPSuccess',VIPTime:'2031'}");
        own.setSenderUserId("10001");
        // The message is sent by the current user, so its VIPSuccess change is not applied and the
        // user stays non-VIP.
        RongIM.getInstance().receive(own);
        assertFalse(MyApplication.isVip());
        receive("10002", text("x", "{dataChangeType:'VIPSuccess',VIPTime:'2031'}"));
        receive("10002", text("x", "{dataChangeType:'buyCoinSuccess',remainCoin:50,remainFCoin:0}"));
        UserSaveData saved = new CacheStore<UserSaveData>().load("user");
        assertEquals("2031", saved.user.getVipEndTime());
        assertEquals(50.0, saved.user.getCoin(), 0);
        // All four received messages count, including the one sent by the current user: sayhello,
        // the own message and the two data changes give 4 broadcasts and 4 unread.
        assertEquals(4, broadcasts());
        assertEquals(4, PrefStore.getInt("unreadCount"));
    }

    /** A portrait opens one's own or the other's home; ids at or below 10000 open nothing. */
    @Test
    public void portraitClicksOpenHomes() {
        ChatFragmentActivity chat = chat("10002");
        RongIM.ConversationBehaviorListener l = RongIM.getInstance().conversationBehaviorListener;
        // Clicking the current user's own portrait opens MeHomeActivity and returns true.
        assertTrue(l.onUserPortraitClick(chat, PRIVATE, new UserInfo("10001", "", null)));
        assertEquals("MeHomeActivity", started(chat));
        assertTrue(l.onUserPortraitClick(chat, PRIVATE, new UserInfo("10002", "", null)));
        assertEquals("OthersHomeActivity", started(chat));
        // The other user's id is stored under "othersHome_userId" for OthersHomeActivity.
        assertEquals(10002, PrefStore.getLong("othersHome_userId"));
        // An id of 10000 returns false, and the check after the next call shows that it opened
        // nothing.
        assertFalse(l.onUserPortraitClick(chat, PRIVATE, new UserInfo("10000", "", null)));
        RongIM.ConversationListBehaviorListener cl = RongIM.getInstance().conversationListBehaviorListener;
        assertFalse(cl.onConversationPortraitClick(chat, PRIVATE, "9999"));
        // Neither 10000 nor 9999 started a screen, so the queue is still empty.
        assertNull(started(chat));
        assertTrue(cl.onConversationPortraitClick(chat, PRIVATE, "10001"));
        assertEquals("MeHomeActivity", started(chat));
    }

    /** A message click with a jump extra opens the screen of each jumptype and extratype branch. */
    @Test
    public void jumpExtrasOpenTheirScreens() {
        ChatFragmentActivity chat = chat("10002");
        RongIM.ConversationBehaviorListener l = RongIM.getInstance().conversationBehaviorListener;
        // Each pair holds the body of a JSON extra and the screen it must open, or null where the
        // click must open nothing, such as themeinterestlistjump without linked_id or
        // add_gift_reply_date sent by the current user.
        String[][] cases = {{"jumptype:'giftjump'", "GiftActivity"}, {"jumptype:'noop'", null},
                {"jumptype:'datejump',linked_id:7", "DetailTestActivitiy"}, {"jumptype:'dynamicjump'", "DynamicDetailActivity"},
                {"jumptype:'invitatedlistjump'", "ReplyListActivity"}, {"jumptype:'fanlistjump'", "MyFollowsActivity"},
                {"jumptype:'selfinfojump'", "MeHomeActivity"}, {"jumptype:'userinfojump',linked_id:10001", "MeHomeActivity"},
                {"jumptype:'userinfojump',linked_id:10002", "OthersHomeActivity"}, {"jumptype:'datethemejump'", "DetailTestActivitiy"},
                {"jumptype:'myinvitatedlistjump'", "ReplyDateListActivity"}, {"jumptype:'mydatelistjump'", "CreateDateListActivity"},
                {"jumptype:'themeinterestlistjump'", null}, {"jumptype:'themeinterestlistjump',linked_id:7", "InterestListActivity"},
                {"jumptype:'persondetailjump'", "PersonalDetailsEditorActivity"}, {"extratype:'agreereply'", null},
                {"extratype:'agreereply',date_id:8", "DetailTestActivitiy"}, {"extratype:'addreply',date_id:8", "DetailTestActivitiy"},
                {"extratype:'add_gift_reply_date',date_id:8,send_user_id:10001", null},
                {"extratype:'add_gift_reply_date',date_id:8,send_user_id:10002", "ReplyListActivity"},
                {"extratype:'invitetheme',themeid:5", "DateThemeDetailActivity"}, {"extratype:'invitedate',date_id:7", "DetailTestActivitiy"},
                {"extratype:'vip7day',id:101,price_rmb:30", "PayActivity1"}, {"extratype:'personal_card',user_id:10003", "OthersHomeActivity"}};
        for (String[] c : cases) {
            // Every case returns true, even those that open nothing, so any click with an extra
            // counts as handled.
            assertTrue(c[0], l.onMessageClick(chat, null, msg("{" + c[0] + "}")));
            // started() removes the intent, so no case can pass because of a screen opened by the
            // case before it.
            assertEquals(c[0], c[1], started(chat));
        }
        // appointmentID holds 7 after the loop, even though several later cases carry date_id 8.
        assertEquals(7, PrefStore.getLong("appointmentID"));
        // The last OthersHomeActivity case, personal_card with user_id 10003, leaves its id
        // behind.
        assertEquals(10003, PrefStore.getLong("othersHome_userId"));
        // An unknown jumptype shows the outdated-client toast instead of opening a screen.
        l.onMessageClick(chat, null, msg("{jumptype:'new'}"));
        assertEquals("客户端版本过低", ShadowToast.getTextOfLatestToast());
        // A message with no extra returns false, so the click is left to the default handling.
        assertFalse(l.onMessageClick(chat, null, msg(null)));
    }

    /** User info comes from the current user, the memory cache, the database, then the server (then saved). */
    @Test
    public void userInfoProviderOrder() throws Exception {
        RongUserInfoManager infos = RongUserInfoManager.getInstance();
        // The current user's own id is answered from currentUser, with the name set at login.
        assertEquals("小雨", infos.getUserInfo("10001").getName());
        // An id in the memory cache is answered from it without reaching the database.
        MyApplication.userInfoCache.put("10003", new UserInfo("10003", "缓存", null));
        assertEquals("缓存", infos.getUserInfo("10003").getName());
        // An id that is only in the database is answered from UserInfoDao.
        UserInfoDao.save(new UserInfo("10004", "库", null));
        assertEquals("库", infos.getUserInfo("10004").getName());
        // An id found nowhere else is fetched from the stub server's users map, and its nickname
        // and head_url are then stored through UserInfoDao.
        server.users.put("10005", new JSONObject().put("user_id", 10005).put("nickname", "新人").put("head_url", "h.jpg"));
        assertEquals("新人", infos.getUserInfo("10005").getName());
        assertEquals("h.jpg", UserInfoDao.query("10005").getPortraitUri().toString());
    }
}
