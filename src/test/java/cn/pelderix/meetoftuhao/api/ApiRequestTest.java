/*
 * Robolectric tests that run app code against a local test server and check what it sends, shows
 * and saves. Each test gets a new server, with ApiUrls.host pointed at it, and inspects
 * server.reports, which holds the parameters of each request together with its "path". Background
 * work is driven by hand: the main looper is run through TestSupport.waitFor, and services are
 * built from the intents the app started, so every check happens after the answers have been
 * delivered.
 */
package cn.pelderix.meetoftuhao.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestSupport;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.bean.UserSaveData;
import cn.pelderix.meetoftuhao.db.UserInfoDao;
import cn.pelderix.meetoftuhao.module.message.helper.FreeChatLimiter;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;
import cn.pelderix.meetoftuhao.parser.ExtraParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.analytics.AnalyticsEvents;
import frame.analytics.LocalMicrospotUtil;
import frame.analytics.service.MyBackService;
import frame.http.HttpInvoker;
import frame.http.request.HttpRequest;
import frame.util.CacheStore;
import frame.util.PrefStore;
import io.rong.imlib.model.UserInfo;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The application created from the manifest, used to read and send the intents the app
        // starts.
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer();
        // Resets the static config so one test's limits cannot carry into the next.
        MyApplication.userDataConfig = new UserDataConfig();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only the reports sent to one endpoint, in the order they arrived.
     */
    private List<Map<String, String>> reports(String path) {
        return server.reports.stream().filter(r -> path.equals(r.get("path"))).collect(Collectors.toList());
    }

    /**
     * Skips started-service intents until one carries the wanted action, then runs that one.
     */
    private void runService(String action) throws Exception {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!action.equals(intent.getAction()));
        // Creating the service and delivering one start command hands the intent to the
        // IntentService's worker thread.
        MyBackService service = Robolectric.buildService(MyBackService.class, intent).create().startCommand(0, 1).get();
        // The service stops itself after handling its last intent, so this means the report has
        // finished.
        TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /** A screen shows the stand-in's answer; a ret!=0 answer shows its msg; no server ends in handleNetworkError. */
    @Test
    public void screenShowsAnswerAndSurvivesErrors() throws Exception {
        // A logged-in user is needed for the screen's request to be accepted.
        TestSupport.login(server, "10002");
        ActivityController<PrepaidActivity> controller = Robolectric.buildActivity(PrepaidActivity.class).setup();
        PrepaidActivity screen = controller.get();
        TextView phone = screen.findViewById(R.id.prepaid_phone_et);
        // The phone field stays empty until the server's answer arrives and is shown.
        TestSupport.waitFor(() -> "13800138000".equals(phone.getText().toString()));
        assertEquals("3/5", ((TextView) screen.findViewById(R.id.prepaid_proportion_tx)).getText().toString());

        // The app still sends its old token, so the server now rejects the request with ret != 0.
        server.users.get("10002").put("token", "other");
        // Pausing and resuming makes the screen send its request again.
        controller.pause().resume();
        // The rejection's msg text is shown as a toast.
        TestSupport.waitFor(() -> "用户不存在或未登录".equals(ShadowToast.getTextOfLatestToast()));

        // With no server running, HttpInvoker returns null JSON, so the screen gets
        // handleNetworkError.
        server.stop();
        controller.pause().resume();
        TestSupport.waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Both errors leave the screen open.
        assertFalse(screen.isFinishing());
    }

    /**
     * Receiver fetches the data config limits and saves them (its activation report runs in AppStartTest), also
     * after a logout and a new start left no config.
     */
    @Test
    public void receiverFetchesDataConfig() throws Exception {
        TestSupport.login(server, "10002");
        // Logging out and starting again must leave the app with no data config.
        MyApplication.logout();
        TestSupport.restart();
        assertNull(MyApplication.userDataConfig);
        // A different user logs in, so the config fetched must come from this account.
        TestSupport.login(server, "10001");
        // An explicit broadcast to Receiver with the action that starts the fetch.
        app.sendBroadcast(new Intent(app, Receiver.class).setAction("startDataConfigService"));
        // Null until the fetch answers and the config is stored.
        TestSupport.waitFor(() -> MyApplication.userDataConfig != null);
        assertEquals(3, MyApplication.userDataConfig.getFreeChatUserLimit());
        assertEquals(5, MyApplication.userDataConfig.getFreeChatMessageLimit());
        // The config must also be saved under the "user" key, so it survives a restart.
        UserDataConfig saved = new CacheStore<UserSaveData>().load("user").dataConfig;
        assertEquals(3, saved.getFreeChatUserLimit());
        assertEquals(5, saved.getFreeChatMessageLimit());
        assertTrue(FreeChatLimiter.isFreeChatAvailable("10002"));
    }

    /** The start's OCPA conversion reaches the stand-in; only an accepted MOBILEAPP_ACTIVITE sets isOCPAActivateOK. */
    @Test
    public void conversionReportSetsActivateOk() throws Exception {
        // Peeking leaves the start's first service intent in the queue and keeps a reference to
        // start it again later.
        Intent intent = shadowOf(app).peekNextStartedService();
        // With the server down, the first conversion report fails and the flag must stay false.
        server.stop();
        runService(MyBackService.ACTION_OCPA_CONVERSION);
        assertFalse(PrefStore.getBoolean("isOCPAActivateOK"));

        server = TestSupport.startServer();
        // The same intent is sent again, now with a server that accepts it.
        app.startService(intent);
        runService(MyBackService.ACTION_OCPA_CONVERSION);
        assertTrue(PrefStore.getBoolean("isOCPAActivateOK"));
        // The server saw the conversion type sent as the "type" parameter.
        assertEquals("MOBILEAPP_ACTIVITE", reports("/report/conversion").get(0).get("type"));
    }

    /** Recorded analytics events are submitted once for the user, then cleared. */
    @Test
    public void eventsSubmittedOnceThenCleared() throws Exception {
        User user = TestSupport.login(server, "10001");
        // Two events, recorded in this order, each stored as "name|millis".
        AnalyticsEvents.enterVip();
        AnalyticsEvents.enterPay();
        // flag true must arrive as the text "true".
        LocalMicrospotUtil.startSubmitService(user, true);
        runService(MyBackService.ACTION_SUBMIT_EVENTS);
        Map<String, String> sent = reports("/report/events").get(0);
        assertEquals("10001", sent.get("user_id"));
        assertEquals("true", sent.get("flag"));
        // Events are sent comma-joined in the order they were recorded.
        assertTrue(sent.get("events").matches("enterVip\\|\\d+,enterPay\\|\\d+"));

        // The first submission got ret 0 and dropped the events, so this run finds none and sends
        // nothing.
        LocalMicrospotUtil.startSubmitService(user, true);
        runService(MyBackService.ACTION_SUBMIT_EVENTS);
        assertEquals(1, reports("/report/events").size());
    }

    /** UserInfoDao returns a saved (then replaced) user info after a new helper opens the same file. */
    @Test
    public void userInfoSurvivesNewHelper() throws Exception {
        // The DAO keeps its database helper in a static field; clearing it by reflection makes the
        // next call open a new one.
        Field helper = UserInfoDao.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
        UserInfoDao.save(new UserInfo("20001", "阿杰", null));
        // A second save under the same id must replace the first.
        UserInfoDao.save(new UserInfo("20001", "小雨", Uri.parse("http://127.0.0.1/a.jpg")));
        ((SQLiteOpenHelper) helper.get(null)).close();
        helper.set(null, null);

        UserInfo info = UserInfoDao.query("20001");
        assertEquals("小雨", info.getName());
        assertEquals("http://127.0.0.1/a.jpg", info.getPortraitUri().toString());
        // An unknown id reads as null.
        assertNull(UserInfoDao.query("20002"));
    }

    /** ExtraParser.parse updates the current user's VIP fields from a refresh, keeps local data, and saves. */
    @Test
    public void parseUpdatesCurrentUserAndSaves() throws Exception {
        User user = TestSupport.login(server, "10001");
        // A local-only value that the refresh must not overwrite.
        user.setDataConfigState(1);
        // Changes the user's VIP fields on the server only, so the refresh answer carries the new
        // values.
        server.users.get("10001").put("vip_level", 1).put("vip_end_time", "2031-01-01 00:00:00");
        HttpRequest refresh = ApiRequest.refreshUserInfo(101, 0);
        // The request is sent synchronously here, and its answer is parsed with false, unlike the
        // true used at login.
        ExtraParser.parse(new HttpInvoker().request(refresh.getUrl(), refresh.getParams()).getJson(), false);
        // The current user is updated in place, not replaced.
        assertSame(user, MyApplication.currentUser);
        assertTrue(MyApplication.isVip());
        // The locally set value survives the refresh.
        assertEquals(1, (int) user.getDataConfigState());
        // The saved copy must already carry the new end time.
        User saved = new CacheStore<UserSaveData>().load("user").user;
        assertEquals("2031-01-01 00:00:00", saved.getVipEndTime());
    }
}
