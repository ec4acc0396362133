/*
 * Robolectric tests drive VideoCallActivity through its incoming-call screen against an AppServer
 * started for each test. They check the ring player, the refuse and receive buttons, the timed and
 * broadcast hang-ups, and VideoCache downloads. setUp logs in as user 10001, resets static state
 * that earlier tests may have left, and hooks ShadowMediaPlayer so that every MediaPlayer the app
 * creates is added to players. Activities are created by call(), timed steps run through idle() on
 * the main looper, and results that arrive off the main thread, such as server reports, are
 * awaited with TestSupport.waitFor.
 */
package cn.pelderix.meetoftuhao.im;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestSupport;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiUrls;
import cn.pelderix.meetoftuhao.module.message.activity.VideoCallActivity;
import cn.pelderix.meetoftuhao.module.message.helper.VideoCache;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import frame.util.HashUtils;
import io.rong.message.TextMessage;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    private AppServer server;
    /**
     * The create listener fills this list in creation order, so index 0 is the first player the
     * activity builds; JUnit makes a new test instance for each test, so the list starts empty
     * every time.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "10001");
        // Static fields survive between tests in the same JVM, so they are cleared here;
        // receiveByVipState relies on umengChannel being null to get VipActivity before it sets
        // "13065".
        BaseActivity.currentActivity = null;
        ApiUrls.umengChannel = null;
        // Every data source reports a 1000 ms duration and zero preparation delay, so the shadow
        // players can be prepared and started without a registered source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() runs create, start and resume, so the returned activity is already showing and
     * ringing; seconds becomes call_time, and the caller is always user 10002.
     */
    private static VideoCallActivity call(int type, int seconds) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoCallActivity.class).putExtra("nick_name", "阿杰")
                .putExtra("user_id", "10002").putExtra("call_time", seconds).putExtra("call_type", type).putExtra("localVideoPath", "/v.mp4");
        return Robolectric.buildActivity(VideoCallActivity.class, i).setup().get();
    }

    /**
     * Counts the refusal reports the server received for caller 10002; tests poll this with
     * waitFor rather than reading it once.
     */
    private long refusals() {
        return server.reports.stream().filter(r -> "/report/refusevideo".equals(r.get("path")) && "10002".equals(r.get("user_id"))).count();
    }

    private static String lastText() {
        // Reads the text content of entry 0 of the messages ImSendTest records for user 10002.
        return ((TextMessage) ImSendTest.messages("10002").get(0).getContent()).getContent();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock and runs every task that falls due, which reaches
        // delayed finishes and the 5 s video switch without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The call rings and shows the caller; refuse tells the server, inserts "通话已拒绝" and closes after the refuse sound. */
    @Test
    public void ringsAndRefuseEndsCall() throws Exception {
        VideoCallActivity a = call(1, 45);
        assertEquals("阿杰", ((TextView) a.findViewById(R.id.yh_message_video_call_header_title)).getText().toString());
        assertTrue(players.get(0).isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        a.findViewById(R.id.yh_conversation_video_call_refuse_tv).performClick();
        assertEquals("已拒绝，通话结束", ShadowToast.getTextOfLatestToast());
        assertEquals("通话已拒绝", lastText());
        // The finish is delayed, so this stays false until idle(1) runs it.
        assertFalse(a.isFinishing());
        idle(1);
        assertTrue(a.isFinishing());
        TestSupport.waitFor(() -> refusals() == 1);
    }

    /** A video call shows the caller's video after 5 s instead of the ring. */
    @Test
    public void videoCallPlaysAfter5s() {
        VideoCallActivity a = call(2, 45);
        View video = a.findViewById(R.id.yh_message_video_call_header_bg_video);
        // At 4 s the video is still hidden; one more second crosses the 5 s mark.
        idle(4);
        assertEquals(View.GONE, video.getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, video.getVisibility());
        ShadowVideoView shadow = shadowOf((VideoView) video);
        assertEquals("/v.mp4", shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // END is the shadow state after release(), so the ring player has been released, not just
        // paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    /** Receive connects a VIP; a non-VIP goes to VipActivity (QuickPayActivity on channel 13065) with the toast. */
    @Test
    public void receiveByVipState() throws Exception {
        VideoCallActivity a = call(1, 45);
        View receive = a.findViewById(R.id.yh_conversation_video_call_receive_tv);
        receive.performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // once and the later assertNull sees only what the third click started.
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("成为会员即可接通视频聊天", ShadowToast.getTextOfLatestToast());
        ApiUrls.umengChannel = "13065";
        receive.performClick();
        assertEquals(QuickPayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.isFinishing());
        // Logging in again as 10002 changes the current user before the third click.
        TestSupport.login(server, "10002");
        receive.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("对方已挂断，通话结束", ShadowToast.getTextOfLatestToast());
        assertEquals("对方已取消", lastText());
        idle(1);
        assertTrue(a.isFinishing());
        assertEquals(0, refusals());
    }

    /** The call hangs up after call_time (a timer on the real clock), and on a payment success broadcast. */
    @Test
    public void timeoutAndPaymentHangUp() throws Exception {
        // call_time runs on the real clock, so idle() cannot fire it and waitFor polls in real
        // time; right after creation no message exists yet.
        call(1, 2);
        assertTrue(ImSendTest.messages("10002").isEmpty());
        TestSupport.waitFor(() -> refusals() == 1);
        assertEquals("对方已取消", lastText());
        VideoCallActivity b = call(1, 45);
        // idle(1) lets the main looper deliver the broadcast and run the delayed finish that
        // follows it.
        b.sendBroadcast(new Intent("action_order_payment_success"));
        idle(1);
        assertEquals("对方已挂断，通话结束", ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
    }

    /** A download goes through a temp file, then removed, to the cache path named by the URL's hash; a non-200 answer caches nothing. */
    @Test
    public void videoCacheDownloads() {
        VideoCache cache = new VideoCache();
        String url = ApiUrls.host + "/video/call.mp4";
        // The cache file name is the hash of the full URL appended to cacheDir.
        assertEquals(VideoCache.cacheDir + HashUtils.hash(url), cache.getCachePath(url));
        assertFalse(cache.isCached(url));
        assertEquals(cache.getCachePath(url), cache.downloadVideo(url));
        // The full 4096-byte body must end up at the cache path.
        assertEquals(4096, new File(cache.getCachePath(url)).length());
        assertTrue(cache.isCached(url));
        // Temp files start with the same URL hash; none may remain once the download has been
        // moved into place.
        File[] temps = new File(VideoCache.tempVideoDir).listFiles((d, n) -> n.startsWith(HashUtils.hash(url)));
        assertEquals(0, temps.length);
        String missing = ApiUrls.host + "/video/none.mp4";
        // For a path the server does not serve, downloadVideo returns null and leaves nothing
        // cached.
        assertNull(cache.downloadVideo(missing));
        assertFalse(cache.isCached(missing));
    }
}
