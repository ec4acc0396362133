/*
 * Robolectric test of a first launch. It checks that the manifest's application is MyApplication,
 * waits on the main looper until the start has recorded it is no longer first and the test server
 * has its first report, then builds LoadingActivity and checks that it launches HomeActivity and
 * finishes.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.util.PrefStore;
import stub.server.AppServer;

/** The start, as a new user: MyApplication from the manifest, LoadingActivity, then HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the whole class, started before any test and stopped after all of them.
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launcherOpensHome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The preference reads as true until the app stores false, so the wait ends only when the
        // start's first-start work has completed.
        TestSupport.waitFor(() -> !PrefStore.getBoolean("isFirstStartUp", true));
        // The first report the server received must be the activation report.
        assertEquals("/report/activate", server.reports.get(0).get("path"));
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Robolectric records the intent instead of launching it, so it can be inspected here.
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // LoadingActivity must have finished itself after starting HomeActivity.
        assertTrue(loading.isFinishing());
        // Also builds HomeActivity from the recorded intent, so the printed line confirms that
        // screen starts too.
        System.out.println("Started: " + MyApplication.getInstance().getClass().getSimpleName() + ", first start reported to "
                + server.reports.get(0).get("path") + ", " + loading.getClass().getSimpleName() + " -> "
                + Robolectric.buildActivity(HomeActivity.class, next).setup().get().getClass().getSimpleName());
    }
}
