/*
 * Robolectric tests that pin down MyApplication's static state and helpers: the current user and
 * data config surviving a restart, the province and city tables read from assets, finishing
 * screens and ending the process, the VIP checks, location saving, values taken from the manifest,
 * and the CacheStore round trip. Every test starts with no current user. Several tests check
 * results by reading PrefStore and CacheStore keys directly ("doClose", "jumpMall", "user"). A
 * restart is simulated through TestSupport.restart, so anything asserted after it must have come
 * back from what was saved.
 */
package cn.pelderix.meetoftuhao.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import cn.pelderix.meetoftuhao.TestSupport;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserSaveData;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.module.user.activity.GiftActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.util.CacheStore;
import frame.util.PrefStore;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Before
    public void setUp() {
        // currentUser is a static field, so it would otherwise carry over between tests that share
        // the JVM; vipChecks depends on starting with no user at all.
        MyApplication.currentUser = null;
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so each screen is live
     * and not finishing when a test acts on it.
     */
    private static Activity open(Class<? extends Activity> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** A saved user and data config come back in a new MyApplication; logout leaves nothing to restore. */
    @Test
    public void savedUserSurvivesRestart() {
        User user = new User();
        user.setUserId(42L);
        MyApplication.currentUser = user;
        MyApplication.userDataConfig.setFreeChatUserLimit(3);
        // The user and config set above are saved here, before the restart, so the restore is
        // tested against what saveUserData wrote.
        MyApplication.saveUserData();
        TestSupport.restart();
        assertEquals(Long.valueOf(42), MyApplication.currentUser.getUserId());
        assertEquals(3, MyApplication.userDataConfig.getFreeChatUserLimit());
        // Restarting again after logout checks that the saved record no longer restores a user,
        // not just that the in-memory field was cleared.
        MyApplication.logout();
        TestSupport.restart();
        assertNull(MyApplication.currentUser);
    }

    /** The three asset loaders hold every province MyApplication lists. */
    @Test
    public void loadersReadAssets() {
        // Each listed province must have an entry in all three maps; a missing one fails with a
        // NullPointerException from get(p).length rather than with an assertion message.
        for (String p : MyApplication.provinceNames) {
            assertTrue(p, MyApplication.loadCities().get(p).length > 0);
            // Each filter list puts "不限" first, so index 0 there is never a real city, whereas
            // loadCities for 北京 starts directly with 东城区.
            assertEquals(p, "不限", MyApplication.getFilterCities().get(p)[0]);
            // Each province maps to exactly two strings, longitude first and latitude second, as
            // the 北京 pair 116.40, 39.90 shows.
            assertEquals(p, 2, MyApplication.getProvinceLongLatitude().get(p).length);
        }
        assertEquals("东城区", MyApplication.loadCities().get("北京")[0]);
        assertArrayEquals(new String[] { "116.40", "39.90" }, MyApplication.getProvinceLongLatitude().get("北京"));
    }

    /** finishOtherActivities keeps the main screens; exitApp finishes every tracked screen and ends the process. */
    @Test
    public void exitAppFinishesScreens() {
        Activity home = open(HomeActivity.class);
        Activity mine = open(MineActivity.class);
        // HomeActivity and MineActivity are the screens that finishOtherActivities keeps;
        // GiftActivity stands for any other tracked screen.
        Activity gift = open(GiftActivity.class);
        MyApplication.finishOtherActivities();
        assertFalse(home.isFinishing() || mine.isFinishing());
        assertTrue(gift.isFinishing());
        // doClose is set beforehand so the test can see that exitApp clears it.
        PrefStore.putBoolean("doClose", true);
        MyApplication.exitApp(home);
        assertTrue(home.isFinishing() && mine.isFinishing());
        assertFalse(PrefStore.getBoolean("doClose"));
        // ShadowProcess records killProcess calls, which shows that exitApp ends its own pid and
        // does not only finish screens.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** restartToLoading sends a screen to LoadingActivity with "close", which then ends the app. */
    @Test
    public void restartToLoadingEndsApp() {
        // Home is opened first so the test can show that LoadingActivity, and not restartToLoading
        // itself, finishes the remaining screens.
        Activity home = open(HomeActivity.class);
        Activity gift = open(GiftActivity.class);
        MyApplication.restartToLoading(gift);
        Intent next = shadowOf(gift).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("close", false));
        // Masking with the two flags requires both of them while ignoring any others the intent
        // carries; an intent that also had FLAG_ACTIVITY_NEW_TASK would still pass.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, next.getFlags() & flags);
        assertTrue(gift.isFinishing());
        // doClose stays true between restartToLoading and LoadingActivity handling the "close"
        // extra, which clears it, as asserted below.
        assertTrue(PrefStore.getBoolean("doClose"));
        // Robolectric does not launch the next activity by itself, so the captured intent is
        // replayed here to drive LoadingActivity's close path.
        Activity loading = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
        assertTrue(loading.isFinishing() && home.isFinishing());
        assertFalse(PrefStore.getBoolean("doClose"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** setJumpMall keeps the value and saves it under "jumpMall". */
    @Test
    public void setJumpMallSaves() {
        JumpMall jumpMall = new JumpMall();
        MyApplication.setJumpMall(jumpMall);
        // assertSame requires the field to hold this same instance, not an equal copy.
        assertSame(jumpMall, MyApplication.jumpMall);
        // Only the type of the saved value is checked, so any JumpMall stored under "jumpMall"
        // passes.
        assertTrue(new CacheStore<JumpMall>().load("jumpMall") instanceof JumpMall);
    }

    /** isVip needs a user with a VIP level above 0; isVipOrVerified also accepts verify status 0. */
    @Test
    public void vipChecks() {
        // With no current user, isVip returns false instead of throwing.
        assertFalse(MyApplication.isVip());
        User user = new User();
        MyApplication.currentUser = user;
        // A fresh User has VIP level and verify status unset, and neither check accepts that.
        assertFalse(MyApplication.isVip() || MyApplication.isVipOrVerified());
        user.setVip(0);
        user.setVerifyStatus(1);
        // VIP level 0 with verify status 1 passes neither check.
        assertFalse(MyApplication.isVip() || MyApplication.isVipOrVerified());
        user.setVerifyStatus(0);
        assertFalse(MyApplication.isVip());
        assertTrue(MyApplication.isVipOrVerified());
        // With a null verify status and VIP level 1, isVipOrVerified passes through the VIP branch
        // alone.
        user.setVerifyStatus(null);
        user.setVip(1);
        assertTrue(MyApplication.isVip() && MyApplication.isVipOrVerified());
    }

    /** setLocation writes the given coordinates, skips null and NaN, and saves the user. */
    @Test
    public void setLocationSkipsMissing() {
        MyApplication.currentUser = new User();
        MyApplication.setLocation(1.5, 2.5);
        // Both values here are missing, so nothing changes: 1.5 and 2.5 remain.
        MyApplication.setLocation(null, Double.NaN);
        // A NaN latitude is skipped while 3.5 replaces longitude, so the saved user ends at
        // latitude 1.5 and longitude 3.5; the argument order is therefore latitude, longitude.
        MyApplication.setLocation(Double.NaN, 3.5);
        // Reading the record saved under "user" shows that setLocation saves after it writes, not
        // just that it updates memory.
        User saved = new CacheStore<UserSaveData>().load("user").user;
        // The coordinates are read by field name through reflection.
        assertEquals(1.5, (Double) ReflectionHelpers.getField(saved, "latitude"), 0);
        assertEquals(3.5, (Double) ReflectionHelpers.getField(saved, "longitude"), 0);
    }

    /** Version and Umeng channel come from the manifest. */
    @Test
    public void manifestValues() {
        // The test application instance is MyApplication, so the cast holds under Robolectric.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertEquals(1, app.getVersionCode());
        assertEquals("1.0", app.getVersionName());
        assertEquals("official", MyApplication.getUmengChannel());
    }

    /** CacheStore loads what was saved and nothing after remove. */
    @Test
    public void cacheStoreRemoves() {
        // Loading a missing key returns null rather than throwing, and remove brings the key back
        // to that state.
        assertNull(new CacheStore<String>().load("k"));
        CacheStore.save("k", "v");
        assertEquals("v", new CacheStore<String>().load("k"));
        CacheStore.remove("k");
        assertNull(new CacheStore<String>().load("k"));
    }
}
