package cn.pelderix.meetoftuhao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.pelderix.meetoftuhao.api.ApiUrls;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.parser.ExtraParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import stub.server.AppServer;

/** Starts the API stand-in, logs a seed user in, and waits for answers on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The stand-in on a free port, with ApiUrls.host pointed at it. The start's own broadcasts (sent for the
     * previous test's user) are delivered first, so they don't reach this server; in a fresh sandbox (a
     * class's first setup) there is no main looper yet, nor any broadcast.
     */
    public static AppServer startServer() throws Exception {
        if (Looper.getMainLooper() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppServer server = AppServer.start(0);
        ApiUrls.host = "http://127.0.0.1:" + server.port();
        return server;
    }

    /** Makes the stand-in's seed user the current user, as a login answer would. */
    public static User login(AppServer server, String userId) throws Exception {
        ExtraParser.parse(new JSONObject().put("user", server.users.get(userId)), true);
        return MyApplication.currentUser;
    }

    /** A new start of the app: a new MyApplication on the same files, its statics fresh. */
    public static void restart() {
        MyApplication.currentUser = null;
        MyApplication.userDataConfig = new UserDataConfig();
        MyApplication app = new MyApplication();
        ReflectionHelpers.callInstanceMethod(app, "attach",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        app.onCreate();
    }

    /** Runs the main looper until the condition holds; requests answer on it from a background thread. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
