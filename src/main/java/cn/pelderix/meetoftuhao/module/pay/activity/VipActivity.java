/*
 * Shows the VIP page. Members see a panel with their nickname, avatar and days left; others see
 * packages, privileges and an auto-scrolling phone-bill list. Package data comes from
 * requestVipTypes(1) and is handled in onResponse under code 123, which builds the list adapters.
 * The package adapter reports a chosen row through the handler (what 123, index in obj), which
 * turns it into a PayTag and opens PayActivity1. refreshVipState runs at setup and on each resume,
 * so the layout switches once membership in MyApplication changes, and non-members who leave get
 * an exit confirmation first.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.api.ApiRequest;
import cn.pelderix.meetoftuhao.parser.ExtraParser;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipPhoneAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipPackageAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipPrivilegeAdapter;
import cn.pelderix.meetoftuhao.module.pay.view.ExitConfirmDialog;
import cn.pelderix.meetoftuhao.utils.ActivityUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.AnalyticsEvents;
import frame.http.response.ApiResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VipActivity extends BaseActivity {

    /**
     * Set from the response to request 123; the handler indexes its package list, so selecting a
     * package depends on that response having arrived.
     */
    private Vip vip; // 会员vip列表

    private VipTag selectedVipTag;

    /**
     * Row index taken from the adapter's message; a null obj makes the handler do nothing.
     */
    private Integer selectedIndex;  // 套餐的index

    private PayTag payTag;

    private SimpleDraweeView headImg;

    private TextView nameTx;

    private ImageView renewImg;

    private TextView endTimeTx;

    private RelativeLayout isVipLayout;

    private LinearLayout noVipLayout;

    private LinearLayout backLayout;

    private LinearLayout phoneLayout;

    private LinearLayout phoneBillLayout;
    private RelativeLayout freeDescLayout;

    private ListView packageListView;    // 套餐 listView

    private ListView privilegeListView;  // 特权 listView

    private ListView phoneListView;     // 电话费 listView

    private VipPackageAdapter packageAdapter;

    private VipPhoneAdapter phoneAdapter;

    private VipPrivilegeAdapter privilegeAdapter;

    /**
     * Decides which block initViews shows: "yes", the default, shows the free description, and any
     * other non-empty value from the is_show_free_desc extra shows the phone-bill block instead.
     */
    private String freeDesc = "yes";

    private boolean isFromSayHello;

    /**
     * Starting auto-scroll position; each tick increments it before scrolling, so with 10 rows the
     * list first goes to row 5, then 6 through 9, then wraps to 0.
     */
    int phoneIndex = 4;
    /**
     * Created when phone bills arrive and cancelled in onDestroy.
     */
    Timer scrollTimer;

    /**
     * Follows the chosen package's contract type: 0 gives false, any other value gives true, and
     * the result is copied into the PayTag.
     */
    private Boolean isContract = false;
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 123:
                    selectedIndex = (Integer) msg.obj;
                    if (selectedIndex != null) {
                        selectedVipTag = vip.getPackages().get(selectedIndex);
                        payTag = new PayTag();
                        // A new PayTag is built from the chosen package on every tap, carrying its
                        // id, duration, price as text, name, description and the "Vip" pay type.
                        payTag.setProductId(selectedVipTag.getProductId());
                        payTag.setDuration(selectedVipTag.getDuration());
                        payTag.setPriceText("" + selectedVipTag.getPrice());
                        payTag.setName(selectedVipTag.getName());
                        payTag.setPayType("Vip");
                        payTag.setDescription(selectedVipTag.getDescription());
                        if (selectedVipTag.getContractType() == 0) {
                            isContract = false;
                        } else {
                            isContract = true;
                        }
                        payTag.setContract(isContract);
                        // 友盟统计
                        MobclickAgentUtil.reportChoosePackage();

                        Intent intent = new Intent();
                        intent.setClass(VipActivity.this, PayActivity1.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PayTag", payTag);
                        // isFromSayHello is passed along with the PayTag so the payment screen
                        // gets the same origin flag.
                        bundle.putBoolean("isFromSayHello", isFromSayHello);
                        intent.putExtras(bundle);
                        VipActivity.this.startActivity(intent);
                        if (isFromSayHello) {
                            MobclickAgentUtil.reportSayHelloChoiceVip(payTag.getPrice());
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 友盟统计
        MobclickAgentUtil.reportEnterVip();

        // Extras are read before initViews because freeDesc, set from them, decides which block
        // initViews shows.
        readIntentExtras();
        setContentView(R.layout.vip_main);
        initViews();

        showLoadingDialog("");
        // Here 123 is the request code that onResponse matches; the handler uses the same number
        // separately as the message code for package taps.
        ApiRequest.requestVipTypes(1).send(getSelf(), 123);

        AnalyticsEvents.enterVip();
    }

    private void readIntentExtras() {
        Class<?> openActivityBackClass = (Class<?>) getIntent().getSerializableExtra("jump_class_after_openvip_success");
        String becauseWhoUserId = getIntent().getStringExtra("because_who_user_id");
        String toShowFreeDesc = getIntent().getStringExtra("is_show_free_desc");

        isFromSayHello = getIntent().getBooleanExtra("isFromSayHello", false);

        // Empty or absent extras leave the default and the static MyApplication fields unchanged;
        // only values that are present overwrite them.
        if (!TextUtils.isEmpty(toShowFreeDesc)) {
            freeDesc = toShowFreeDesc;
        }

        if (!TextUtils.isEmpty(becauseWhoUserId)) {
            MyApplication.becauseWhoUserId = becauseWhoUserId;
        }

        if (openActivityBackClass != null) {
            MyApplication.otherClass = openActivityBackClass;
        }

        if (isFromSayHello) {
            MobclickAgentUtil.reportSayHelloEnterVip();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the one that
        // started the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshVipState();
    }

    /**
     * Parses an end time in "yyyy-MM-dd HH:mm:ss" in the device time zone and returns whole days
     * until then, truncated toward zero: 36 hours ahead gives 1 and 30 hours past gives -1. A null
     * or unparsable string is caught and gives 0.
     */
    private long parseDaysLeft(String time) {
        long result = 0L;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // 当前时间
            Date curDate = new Date(System.currentTimeMillis());

            Date futureDate = simpleDateFormat.parse(time);

            // The divisor is the number of milliseconds in a day, 86,400,000.
            result = (futureDate.getTime() - curDate.getTime()) / (60 * 60 * 1000 * 24L);
        } catch (Exception e) {

        }

        return result;
    }

    @Override
    public void onResponse(ApiResponse response, int action) {
        dismissProgress();
        JSONObject json = response.getJson();
        // Codes 114 to 117 check the field code, while 123 checks ret; on failure each case shows
        // a different response field as a toast.
        switch (action) {
            case 114:
                if (json.optInt("code") == 0) {
                    try {
                        // If payData is missing, optJSONObject returns null and the chained call
                        // throws; that error, or a failure to start the view intent, ends in the
                        // generic error toast.
                        Uri uri = Uri.parse(json.optJSONObject("payData").optString("deeplink"));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast("出现未知错误");
                    }
                } else {
                    showToast(response.getString("status"));
                }
                break;

            case 115:
                if (json.optInt("code") == 0) {
                    ConfirmDialog tipDialog = new ConfirmDialog(VipActivity.this, R.style.Dialog);
                    // A single-button notice: the cancel button is hidden and only confirm,
                    // labelled "确定", remains.
                    tipDialog.setMessage(response.getString("status") + "\r\n这个弹框代表免密支付成功，即已签约用户直接扣款");
                    tipDialog.cancelButton.setVisibility(View.GONE);
                    tipDialog.confirmButton.setText("确定");
                    tipDialog.show();
                } else {
                    showToast(response.getString("status"));
                }
                break;

            case 116:
                if (json.optInt("code") == 0) {
                    showToast("解约成功");
                } else {
                    showToast(response.getString("info"));
                }

                break;

            case 117:
                if (json.optInt("code") == 0) {
                    try {
                        Uri uri = Uri.parse(json.optJSONObject("payData").optString("deeplink"));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast("出现未知错误");
                    }
                } else {
                    showToast(response.getString("msg"));
                }
                break;

            case 123:
                if (json.optInt("ret") == 0) {
                    vip = ExtraParser.parseVip(json);

                    // Each list gets an adapter and is then sized by fitListHeight, so all its
                    // rows are laid out at full height.
                    packageAdapter = new VipPackageAdapter(getSelf(), vip.getPackages(), handler);
                    packageListView.setAdapter(packageAdapter);
                    fitListHeight(packageListView);

                    privilegeAdapter = new VipPrivilegeAdapter(getSelf(), vip.getPrivileges(), handler);
                    privilegeListView.setAdapter(privilegeAdapter);
                    fitListHeight(privilegeListView);

                    // The phone-bill list and its timer are set up only when the response has at
                    // least one bill.
                    if (vip.getPhoneBills() != null && vip.getPhoneBills().size() > 0) {
                        phoneAdapter = new VipPhoneAdapter(getSelf(), vip.getPhoneBills(), handler);
                        phoneListView.setAdapter(phoneAdapter);

                        // 每2秒自动滚动到下一项
                        scrollTimer = new Timer();
                        scrollTimer.schedule(new TimerTask() {
                            public void run() {
                                // TimerTask runs on the timer's background thread, so the index
                                // update and scroll are posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        phoneIndex++;
                                        // Wraps to row 0 once the index reaches the item count;
                                        // with 3 rows and the starting value 4, the first tick
                                        // goes straight to row 0.
                                        if (phoneIndex >= phoneListView.getCount()) {
                                            phoneIndex = 0;
                                        }

                                        phoneListView.smoothScrollToPosition(phoneIndex);
                                    }
                                });
                            }
                        }, 0, 2000);
                    }
                } else {
                    showToast(response.getString("msg"));
                }
                break;

        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Back from a non-member opens the exit dialog, while members close at once; the renew
            // image opens VipRenewActivity.
            switch (view.getId()) {
                case R.id.vip_back_ly:
                    if (!MyApplication.isVip()) {
                        showExitDialog();
                    } else {
                        VipActivity.this.finish();
                    }
                    break;
                case R.id.vip_renew_img:
                    openActivity(VipRenewActivity.class);
                    break;
            }
        }
    };

    /**
     * Sets a ListView's height to the total of its rows so it shows all of them. Each row is built
     * through the adapter and measured with unspecified size constraints by measure(0, 0). For
     * example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304. It returns early when
     * no adapter is set, and VipRenewActivity reuses it.
     */
    public static void fitListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int dividerHeight;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); ++i) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        dividerHeight = listView.getDividerHeight();
        params.height = totalHeight + dividerHeight * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    private void initViews() {
        freeDescLayout = (RelativeLayout) findViewById(R.id.vip_novip_free_desc_rl);

        phoneBillLayout = (LinearLayout) findViewById(R.id.vip_phone_bill_ll);

        phoneLayout = (LinearLayout) findViewById(R.id.vip_phone_ll);

        isVipLayout = (RelativeLayout) findViewById(R.id.vip_isvip_rl);
        noVipLayout = (LinearLayout) findViewById(R.id.vip_novip_ll);

        packageListView = (ListView) findViewById(R.id.vip_package_lv);
        phoneListView = (ListView) findViewById(R.id.vip_phone_lv);
        privilegeListView = (ListView) findViewById(R.id.vip_privileges_lv);

        headImg = (SimpleDraweeView) findViewById(R.id.vip_head_img);
        nameTx = (TextView) findViewById(R.id.vip_name_tx);
        renewImg = (ImageView) findViewById(R.id.vip_renew_img);
        renewImg.setOnClickListener(clickListener);
        endTimeTx = (TextView) findViewById(R.id.vip_endtime_tx);

        backLayout = (LinearLayout) findViewById(R.id.vip_back_ly);
        backLayout.setOnClickListener(clickListener);

        // refreshVipState needs the layouts and text views found above, so it runs only after the
        // lookups.
        refreshVipState();

        if (TextUtils.equals(freeDesc, "yes")) {
            freeDescLayout.setVisibility(View.VISIBLE);
            phoneBillLayout.setVisibility(View.GONE);
        } else {
            freeDescLayout.setVisibility(View.GONE);
            phoneBillLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshVipState() {
        // Switches between the member panel and the purchase layout based on
        // MyApplication.isVip(), hiding the phone-bill area for members. Member details come from
        // MyApplication.currentUser, with the avatar path expanded through
        // ActivityUtils.getFullUrl.
        if (MyApplication.isVip()) {
            isVipLayout.setVisibility(View.VISIBLE);
            noVipLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);

            nameTx.setText(MyApplication.currentUser.getNickname());
            headImg.setImageURI(Uri.parse(ActivityUtils.getFullUrl(MyApplication.currentUser.getHeadUrl())));
            endTimeTx.setText("剩余会员时间：" + parseDaysLeft(MyApplication.currentUser.getVipEndTime()) + "天");
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            isVipLayout.setVisibility(View.GONE);
            noVipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the periodic task so it no longer posts scrolls to this activity's list
        // after destruction.
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

    /**
     * Confirming finishes the activity; onCancel has an empty body, so the page stays open.
     */
    private void showExitDialog() {
        ExitConfirmDialog dialog = new ExitConfirmDialog(VipActivity.this, 1);
        dialog.setConfirmListener(new ExitConfirmDialog.ExitConfirmListener() {
            @Override
            public void onConfirm() {
                VipActivity.this.finish();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
        // Non-members get the exit dialog and true is returned instead of the base handling;
        // members fall through to super.onKeyDownDefault.
        if (!MyApplication.isVip()) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyDownDefault(keyCode, event);
        }
    }
}
