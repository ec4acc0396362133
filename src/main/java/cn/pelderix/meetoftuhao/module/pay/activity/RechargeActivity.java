/*
 * Shows the recharge tiers fetched from the server in a grid, lets the user pick one and passes
 * the chosen PayTag to PayActivity1 for payment. The grid adapter reports a tapped tier through
 * the handler (what 31), which stores it in selectedTag and updates the price and remark labels.
 * The recharge button stays disabled until the tier list (request 111) arrives. On resume, a
 * stored success flag triggers a balance refresh (request 120) that writes new coin values into
 * MyApplication.currentUser. On leaving, that balance is compared with the one captured on entry:
 * if it is unchanged an exit confirmation appears, otherwise the screen just closes.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.api.ApiRequest;
import cn.pelderix.meetoftuhao.parser.ExtraParser;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeCreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.RechargeGridAdapter;
import cn.pelderix.meetoftuhao.module.pay.view.ExitConfirmDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.SessionJumper;

import frame.http.response.ApiResponse;
import frame.util.PrefStore;

import java.text.DecimalFormat;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity {

    /**
     * Tier last reported by the adapter; it stays null until the first what-31 message arrives,
     * and it is what the recharge button passes on.
     */
    private PayTag selectedTag;

    /**
     * Filled only from the response to request 111, so it is still null when the adapter is first
     * built in onCreate.
     */
    private Vector<PayTag> payTags; // 充值档位List

    private GridView gridView = null;

    private RechargeGridAdapter adapter = null;

    private Button rechargeBtn;

    private TextView priceTx;

    private TextView msgTx;

    /**
     * Balance on entry, formatted with "#,##0", so 12345.6 becomes "12,346"; because the check
     * compares strings, balances that round to the same whole number count as unchanged.
     */
    private String originalBalance;// 进入页面时的余额

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 31:
                    // The message object is the tapped tier, and its pay type is set to "Recharge"
                    // before it is shown or sent on.
                    selectedTag = (PayTag) msg.obj;
                    selectedTag.setPayType("Recharge");
                    showSelectedTierPrice();
                    break;
            }
        }
    };

    /**
     * Writes the tier price into priceTx and the remark, in parentheses, into msgTx; a null or
     * empty remark clears msgTx so an earlier tier's remark does not stay on screen.
     */
    private void showSelectedTierPrice() {
        priceTx.setText("售价：" + selectedTag.getPrice() + "元");
        if (selectedTag.getRemark() != null && selectedTag.getRemark().length() > 0) {
            msgTx.setText("(" + selectedTag.getRemark() + ")");
        } else {
            msgTx.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copied into the static MyApplication.otherClass only when present; without the extra, a
        // value set earlier stays and still decides which event trackJumpBack reports.
        Class<?> openActivityBackClass = (Class<?>) getIntent().getSerializableExtra("jump_class_after_openvip_success");
        MobclickAgentUtil.reportMatchSecond();
        MobclickAgentUtil.reportMatchSecondSub();

        if (openActivityBackClass != null) {
            MyApplication.otherClass = openActivityBackClass;
        }

        // With no logged-in user, login opens with this class as the return target and the
        // activity finishes before any view is set up.
        if (MyApplication.getMyUserId() == null) {
            SessionJumper.jumpToLogin(getSelf(), RechargeActivity.class);
            this.finish();
        } else {
            originalBalance = "" + new DecimalFormat("#,##0").format(MyApplication.currentUser.getCoin());
            setContentView(R.layout.yh_pay_finance_recharge);
            rechargeBtn = (Button) findViewById(R.id.recharge_btn);
            // Disabled until onResponse receives the tier list.
            rechargeBtn.setEnabled(false);
            gridView = (GridView) findViewById(R.id.finance_recharge_gridview);
            // Returning true for ACTION_MOVE consumes drags so the grid does not scroll, while
            // down and up events still reach the cells.
            gridView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
                }
            });
            priceTx = (TextView) findViewById(R.id.recharge_price_Tx);
            msgTx = (TextView) findViewById(R.id.recharge_msg_Tx);

            TitleBar titleBar = new TitleBar(getSelf(), findViewById(R.id.yh_top));
            titleBar.setup(R.drawable.x_yh_top_back, "充值");

            // The title bar's back button follows the same balance rule as the back key in
            // onKeyDownDefault.
            titleBar.backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (originalBalance.equals("" + new DecimalFormat("#,##0").format(MyApplication.currentUser.getCoin()))) {
                        showExitDialog();
                    } else {
                        finish();
                    }
                }
            });

            adapter = new RechargeGridAdapter(RechargeActivity.this, payTags, handler);
            // Position 0 is marked selected up front; the button handler continues only while the
            // adapter's selectedPosition is not -1.
            adapter.setSelectedPosition(0);
            gridView.setAdapter(adapter);

            rechargeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (adapter.selectedPosition != -1) {
                        trackJumpBack();
                        Intent intent = new Intent();
                        intent.setClass(RechargeActivity.this, PayActivity1.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PayTag", selectedTag);
                        intent.putExtras(bundle);
                        RechargeActivity.this.startActivity(intent);
                    }
                }
            });

            // dismissProgress in onResponse closes this loading dialog; 111 is the request code
            // that onResponse matches to fill the grid.
            showLoadingDialog(null);
            ApiRequest.getRechargeTiers().send(getSelf(), 111);
        }
    }

    // 按跳转至充值页的来源页面进行埋点
    private void trackJumpBack() {
        // Compares by identity against five screen classes and reports one event per match; a null
        // or any other class reports nothing.
        if (MyApplication.otherClass != null) {
            if (MyApplication.otherClass == ChargeCreateDateActivity.class) {
                MobclickAgentUtil.reportProfileThirdSubDetail();
            } else if (MyApplication.otherClass == ReplyListActivity.class) {
                MobclickAgentUtil.reportReplyStatus();
            } else if (MyApplication.otherClass == FreeReplyDateActivity.class) {
                MobclickAgentUtil.reportDetailThirdFirstSub();
            } else if (MyApplication.otherClass == ChargeReplyDateActivity.class) {
                MobclickAgentUtil.reportDetailFourthSub();
            } else if (MyApplication.otherClass == ChatFragmentActivity.class) {
                MobclickAgentUtil.reportSayHelloActionOtherDetail();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the PrefStore flag is set, the balance is fetched again under request code 120 so
        // the exit check sees the new coin value.
        if (PrefStore.getBoolean("jm_charge_success")) {
            showLoadingDialog("refresh_balance");
            ApiRequest.getBalance().send(getSelf(), 120, "refresh_balance");
        }
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        dismissProgress();
        JSONObject json = response.getJson();
        // A non-zero ret shows the server's msg as a toast and skips both branches below, so a
        // failed tier request leaves the button disabled.
        int ret = json.optInt("ret");
        if (ret != 0) {
            showToast("" + json.optString("msg"));
        }

        if (ret == 0) {
            if (requestCode == 111) {
                rechargeBtn.setBackgroundResource(R.drawable.btn_financial_management_top_up);
                rechargeBtn.setEnabled(true);
                // The parsed tiers replace payTags and are handed to the adapter, which redraws
                // the grid.
                payTags = ExtraParser.parsePayTags(json);
                adapter.setData(payTags);
            }

            if (requestCode == 120) {
                dismissProgress();
                // The balance compared on exit is read from MyApplication.currentUser.
                MyApplication.currentUser.setCoin(json.optDouble("coin"));
                MyApplication.currentUser.setFCoin(json.optDouble("fcoin"));
                MyApplication.saveUserData();
            }
        }
    }

    /**
     * Confirming finishes the activity; onCancel has an empty body, so the screen stays open.
     */
    private void showExitDialog() {
        ExitConfirmDialog dialog = new ExitConfirmDialog(RechargeActivity.this, 1);
        dialog.setConfirmListener(new ExitConfirmDialog.ExitConfirmListener() {
            @Override
            public void onConfirm() {
                RechargeActivity.this.finish();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
        // While the balance string still equals the entry value, the dialog is shown and true is
        // returned instead of the base handling; once the balance has changed, the key goes to
        // super.onKeyDownDefault.
        if (originalBalance.equals("" + new DecimalFormat("#,##0").format(MyApplication.currentUser.getCoin()))) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyDownDefault(keyCode, event);
        }
    }
}
