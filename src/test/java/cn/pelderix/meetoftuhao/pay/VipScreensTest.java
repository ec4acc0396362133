/*
 * Robolectric tests that drive the VIP, renew and recharge screens against an AppServer that
 * TestSupport starts for each test and that tearDown stops. setUp calls TestSupport.login with
 * user 10001, and a test can log in again as 10002 to switch the current user. The list, pick and
 * started helpers are used together: list waits for rows that arrive asynchronously, pick clicks
 * one row and drains the main looper, and started checks the next launched screen and returns its
 * PayTag extra.
 */
package cn.pelderix.meetoftuhao.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestSupport;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipRenewActivity;
import cn.pelderix.meetoftuhao.module.pay.view.ExitConfirmDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.util.PrefStore;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VipScreensTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "10001");
        // otherClass is a static field on MyApplication, so it is reset here and no earlier test's
        // value is seen.
        MyApplication.otherClass = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The adapters are filled once the server answers, so this blocks until an adapter is set and
     * holds at least one row; only then are counts and picks meaningful.
     */
    private static AdapterView<?> list(Activity a, int id) throws Exception {
        AdapterView<?> v = a.findViewById(id);
        TestSupport.waitFor(() -> v.getAdapter() != null && v.getAdapter().getCount() > 0);
        return v;
    }

    private static void pick(AdapterView<?> v, int i) {
        // getView with a null convertView builds a fresh row, and clicking it runs the row's own
        // click handler, not an onItemClick on the AdapterView; idling the main looper then runs
        // whatever that click posted.
        v.getAdapter().getView(i, null, v).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static PayTag started(Activity a, Class<?> cls) {
        // getNextStartedActivity removes the intent it returns, so each expected launch needs its
        // own call, made in launch order.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The screens pass the payment details as a Serializable extra under the key "PayTag".
        return (PayTag) next.getSerializableExtra("PayTag");
    }

    /** A non-VIP sees the packages, privileges and phone bills; a package opens PayActivity1; renew and back. */
    @Test
    public void vipListsPackagesAndPicksOne() throws Exception {
        ActivityController<VipActivity> c = Robolectric.buildActivity(VipActivity.class).setup();
        VipActivity a = c.get();
        AdapterView<?> packages = list(a, R.id.vip_package_lv);
        assertEquals(3, packages.getAdapter().getCount());
        assertEquals(4, list(a, R.id.vip_privileges_lv).getAdapter().getCount());
        assertEquals(3, list(a, R.id.vip_phone_lv).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.vip_novip_ll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.vip_isvip_rl).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.vip_novip_free_desc_rl).getVisibility());
        // Row 1 of the three packages is the 3-month one, and the checks below tie its text, price
        // 78 and product id 102 to the PayTag handed to PayActivity1.
        pick(packages, 1);
        PayTag tag = started(a, PayActivity1.class);
        assertEquals("Vip", tag.getPayType());
        assertEquals("3个月会员", tag.getPayNum());
        assertEquals("78", tag.getPrice());
        assertEquals(102L, tag.getProductId());
        assertTrue(tag.getPrepaid());
        a.findViewById(R.id.vip_renew_img).performClick();
        started(a, VipRenewActivity.class);
        a.findViewById(R.id.vip_back_ly).performClick();
        // For a non-VIP, back does not close the screen; it shows an ExitConfirmDialog and the
        // activity keeps running.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitConfirmDialog);
        assertFalse(a.isFinishing());
        c.destroy();
    }

    /** A VIP sees name and days left, "is_show_free_desc" other than yes shows the phone-bill block, back just closes. */
    @Test
    public void vipSeesOwnStateAndLeavesDirectly() throws Exception {
        // Logging in a second time makes 10002, a VIP in the server's data, the current user
        // before the screen is built.
        TestSupport.login(server, "10002");
        ActivityController<VipActivity> c = Robolectric.buildActivity(VipActivity.class,
                new Intent().putExtra("is_show_free_desc", "no")).setup();
        VipActivity a = c.get();
        list(a, R.id.vip_package_lv);
        assertEquals(View.VISIBLE, a.findViewById(R.id.vip_isvip_rl).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.vip_novip_ll).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.vip_phone_bill_ll).getVisibility());
        assertEquals("阿杰", ((TextView) a.findViewById(R.id.vip_name_tx)).getText().toString());
        // The pattern demands a positive whole number of days with no leading zero, so a count of
        // 30 passes and a count of 0 fails.
        assertTrue(((TextView) a.findViewById(R.id.vip_endtime_tx)).getText().toString().matches("剩余会员时间：[1-9]\\d*天"));
        a.findViewById(R.id.vip_back_ly).performClick();
        assertTrue(a.isFinishing());
        c.destroy();
    }

    /** Renew lists the packages, a pick opens PayActivity1 and closes; a ret error shows the msg. */
    @Test
    public void renewPicksPackageOrShowsError() throws Exception {
        VipRenewActivity a = Robolectric.buildActivity(VipRenewActivity.class).setup().get();
        pick(list(a, R.id.vip_renew_package_lv), 0);
        assertEquals("1个月会员", started(a, PayActivity1.class).getPayNum());
        // The renew screen closes itself once it has started the payment screen.
        assertTrue(a.isFinishing());
        // With a token the server does not know, the renew request fails, and the screen shows the
        // server's message as a toast, which the test waits for.
        MyApplication.currentUser.setToken("stale");
        Robolectric.buildActivity(VipRenewActivity.class).setup();
        TestSupport.waitFor(() -> "用户不存在或未登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Tiers fill the grid, the picked tier's price and remark show, recharge opens PayActivity1 as Recharge; back asks. */
    @Test
    public void rechargePicksTier() throws Exception {
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        AdapterView<?> grid = list(a, R.id.finance_recharge_gridview);
        TextView price = a.findViewById(R.id.recharge_price_Tx), msg = a.findViewById(R.id.recharge_msg_Tx);
        // Before any pick the first tier is shown, with a price of 6 and an empty remark.
        assertEquals("售价：6元", price.getText().toString());
        assertEquals("", msg.getText().toString());
        // Picking row 1 changes both labels to that tier: price 30 and a 300-coin gift. Its PayTag
        // then carries 3000 and product 202.
        pick(grid, 1);
        assertEquals("售价：30元", price.getText().toString());
        assertEquals("(赠送300银币)", msg.getText().toString());
        a.findViewById(R.id.recharge_btn).performClick();
        PayTag tag = started(a, PayActivity1.class);
        assertEquals("Recharge", tag.getPayType());
        assertEquals("3000", tag.getPayNum());
        assertEquals(202L, tag.getProductId());
        ((android.view.ViewGroup) a.findViewById(R.id.yh_top)).getChildAt(0).performClick();
        // The click above goes to child 0 of the yh_top bar. The balance has not changed, so back
        // asks for confirmation instead of finishing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitConfirmDialog);
        assertFalse(a.isFinishing());
    }

    /** A user without an id is sent to login (LoadingActivity, RechargeActivity to come back to) and the screen closes. */
    @Test
    public void rechargeWithoutUserGoesToLogin() {
        MyApplication.currentUser = null;
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // With no current user, the screen starts LoadingActivity and records RechargeActivity in
        // nextActivityClass as the screen to return to.
        assertEquals(LoadingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(RechargeActivity.class, MyApplication.nextActivityClass);
        assertTrue(a.isFinishing());
    }

    /** With "jm_charge_success" set, resume refreshes coin and fcoin (120) into the user; a changed balance lets back close. */
    @Test
    public void rechargeRefreshesBalanceIntoUser() throws Exception {
        TestSupport.login(server, "10002");
        // Coin is set to 0 so that the refresh has to change it. The stored flag is what makes the
        // screen fetch the balance.
        MyApplication.currentUser.setCoin(0d);
        PrefStore.putBoolean("jm_charge_success", true);
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The refresh is asynchronous, so the test waits until the server's coin value of 2500
        // reaches the user object.
        TestSupport.waitFor(() -> MyApplication.currentUser.getCoin() == 2500);
        // fCoin is read by reflection from the private field, and the boxed 30.0 is compared with
        // equals.
        Field f = User.class.getDeclaredField("fCoin");
        f.setAccessible(true);
        assertEquals(30d, f.get(MyApplication.currentUser));
        ((android.view.ViewGroup) a.findViewById(R.id.yh_top)).getChildAt(0).performClick();
        // The balance went from 0 to 2500, so back finishes at once without the dialog.
        assertTrue(a.isFinishing());
    }
}
