/*
 * Robolectric tests cover QuickPayActivity, PrepaidActivity, EventDetailsActivity and
 * TermsServiceActvity against an AppServer started for each test, with user 10001 logged in.
 * QuickPayActivity fills its VIP type grid after a server request, so types() waits for the grid's
 * adapter. prepaid() writes the wanted phone_bill status into the server's user record, builds
 * PrepaidActivity and waits for the latest dialog to close before the screen is read. The
 * controller of the last PrepaidActivity is kept in a field so a test can pause and resume it to
 * make the screen reload.
 */
package cn.pelderix.meetoftuhao.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ClipDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestSupport;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.EventDetailsActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActvity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipRenewActivity;
import cn.pelderix.meetoftuhao.module.pay.view.ExitConfirmDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.util.PrefStore;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class QuickPrepaidTest {
    private AppServer server;
    /**
     * Holds the controller from the latest prepaid() call; pause().resume() on it triggers the
     * reload that prepaidShowsClaimStates checks.
     */
    private ActivityController<PrepaidActivity> prepaid;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "10001");
        // otherClass is static, so it is reset before each test.
        MyApplication.otherClass = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static GridView types(Activity a) throws Exception {
        GridView grid = a.findViewById(R.id.quick_pay_vip_type_gv);
        // The adapter is set only after the types load off the main thread, so every test reads
        // the grid through this wait.
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    /** VIP types fill the grid, the phone section follows the type, WeChat missing is told, close asks first. */
    @Test
    public void quickPayShowsTypesAndAsksBeforeClosing() throws Exception {
        // The number saved under "vip_phone_bill" plus user id 10001 is prefilled even while the
        // phone section is hidden.
        PrefStore.putString("vip_phone_bill10001", "13912345678");
        QuickPayActivity a = Robolectric.buildActivity(QuickPayActivity.class).setup().get();
        GridView grid = types(a);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, shown(a, R.id.quick_pay_vip_type_phone_ly));
        assertEquals("13912345678", text(a, R.id.quick_pay_vip_type_phone_et));
        grid.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, shown(a, R.id.quick_pay_vip_type_phone_ly));
        assertEquals(View.VISIBLE, shown(a, R.id.quick_pay_vip_type_phone_details_tv));
        // No com.tencent.mm package is installed in this test, so this route only toasts.
        a.findViewById(R.id.quick_pay_type_wechatpay_fl).performClick();
        assertEquals("请先安装微信或使用其它支付方式", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.quick_pay_close_iv).performClick();
        ExitConfirmDialog dialog = (ExitConfirmDialog) ShadowDialog.getLatestDialog();
        assertFalse(a.isFinishing());
        // Close alone leaves the activity open; only confirming the dialog finishes it.
        dialog.confirmButton.performClick();
        assertTrue(a.isFinishing());
    }

    /** A second pay click within 1.5 s is ignored; on return from WeChat the order status is checked and the failure reported. */
    @Test
    public void quickPayChecksWeChatOrderOnReturn() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // With com.tencent.mm installed, the route goes on to create an order.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ActivityController<QuickPayActivity> c = Robolectric.buildActivity(QuickPayActivity.class).setup();
        types(c.get());
        View wechat = c.get().findViewById(R.id.quick_pay_type_wechatpay_fl);
        wechat.performClick();
        // The second click comes within 1.5 s of the first and is ignored, so the server gets one
        // order.
        wechat.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until the button is clickable again before the order count is read.
        TestSupport.waitFor(wechat::isClickable);
        assertEquals(1, server.orders.size());
        // Pausing and resuming acts as the return from the payment app, which makes the activity
        // query the order; the unpaid answer gives the toast and a failure report with way2pay 2.
        c.pause().resume();
        TestSupport.waitFor(() -> "很抱歉，您似乎并未支付成功！".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> server.reports.stream().anyMatch(r -> r.get("path").equals("/report/payfailure")
                && "2".equals(r.get("way2pay")) && server.lastOrder().equals(r.get("out_trade_no"))));
    }

    private PrepaidActivity prepaid(int status) throws Exception {
        // The server keeps user records under the id as a string, and phone_bill status picks the
        // claim state; it must be written before the activity loads.
        server.users.get(MyApplication.getMyUserId() + "").getJSONObject("phone_bill").put("status", status);
        prepaid = Robolectric.buildActivity(PrepaidActivity.class).setup();
        // Waits until the latest dialog is no longer showing before the screen is read.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return prepaid.get();
    }

    /** The claim state (111) for statuses 1 to 5; a reload from status 2 to 1 offers the claim again. */
    @Test
    public void prepaidShowsClaimStates() throws Exception {
        PrepaidActivity a = prepaid(1);
        assertEquals(View.VISIBLE, shown(a, R.id.prepaid_below_ll));
        assertEquals("20元", text(a, R.id.prepaid_price_tx));
        assertEquals("领取时间 ：2025.01.01-2025.01.31", text(a, R.id.prepaid_time_tx));
        assertEquals("", text(a, R.id.prepaid_phone_et));
        assertTrue(a.findViewById(R.id.prepaid_bill_btn).isEnabled());
        a = prepaid(2);
        assertEquals("您还未到领取话费时间，不可领取！", text(a, R.id.prepaid_status_tx));
        assertEquals(View.GONE, shown(a, R.id.prepaid_price_tx));
        assertFalse(a.findViewById(R.id.prepaid_bill_btn).isEnabled());
        // Writing status 1 into user 10001's record and then pausing and resuming the same
        // controller makes the open screen reload without building a new activity.
        server.users.get("10001").getJSONObject("phone_bill").put("status", 1);
        prepaid.pause().resume();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, shown(a, R.id.prepaid_price_tx));
        assertTrue(a.findViewById(R.id.prepaid_bill_btn).isEnabled());
        // getCreatedFromResId gives the drawable resource the background came from, so the enabled
        // button must use btn_withdrawal.
        assertEquals(R.drawable.btn_withdrawal, shadowOf(a.findViewById(R.id.prepaid_bill_btn).getBackground()).getCreatedFromResId());
        a = prepaid(3);
        assertEquals("2/5", text(a, R.id.prepaid_proportion_tx));
        // ClipDrawable levels run from 0 to 10000, so a 2/5 proportion is 2 * 10000 / 5 = 4000.
        assertEquals(4000, ((ClipDrawable) ((ImageView) a.findViewById(R.id.prepaid_proportion_img)).getDrawable()).getLevel());
        assertFalse(a.findViewById(R.id.prepaid_bill_btn).isEnabled());
        // Statuses 4 and 5 render alike: the VIP button and the not-received block are shown, and
        // the details link is hidden.
        for (int status = 4; status <= 5; status++) {
            a = prepaid(status);
            assertEquals(View.VISIBLE, shown(a, R.id.prepaid_vip_btn));
            assertEquals(View.VISIBLE, shown(a, R.id.prepaid_noreceive_ll));
            assertEquals(View.GONE, shown(a, R.id.prepaid_details_tx));
        }
    }

    /** Claiming checks the phone (empty, format), confirms, saves it (222) under "vip_phone_bill"+uid and closes. */
    @Test
    public void prepaidClaimSavesPhone() throws Exception {
        PrepaidActivity a = prepaid(1);
        View claim = a.findViewById(R.id.prepaid_bill_btn);
        // The empty check comes before the format check, so the first click only toasts.
        claim.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.prepaid_phone_et)).setText("123");
        claim.performClick();
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.prepaid_phone_et)).setText("13912345678");
        claim.performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        TestSupport.waitFor(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13912345678", PrefStore.getString("vip_phone_bill10001"));
        // The server's phone_bill record now holds the submitted number as phone_num.
        assertEquals("13912345678", server.users.get("10001").getJSONObject("phone_bill").getString("phone_num"));
    }

    /** The VIP button opens VipActivity (non-VIP, coming back to PrepaidActivity) or VipRenewActivity (VIP); details open. */
    @Test
    public void prepaidOpensVipScreens() throws Exception {
        PrepaidActivity a = prepaid(4);
        a.findViewById(R.id.prepaid_details_tx).performClick();
        assertEquals(EventDetailsActivity.class.getName(), started(a));
        a.findViewById(R.id.prepaid_vip_btn).performClick();
        Intent vip = shadowOf(a).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // VipActivity receives "no" for is_show_free_desc and PrepaidActivity as the class to open
        // once VIP succeeds, and this screen finishes.
        assertEquals("no", vip.getStringExtra("is_show_free_desc"));
        assertEquals(PrepaidActivity.class, vip.getSerializableExtra("jump_class_after_openvip_success"));
        assertTrue(a.isFinishing());
        // Logging in as 10002 switches the user whose record prepaid(3) writes, and with it the
        // VIP state that sends the button to VipRenewActivity.
        TestSupport.login(server, "10002");
        a = prepaid(3);
        a.findViewById(R.id.prepaid_vip_btn).performClick();
        assertEquals(VipRenewActivity.class.getName(), started(a));
    }

    /** EventDetailsActivity toggles its details and closes on return; TermsServiceActvity closes on return. */
    @Test
    public void detailsToggleAndTermsClose() {
        EventDetailsActivity e = Robolectric.buildActivity(EventDetailsActivity.class).setup().get();
        View details = e.findViewById(R.id.event_detail_details_tv);
        // Each click on the question text flips the details between visible and gone.
        e.findViewById(R.id.event_detail_question_tv).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        e.findViewById(R.id.event_detail_question_tv).performClick();
        assertEquals(View.GONE, details.getVisibility());
        e.findViewById(R.id.event_detail_return_ll).performClick();
        assertTrue(e.isFinishing());
        TermsServiceActvity t = Robolectric.buildActivity(TermsServiceActvity.class).setup().get();
        t.findViewById(R.id.terms_service_return_ll).performClick();
        assertTrue(t.isFinishing());
    }
}
