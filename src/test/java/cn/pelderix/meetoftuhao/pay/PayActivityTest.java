/*
 * Robolectric tests open PayActivity1 with a PayTag built by tag() and check the order summary,
 * the list of payment groups, each payment route and what follows a payment. They run against an
 * AppServer started for each test, with user 10001 logged in. choose() clicks a group and drains
 * the main looper, and report() polls the server's reports until one with the given path, and
 * optionally order number, has arrived, then returns it. payPaidByWeChat chains order creation,
 * the server-side markPaid and the confirm dialog. MyUpPayActivity is also driven directly with
 * the com.unionpay.uppay.PayActivity control to check how each result becomes a broadcast and a
 * toast.
 */
package cn.pelderix.meetoftuhao.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestSupport;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.EventDetailsActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.MyUpPayActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActvity;
import cn.pelderix.meetoftuhao.module.pay.view.BindPhoneDialog;
import cn.pelderix.meetoftuhao.module.pay.view.ExitConfirmDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import frame.util.PrefStore;
import org.json.JSONObject;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "10001");
        // otherClass is static on MyApplication, so it is reset to null before each test.
        MyApplication.otherClass = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every tag has the price text "30" and the name "n" plus the id, which is why product 102
     * shows "n102" and "¥30".
     */
    private static PayTag tag(String type, long id, boolean contract) {
        PayTag t = new PayTag();
        t.setPayType(type);
        t.setProductId(id);
        t.setName("n" + id);
        t.setPriceText("30");
        t.setContract(contract);
        return t;
    }

    private static PayActivity1 pay(PayTag tag) {
        // The tag travels under the extra "PayTag", and setup() takes the activity through create,
        // start and resume.
        return Robolectric.buildActivity(PayActivity1.class, new Intent().putExtra("PayTag", tag)).setup().get();
    }

    private static ExpandableListView options(Activity a) {
        return a.findViewById(R.id.yh_pay_main_yypay_lv);
    }

    private static void choose(Activity a, int group) {
        // The list position clicked is the group index plus one, so group 0 is clicked at position
        // 1; idle() then runs the work the click posted to the main looper.
        options(a).performItemClick(null, group + 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Map<String, String> report(String path, String no) throws Exception {
        // A one-element array lets the lambda store the match, because a lambda can capture only
        // effectively final locals; if several reports match, the last one seen in the final poll
        // is returned.
        Map<String, String>[] found = new Map[1];
        // With a null no, any report on path matches; otherwise out_trade_no must equal no.
        TestSupport.waitFor(() -> server.reports.stream().filter(r -> r.get("path").equals(path)
                && (no == null || no.equals(r.get("out_trade_no")))).peek(r -> found[0] = r).count() > 0);
        return found[0];
    }

    private static void installWeChat() {
        // Adding a package named com.tencent.mm to the shadow package manager makes the app see
        // that client as installed for the rest of the test.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Shows type, amount, price, activity text and saved prepaid phone; WeChat listed only when installed; links and back. */
    @Test
    public void showsOrderAndOptions() {
        // The key is "vip_phone_bill" plus the user id, so user 10001's saved number is prefilled
        // in the prepaid field.
        PrefStore.putString("vip_phone_bill10001", "13912345678");
        PayActivity1 a = pay(tag("Vip", 102, true));
        assertEquals("会员类型：", text(a, R.id.yh_pay_main_pay_title_tx));
        assertEquals("n102", text(a, R.id.yh_pay_main_pay_num_tx));
        assertEquals("¥30", text(a, R.id.yh_pay_main_pay_price_tx));
        assertEquals("13912345678", text(a, R.id.yh_pay_main_prepaid_edt));
        // Two groups are listed while com.tencent.mm is absent; after installWeChat, the same kind
        // of screen lists three.
        assertEquals(2, options(a).getExpandableListAdapter().getGroupCount());
        a.findViewById(R.id.yh_pay_main_terms_tx).performClick();
        assertEquals(TermsServiceActvity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.yh_pay_main_prepaid_tx).performClick();
        assertEquals(EventDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.yh_pay_main_back_ly).performClick();
        // Back opens ExitConfirmDialog instead of finishing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitConfirmDialog);
        assertFalse(a.isFinishing());

        installWeChat();
        PayTag recharge = tag("Recharge", 202, false);
        recharge.setDescription("首充加赠10%");
        a = pay(recharge);
        assertEquals("银币数量：", text(a, R.id.yh_pay_main_pay_title_tx));
        assertEquals("首充加赠10%", text(a, R.id.yh_pay_main_activity_detail_desc_tx));
        assertEquals(View.VISIBLE, a.findViewById(R.id.yh_pay_main_activity_desc_ly).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.yh_pay_main_prepaid_ly).getVisibility());
        assertEquals(3, options(a).getExpandableListAdapter().getGroupCount());
    }

    /** Alipay pays through AlipayPayer and reports the failure; with usewap the WAP flow ends in the unpaid toast and report. */
    @Test
    public void alipayFailureIsReported() throws Exception {
        PayActivity1 a = pay(tag("Vip", 101, false));
        choose(a, 0);
        Map<String, String> r = report("/report/payfailure", server.lastOrder());
        assertEquals("1", r.get("way2pay"));
        assertNotEquals("9000", r.get("err_code"));
        assertEquals("false", r.get("usewap"));

        // With usewap set on the server, the next order takes the WAP flow, which reads network
        // state, so the LTE mobile network is set up before the click.
        server.usewap = true;
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // mTypeName is written by reflection so that getTypeName() returns "MOBILE" for this
        // network.
        ReflectionHelpers.setField(lte, "mTypeName", "MOBILE");
        PayActivity1 b = pay(tag("Recharge", 201, false));
        shadowOf(b.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(lte);
        shadowOf(b.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // READ_PHONE_STATE is granted so the app may read the telephony network type.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        choose(b, 0);
        TestSupport.waitFor(() -> "很抱歉，您似乎并未支付成功！".equals(ShadowToast.getTextOfLatestToast()));
        r = report("/report/payfailure", server.lastOrder());
        assertEquals("true", r.get("usewap"));
        // Waits for an init report to arrive; only its arrival is checked.
        report("/lorrotro/init", null);
        // An LTE connection is reported in the fastest category, 3G ("3"), not as 2G.
        JSONObject device = new JSONObject(report("/lorrotro/pay", null).get("body")).getJSONObject("device_info");
        assertEquals("3", device.getString("networkType"));
    }

    /** A VIP phone in the wrong format is refused with no order; a right one goes with the order and is saved. */
    @Test
    public void vipPhoneIsChecked() throws Exception {
        PayActivity1 a = pay(tag("Vip", 102, true));
        ((TextView) a.findViewById(R.id.yh_pay_main_prepaid_edt)).setText("12345");
        choose(a, 0);
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
        assertTrue(server.orders.isEmpty());

        a = pay(tag("Vip", 102, true));
        ((TextView) a.findViewById(R.id.yh_pay_main_prepaid_edt)).setText("13912345678");
        choose(a, 0);
        // The order is created off the main thread, so the test polls until the server holds it.
        TestSupport.waitFor(() -> server.lastOrder() != null);
        assertEquals("13912345678", server.orders.get(server.lastOrder()).getString("phone"));
        assertEquals("13912345678", PrefStore.getString("vip_phone_bill10001"));
        // Waits for this order's failure report, so the payment attempt has run to its end before
        // the test returns.
        report("/report/payfailure", server.lastOrder());
    }

    /** UnionPay creates the order and opens MyUpPayActivity with its tn. */
    @Test
    public void unionPayOpensControlWithTn() throws Exception {
        PayActivity1 a = pay(tag("Vip", 101, false));
        choose(a, 1);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // read it on the next line.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyUpPayActivity.class.getName(), next.getComponent().getClassName());
        // The tn is "tn" followed by the order number the server issued for this order.
        assertEquals("tn" + server.lastOrder(), next.getStringExtra("yinlian_tn"));
    }

    private PayActivity1 payPaidByWeChat() throws Exception {
        // Orders from earlier in the same test stay on the server, so the count taken before the
        // click tells the wait when this call's own order exists.
        int before = server.orders.size();
        PayActivity1 a = pay(tag("Vip", 101, false));
        choose(a, 0);
        TestSupport.waitFor(() -> server.orders.size() > before);
        server.markPaid(server.lastOrder());
        TestSupport.waitFor(() -> {
            // Each poll advances the main looper by 1.5 s so that scheduled status checks can run,
            // until a ConfirmDialog is showing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof ConfirmDialog && d.isShowing();
        });
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        return a;
    }

    /** A test-paid order refreshes the user (666) and closes; without a bound phone BindPhoneDialog, then 777 opens PhoneBoundActivity. */
    @Test
    public void paidOrderRefreshesUserOrBindsPhone() throws Exception {
        installWeChat();
        // With a non-empty bound phone, the paid order refreshes the user and closes; the second
        // half sets it empty to reach BindPhoneDialog.
        PrefStore.putString("bound_phone_number", "13900000000");
        PayActivity1 a = payPaidByWeChat();
        TestSupport.waitFor(a::isFinishing);
        assertTrue(MyApplication.isVip());
        // After the refresh, isTop reports the customer-service conversation "YOUR_KEFU_ID" as on
        // top.
        assertTrue(RongIM.getInstance().isTop(Conversation.ConversationType.CUSTOMER_SERVICE, "YOUR_KEFU_ID"));

        PrefStore.putString("bound_phone_number", "");
        PayActivity1 b = payPaidByWeChat();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        ((BindPhoneDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        TestSupport.waitFor(b::isFinishing);
        // Confirming BindPhoneDialog finishes the activity and starts PhoneBoundActivity.
        assertEquals(PhoneBoundActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    /** The UnionPay control's pay_result success, fail, cancel and other become the broadcasts and the toast. */
    @Test
    public void unionPayResultsBecomeBroadcasts() {
        // Each row holds the control's result, the expected toast and the expected errCode; the
        // loop derives the expected action and errString from the result.
        String[][] cases = {{"success", "支付成功！", null}, {"fail", "支付失败！", "01"}, {"cancel", "取消支付", "02"}, {"other", "", null}};
        for (String[] c : cases) {
            // The static nextResult picks the pay_result the control activity returns when it is
            // built.
            com.unionpay.uppay.PayActivity.nextResult = c[0];
            MyUpPayActivity up = Robolectric.buildActivity(MyUpPayActivity.class,
                    new Intent().putExtra("yinlian_tn", "tn1")).setup().get();
            Intent control = shadowOf(up).getNextStartedActivityForResult().intent;
            assertEquals("tn1", control.getStringExtra("tn"));
            // Building the control activity with the intent MyUpPayActivity sent makes it set its
            // result code and data, which receiveResult then feeds back to MyUpPayActivity.
            Activity pay = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, control).setup().get();
            // Broadcasts are cleared first, so the last entry read below comes from this result
            // alone.
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
            shadowOf(up).receiveResult(control, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            Intent b = sent.get(sent.size() - 1);
            assertEquals(c[0].equals("success") ? "action_order_payment_success" : "action_order_payment_failed", b.getAction());
            assertEquals(3, b.getIntExtra("way2pay", 0));
            assertEquals(c[2], b.getStringExtra("errCode"));
            // Success carries no errString; every other result, including "other", carries its own
            // pay_result text and uses the failed action.
            assertEquals(c[0].equals("success") ? null : c[0], b.getStringExtra("errString"));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // MyUpPayActivity finishes after each of the four results.
            assertTrue(up.isFinishing());
        }
    }
}
