/*
 * Runs the payment screen for either a silver-coin recharge or a VIP purchase, described by a
 * PayTag from the launching intent. A tap on a pay option goes through the Handler to
 * submitPayOrder, which creates an order on the server; the reply comes back to onResponse under
 * the same message code and starts the WeChat SDK, AlipayPayer, the union-pay activity or the
 * com.lorrotro.webpay web flow. Payment outcomes arrive as local broadcasts that this screen also
 * sends itself. paymentReceiver then records analytics, refreshes the user's data and routes to
 * phone binding or back to the caller. The adapter's clickable flag and lastSubmitTime gate each
 * order, and restorePayList reopens the list once an order request has answered.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequest;
import cn.pelderix.meetoftuhao.bean.BankCard;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.RechangeCard;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.pay.adapter.PayOptionAdapter;
import cn.pelderix.meetoftuhao.module.pay.model.PayOption;
import cn.pelderix.meetoftuhao.module.pay.model.PayOptionChild;
import cn.pelderix.meetoftuhao.module.pay.view.AnimatedExpandableListView;
import cn.pelderix.meetoftuhao.module.pay.view.BindPhoneDialog;
import cn.pelderix.meetoftuhao.module.pay.view.ExitConfirmDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.parser.ExtraParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.ActivityUtils;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import frame.analytics.AnalyticsEvents;
import frame.analytics.LocalMicrospotUtil;
import frame.analytics.service.MyBackService;
import frame.http.response.ApiResponse;
import frame.util.PrefStore;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Integer message codes are shared between Handler messages and ApiRequest callbacks, so one code
 * (111 to 115, or 212) follows a single payment attempt from the click through to its server
 * reply.
 */
public class PayActivity1 extends BaseActivity implements
        View.OnClickListener, ExpandableListView.OnGroupClickListener {
    private LinearLayout backLayout;// 返回
    private AnimatedExpandableListView payListView;// 支付选择列表
    private LinearLayout prepaidLayout;// 话费充值
    private EditText prepaidEdit;// 手机输入
    private TextView prepaidText;// 充值详情
    private LinearLayout activityDescLayout;
    private TextView activityDetailDescText;
    private TextView titleText;// 购买类别
    private TextView payNumText;// 购买数量
    private TextView priceText;// 支付金额
    private TextView termsText;// 条款

    private BindPhoneDialog bindPhoneDialog;

    /**
     * One WeChat API instance serves both the install check in initPayOptions and the sendReq in
     * onResponse.
     */
    private IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * One request object is reused for every WeChat order; all of its signed fields are
     * overwritten before each sendReq.
     */
    private PayReq payReq;// 微信支付信息
    private String payData;// 支付宝支付数据
    private String unionPayTn;// 银联流水单号
    /**
     * Set from the create-order reply for the Alipay, WeChat and union-pay paths; the failure
     * branch of paymentReceiver sends a failure report only when it is non-empty.
     */
    private String outTradeNo;// 通用订单号
    private PayOptionAdapter payAdapter;// 支付方式列表适配器

    private ConfirmDialog payConfirmDialog;
    private boolean fromSayHello;
    private PayTag payTag;// 用户支付跳转参数

    /**
     * Used both as the Handler `what` for the delayed question and as the message code of the
     * follow-up result query, so the query's reply lands in the matching onResponse case.
     */
    private final int confirmMessageCode = 212;// 微信支付发起后，该消息用于弹窗询问用户是否已完成支付
    /**
     * Also the minimum gap between two order submissions in submitPayOrder.
     */
    private final int confirmDelayMillis = 1500;// 弹出支付确认对话框的延迟时间
    /**
     * Starts at 0, so the first submission always passes the time check.
     */
    private long lastSubmitTime = 0;// 上次提交支付请求的时间

    /**
     * Becomes true only after the web-pay SDK reports a successful init, so later web payments
     * skip init.
     */
    private boolean webPayReady = false;// 掌灵支付可用
    /**
     * Runs on the main thread, so each branch may touch views and dialogs directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case confirmMessageCode:// 延迟确认是否完成支付
                    final String orderNo = (String) msg.obj;
                    // The dialog is built once and then reused; only its listener is replaced on
                    // each show.
                    if (payConfirmDialog == null) {
                        payConfirmDialog = new ConfirmDialog(PayActivity1.this, R.style.Dialog);
                        payConfirmDialog.setCancelable(false);
                        payConfirmDialog.setMessage("是否已完成本次支付？");
                        payConfirmDialog.cancelButton.setText("未完成");
                        payConfirmDialog.confirmButton.setText("已完成");
                        payConfirmDialog.confirmButton.setTag("123");
                    }
                    // The listener is replaced each time so that the query uses the order number
                    // of the latest WeChat payment, not that of the one that first built the
                    // dialog.
                    payConfirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            showLoadingDialog(null);
                            ApiRequest.queryPayResult("weixin", orderNo).send(PayActivity1.this.getSelf(), confirmMessageCode);
                        }
                    });
                    payConfirmDialog.show();
                    break;
                // Cases 111 to 115 each call submitPayOrder with a channel code, a w2pay value and
                // their own message code, so onResponse can tell which payment path the server is
                // answering.
                case 111:// 支付宝支付，不同的渠道包会有不同的计费方式
                    if ("skinPeeler".equals("youyuan")) {
                        submitPayOrder(4, null, 1, 111);
                    } else if ("skinPeeler".equals("legion_xmoptimus")) {
                        submitPayOrder(101, null, -1, 111);
                    } else if ("skinPeeler".contains("legion_cutleek")) {
                        submitPayOrder(102, null, -1, 111);
                    } else if ("skinPeeler".equals("bjmeet_pretty")) {
                        submitPayOrder(201, null, -1, 111);
                    } else {// 默认计费
                        submitPayOrder(1, null, -1, 111);
                    }
                    break;
                case 112:// 微信支付
                    if ("skinPeeler".equals("youyuan")) {
                        submitPayOrder(4, null, 2, 112);
                    } else if ("skinPeeler".equals("skinPeeler")) {
                        submitPayOrder(5, null, -1, 112);
                    } else if ("skinPeeler".contains("cimob_offolive")) {
                        submitPayOrder(6, null, -1, 112);
                    } else if ("skinPeeler".equals("cimob_xmviolet")) {
                        submitPayOrder(7, null, -1, 112);
                    } else if ("skinPeeler".equals("legion_xmoptimus")) {
                        submitPayOrder(8, null, -1, 112);
                    } else if ("skinPeeler".contains("legion_cutleek")) {
                        submitPayOrder(9, null, -1, 112);
                    } else if ("skinPeeler".equals("bjmeet_pretty")) {
                        submitPayOrder(10, null, -1, 112);
                    } else {
                        submitPayOrder(2, null, -1, 112);
                    }
                    break;
                case 113:// 银联支付
                    submitPayOrder(3, null, -1, 113);
                    break;
                case 114:// 银行卡支付
                    // Cases 114 and 115 expect msg.obj to carry the card chosen in a child row;
                    // the adapter is given this handler in initPayOptions.
                    BankCard bankCard = (BankCard) msg.obj;
                    submitPayOrder(4, bankCard, 3, 114);
                    break;
                case 115:// 话费充值卡支付
                    RechangeCard rechangeCard = (RechangeCard) msg.obj;
                    submitPayOrder(4, rechangeCard, 4, 115);
                    break;
                // Shows msg.obj as a toast only when it is a non-empty string.
                case 444:
                    String tips = (String) msg.obj;
                    if (!TextUtils.isEmpty(tips)) {
                        showToast(tips);
                    }
                    break;
                // Asks the user to bind a phone after a successful payment; paymentReceiver posts
                // this code when no bound phone number is stored.
                case 888:
                    if (bindPhoneDialog == null) {
                        bindPhoneDialog = new BindPhoneDialog(PayActivity1.this, R.style.Dialog);
                        bindPhoneDialog.setListener(new BindPhoneDialog.Listener() {
                            @Override
                            public void unreceived() {
                                showLoadingDialog(null);
                                // Message code 666 leads to finishAfterPay in onResponse, so
                                // dismissing the binding leaves the screen as usual.
                                ApiRequest.refreshUserInfo(payTag.getUserId(), 0).send(getSelf(), 666, "refresh");
                            }

                            @Override
                            public void received() {
                                showLoadingDialog(null);
                                // Message code 777 leads onResponse to open PhoneBoundActivity
                                // after the refresh, whatever its result code.
                                ApiRequest.refreshUserInfo(payTag.getUserId(), 0).send(getSelf(), 777, "refresh");
                            }
                        });
                    }
                    bindPhoneDialog.show();
                    break;
            }
        }
    };
    /**
     * Registered in onCreate and unregistered in onDestroy, and it receives broadcasts that this
     * activity sends itself from onResponse and from the web-pay callback.
     */
    private BroadcastReceiver paymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_order_payment_success")) {
                // 友盟统计
                switch (intent.getIntExtra("way2pay", -1)) {
                    case 1:
                        MobclickAgentUtil.countPaySuccessChannel(payTag.getPrice(), 2);
                        break;
                    case 2:
                        MobclickAgentUtil.countPaySuccessChannel(payTag.getPrice(), 3);
                        break;
                    case 3:
                        MobclickAgentUtil.countPaySuccessChannel(payTag.getPrice(), 4);
                        break;
                }

                // 支付成功后，上报广告转化数据
                startService(new Intent(PayActivity1.this, MyBackService.class)
                        .setAction("frame.analytics.service.MyBackService.OCPAConversion")
                        .putExtra("conversionType", "MOBILEAPP_COST")
                        .putExtra("price", payTag.getPrice()));

                LocalMicrospotUtil.startSubmitService(MyApplication.currentUser, MyApplication.flag);
                // 同步会员数据
                if (TextUtils.isEmpty(PrefStore.getString("bound_phone_number"))) {// 未绑定手机时显示绑定手机
                    handler.sendEmptyMessage(888);
                } else {
                    showLoadingDialog(null);
                    ApiRequest.refreshUserInfo(payTag.getUserId(), 0).send(getSelf(), 666, "refresh");
                }
                // Recharge purchases record coin counters. Any other pay type counts as a VIP
                // purchase, which sets a preference flag and inserts and pins a notice in the
                // customer-service conversation.
                if (payTag.getPayType().equals("Recharge")) {
                    MobclickAgentUtil.countRechargeSuccess(payTag.getPrice());
                    MobclickAgentUtil.countRechargeAmount(payTag.getPayNum());
                } else {
                    MobclickAgentUtil.countVipSuccess(payTag.getPrice());
                    MobclickAgentUtil.countVipPrice(payTag.getPrice());
                    PrefStore.putBoolean("BuyVipSuccess", true);
                    InformationNotificationMessage message = InformationNotificationMessage.obtain("您已开启VIP专属客服");
                    RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE, "YOUR_KEFU_ID", MyApplication.getMyUserId() + "", message, null);
                    RongIM.getInstance().setConversationToTop(Conversation.ConversationType.CUSTOMER_SERVICE, "YOUR_KEFU_ID", true, null);

                }
                // A pending "did you finish paying" dialog is dropped once any outcome arrives.
                dismissConfirmDialog();
            } else if (action.equals("action_order_payment_failed")) {
                // Defaults apply when the sender leaves out extras: -1 for way2pay and false for
                // usewap.
                int way2pay = intent.getIntExtra("way2pay", -1);
                String errCode = intent.getStringExtra("errCode");// 错误码
                String errString = intent.getStringExtra("errString");// 错误描述
                boolean usewap = intent.getBooleanExtra("usewap", false);// 是否走WAP支付
                // 上报支付错误信息
                if (!"skinPeeler".equals("youyuan") && !TextUtils.isEmpty(outTradeNo)) {
                    // Message code 0 keeps the failure report out of the toast and restore paths
                    // in onResponse.
                    ApiRequest.reportPayFailure(way2pay, outTradeNo, errCode, errString, usewap).send(getSelf(), 0, "returnPayMsg");
                }
                dismissConfirmDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_pay_main);

        MobclickAgentUtil.countPayPageEvent();
        // PayTag must be loaded before updateViews and initPayOptions read it, and the views must
        // exist before updateViews fills them.
        initPayData();
        initViews();
        updateViews();
        initPayOptions();
        // The receiver is registered only after the list is ready, so a broadcast cannot arrive
        // before payTag and the views exist.
        registerPaymentReceiver();

        // 进入付费页面事件
        AnalyticsEvents.enterPay();
    }

    /**
     * 初始化支付数据
     */
    private void initPayData() {
        // Every later step reads this PayTag without a null check, so the launching intent has to
        // supply it.
        payTag = (PayTag) getIntent().getSerializableExtra("PayTag");
        payReq = new PayReq();
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        fromSayHello = getIntent().getBooleanExtra("isFromSayHello", false);
        if (fromSayHello) {
            MobclickAgentUtil.reportSayHelloEnterPay(payTag.getPrice());
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.yh_pay_main_back_ly);
        payListView = (AnimatedExpandableListView) findViewById(R.id.yh_pay_main_yypay_lv);

        // The header and footer are inflated outside the list and added as list rows, so they
        // scroll with the pay options.
        View headerView = getLayoutInflater().inflate(R.layout.yh_pay_main_header, null);
        prepaidLayout = (LinearLayout) headerView.findViewById(R.id.yh_pay_main_prepaid_ly);
        prepaidEdit = (EditText) headerView.findViewById(R.id.yh_pay_main_prepaid_edt);
        prepaidText = (TextView) headerView.findViewById(R.id.yh_pay_main_prepaid_tx);
        activityDescLayout = (LinearLayout) headerView.findViewById(R.id.yh_pay_main_activity_desc_ly);
        activityDetailDescText = (TextView) headerView.findViewById(R.id.yh_pay_main_activity_detail_desc_tx);
        titleText = (TextView) headerView.findViewById(R.id.yh_pay_main_pay_title_tx);
        payNumText = (TextView) headerView.findViewById(R.id.yh_pay_main_pay_num_tx);
        priceText = (TextView) headerView.findViewById(R.id.yh_pay_main_pay_price_tx);

        View footerView = getLayoutInflater().inflate(R.layout.yh_pay_main_footer, null);
        termsText = (TextView) footerView.findViewById(R.id.yh_pay_main_terms_tx);

        // The header occupies list row 0 ahead of the groups.
        payListView.addHeaderView(headerView);
        payListView.addFooterView(footerView);

        // 设置事件
        backLayout.setOnClickListener(this);
        prepaidText.setOnClickListener(this);
        termsText.setOnClickListener(this);
    }

    /**
     * 更新控件显示
     */
    private void updateViews() {
        // 信息
        if (payTag.getPrepaid() != null && payTag.getPrepaid()) {
            prepaidLayout.setVisibility(View.VISIBLE);
            String phone = PrefStore.getString("vip_phone_bill" + MyApplication.currentUser.getUserId());
            if (!TextUtils.isEmpty(phone)) {
                prepaidEdit.setText(phone);
            }
        } else {
            prepaidLayout.setVisibility(View.GONE);
        }
        // 活动描述
        if (!TextUtils.isEmpty(payTag.getActivityDesc()) && !Boolean.TRUE.equals(payTag.getPrepaid())) {
            activityDescLayout.setVisibility(View.VISIBLE);
            activityDetailDescText.setText(payTag.getActivityDesc());
        } else {
            activityDescLayout.setVisibility(View.GONE);
        }
        // 支付信息
        if (payTag.getPayType().equals("Recharge")) {
            titleText.setText("银币数量：");
        } else {
            titleText.setText("会员类型：");
        }
        payNumText.setText(payTag.getPayNum());
        priceText.setText("¥" + payTag.getPrice());
    }

    /**
     * 初始化支付方式。
     */
    private void initPayOptions() {
        List<PayOption> payOptions = new ArrayList<PayOption>();
        // The WeChat option is listed only when the WeChat app is installed, so a WeChat order
        // cannot start without it.
        if (wxApi.isWXAppInstalled()) {
            payOptions.add(new PayOption(1, "微信支付", R.drawable.pay_icon_weixin, "wechatPay"));
        }
        payOptions.add(new PayOption(1, "支付宝支付",
                R.drawable.pay_icon_zhifubao, "aliPay"));
        if ("skinPeeler".equals("youyuan")) {
            payOptions.add(new PayOption(2, "银联支付", R.drawable.pay_icon_card,
                    null).setChild(new PayOptionChild(1)));
            payOptions.add(new PayOption(2, "话费充值卡支付",
                    R.drawable.pay_icon_rechange_card, null).setChild(new PayOptionChild(2)));
        } else {
            payOptions.add(new PayOption(1, "银联支付",
                    R.drawable.pay_icon_card, "unionPay"));
        }

        payAdapter = new PayOptionAdapter(getSelf(), payOptions, handler);
        payListView.setAdapter(payAdapter);
        payListView.setOnGroupClickListener(this);
        // The list starts out clickable; submitPayOrder locks it and restorePayList unlocks it.
        payAdapter.setClickable(true);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Rows of group type 0 are direct pay options dispatched by payKey; every other type
        // toggles its child panel with the animated list methods.
        int groupType = payAdapter.getGroupType(groupPosition);
        if (groupType == 0) {
            String payType = ((PayOption) payAdapter.getGroup(groupPosition)).payKey;
            if (!TextUtils.isEmpty(payType)) {
                if (payType.equals("aliPay")) {
                    handler.obtainMessage(111).sendToTarget();
                } else if (payType.equals("wechatPay")) {
                    handler.obtainMessage(112).sendToTarget();
                } else if (payType.equals("unionPay")) {
                    handler.obtainMessage(113).sendToTarget();
                }

                //跳转到付款页面 埋点   支付宝 ： 2    微信：3  银联：4
                if (fromSayHello) {
                    if (payType.equals("aliPay")) {
                        MobclickAgentUtil.reportSayHelloSubmitPay(payTag.getPrice(), 2);
                    } else if (payType.equals("wechatPay")) {
                        MobclickAgentUtil.reportSayHelloSubmitPay(payTag.getPrice(), 3);
                    } else if (payType.equals("unionPay")) {
                        MobclickAgentUtil.reportSayHelloSubmitPay(payTag.getPrice(), 4);
                    }
                }
            }
        } else {
            if (payListView.isGroupExpanded(groupPosition)) {
                payListView.collapseGroupWithAnimation(groupPosition);
            } else {
                payListView.expandGroupWithAnimation(groupPosition);
            }
        }
        // Returning true consumes the click, so the list never runs its own expand or collapse on
        // top of the animated one.
        return true;
    }

    private void registerPaymentReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_order_payment_success");
        intentFilter.addAction("action_order_payment_failed");
        registerReceiver(paymentReceiver, intentFilter);
    }

    private void dismissConfirmDialog() {
        if (payConfirmDialog != null && payConfirmDialog.isShowing()) {
            payConfirmDialog.dismiss();
        }
    }

    /**
     * 点击事件响应方法。
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yh_pay_main_back_ly:// 返回
                // The flag is stored as soon as the back row is tapped, before the exit dialog is
                // answered.
                PrefStore.putBoolean("jm_charge_success", true);
                showExitDialog();
                break;
            case R.id.yh_pay_main_terms_tx:// 条款
                openActivity(TermsServiceActvity.class);
                break;
            case R.id.yh_pay_main_prepaid_tx:// 充值，跳转到活动详情页面
                openActivity(EventDetailsActivity.class);
                break;
        }
    }

    /**
     * 向服务器提交支付订单。
     *
     * @param payChannelType 选择的支付渠道
     * @param payExtra       支付时携带的参数信息，如银行卡或是手机充值卡等
     * @param w2payType      提交上去的支付方式
     * @param messageCode    请求的消息码
     */
    private void submitPayOrder(
            int payChannelType, Object payExtra, int w2payType, int messageCode) {
        long currentTime = System.currentTimeMillis();
        // Two guards: the list must be unlocked (no order in flight), and at least 1500 ms must
        // have passed since the last attempt. For example, a tap at 10,000 ms after one at 9,000
        // ms gives a gap of 1,000 and is ignored. Math.abs also lets a backwards clock change pass
        // the gap check.
        if (payAdapter.isClickable()
                && Math.abs(currentTime - lastSubmitTime) >= confirmDelayMillis) {
            // The timestamp is updated even when the VIP phone check fails below, so a retry
            // within 1.5 s is ignored.
            lastSubmitTime = currentTime;

            // 上报加入购物车转化数据
            startService(new Intent(PayActivity1.this, MyBackService.class)
                    .setAction("frame.analytics.service.MyBackService.OCPAConversion")
                    .putExtra("conversionType", "MOBILEAPP_ADDTOCART")
                    .putExtra("price", payTag.getPrice()));

            MobclickAgentUtil.countPayPageEvent();

            if (payTag.getPayType().equals("Recharge")) {// 银币
                MobclickAgentUtil.countRechargeSubmit();
                MobclickAgentUtil.countRechargeClick();
                showLoadingDialog(null);
                ApiRequest.createOrder(payTag.getProductId(), payChannelType, payExtra, w2payType).send(getSelf(), messageCode);

                // The list stays locked until restorePayList runs for this message code, after
                // either a reply or a network error.
                payAdapter.setClickable(false);
            } else {// VIP
                MobclickAgentUtil.countVipSubmit();
                String phone = getTrimmedText(prepaidEdit);
                // The phone number is optional. It must be either empty or pass
                // ActivityUtils.isPhoneNumber; otherwise only a toast is shown and no order is
                // created.
                if (TextUtils.isEmpty(phone) || ActivityUtils.isPhoneNumber(phone)) {
                    showLoadingDialog(null);
                    ApiRequest.createVipOrder(
                            payTag.getProductId(), payChannelType, payExtra, w2payType, phone)
                            .send(getSelf(), messageCode);
                    payAdapter.setClickable(false);

                    // A non-empty phone is saved under the current user's key, so updateViews can
                    // prefill it next time.
                    if (!TextUtils.isEmpty(phone)) {
                        PrefStore.putString("vip_phone_bill" + MyApplication.currentUser.getUserId(), phone);
                    }
                } else {
                    showToast("手机号格式不对");
                }
            }
        }
    }


    /**
     * 支付结束后，结束当前界面。
     */
    private void finishAfterPay() {
        // If a return target is set, that activity is brought forward instead of finishing this
        // one. CLEAR_TOP closes the activities above it when it is already in the task, and
        // SINGLE_TOP reuses the existing instance. The target is cleared so it is used once.
        if (MyApplication.otherClass != null) {
            Intent intent = new Intent(getSelf(), MyApplication.otherClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getSelf().startActivity(intent);
            MyApplication.otherClass = null;
        } else {
            finish();
        }
    }

    @Override
    public void onResponse(ApiResponse response, int messageCode) {
        // Progress is dismissed for every reply, including ones that fail.
        dismissProgress();

        JSONObject rootJson = response.getJson();
        int retCode = rootJson.optInt("ret");
        // Refresh 777 is handled before the result-code check and returns early, so it always
        // moves on to phone binding and skips restorePayList.
        if (messageCode == 777) {// 刷新用户数据后跳转绑定手机
            if (retCode == 0) {
                ExtraParser.parse(rootJson, false);
                // A null or 0 config state is set to 1 and the data-config broadcast is sent one
                // second later. The 666 path does the same after five seconds.
                if (MyApplication.currentUser.getDataConfigState() == null || MyApplication.currentUser.getDataConfigState() == 0) {
                    MyApplication.currentUser.setDataConfigState(1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(PayActivity1.this, Receiver.class);
                            intent.setAction("startDataConfigService");
                            sendBroadcast(intent);
                        }
                    }, 1000);
                }
            } else {
                // If the refresh fails, the state is still set to 1 and saved, so that service
                // start is not attempted.
                MyApplication.currentUser.setDataConfigState(1);
                MyApplication.saveUserData();
            }
            if (MyApplication.otherClass == null) {
                openActivity(PhoneBoundActivity.class);
            } else {
                openActivity(PhoneBoundActivity.class, "returnClassAfterPay", true);
            }
            finish();
            return;
        }
        // Only ret 0 reaches the per-code handling; any other result shows the server's msg,
        // unless the code is 0.
        if (retCode == 0) {// 正确返回
            switch (messageCode) {
                case 666:
                    ExtraParser.parse(rootJson, false);
                    if (MyApplication.currentUser.getDataConfigState() == null || MyApplication.currentUser.getDataConfigState() == 0) {
                        MyApplication.currentUser.setDataConfigState(1);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(PayActivity1.this, Receiver.class);
                                intent.setAction("startDataConfigService");
                                sendBroadcast(intent);
                            }
                        }, 5000);
                    }
                    // A successful refresh 666 ends the payment screen.
                    finishAfterPay();
                    break;
                case 111:// 支付宝支付接口
                    if ("skinPeeler".equals("youyuan")) {
                        this.payData = rootJson.optString("orderData");
                    } else {
                        // When the server sets usewap, the web-pay SDK handles the order and the
                        // native Alipay call is skipped; the break still falls through to
                        // restorePayList.
                        JSONObject json = rootJson.optJSONObject("orderData");
                        this.payData = json.optString("alipayURL");
                        this.outTradeNo = rootJson.optString("out_trade_no");
                        if (rootJson.optBoolean("usewap")) {// 要求走WAP支付
                            startPay(outTradeNo, json, "alipaywap");
                            break;
                        }
                    }
                    new AlipayPayer(this).pay(this.payData);
                    break;
                case 112:// 微信支付接口
                    JSONObject json = null;
                    if ("skinPeeler".equals("youyuan")) {
                        String orderData = rootJson.optString("orderData");
                        if (ActivityUtils.hasContent(orderData)) {
                            try {
                                json = new JSONObject(orderData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        json = rootJson.optJSONObject("orderData");
                        this.outTradeNo = rootJson.optString("out_trade_no");
                        if (rootJson.optBoolean("usewap")) {// 要求走WAP支付
                            startPay(outTradeNo, json, "wechatwap");
                            break;
                        }
                    }

                    // With no parsable order data nothing is sent to WeChat, and the list is still
                    // reopened below.
                    if (json != null) {
                        payReq.appId = json.optString("appid");
                        payReq.partnerId = json.optString("partnerid");
                        payReq.prepayId = json.optString("prepayid");
                        payReq.packageValue = json.optString("package");
                        payReq.nonceStr = json.optString("noncestr");
                        payReq.timeStamp = json.optString("timestamp");
                        payReq.sign = json.optString("sign");
                        // The app is registered again with the appid from the order, which may
                        // differ from the one registered in initPayData.
                        wxApi.registerApp(json.optString("appid"));
                        wxApi.sendReq(payReq);

                        String orderNo = rootJson.optString("out_trade_no");
                        // The delayed confirmation is scheduled only for VIP orders that have an
                        // order number. Its 1.5 s delay lets the WeChat app take the foreground
                        // first.
                        if (!payTag.getPayType().equals("Recharge") && !TextUtils.isEmpty(orderNo)) {
                            // 发起支付1.5秒后弹窗询问用户是否已完成支付
                            Message handlerMsg = handler.obtainMessage();
                            handlerMsg.obj = orderNo;
                            handlerMsg.what = confirmMessageCode;
                            handler.sendMessageDelayed(handlerMsg, confirmDelayMillis);
                        }
                    }
                    break;
                case 113:
                    // The union-pay serial number from orderData is handed to MyUpPayActivity,
                    // which finishes the payment.
                    this.unionPayTn = rootJson.optString("orderData");
                    this.outTradeNo = rootJson.optString("out_trade_no");
                    openActivity(MyUpPayActivity.class, "yinlian_tn", unionPayTn);
                    break;
                case 114:// 银行卡支付接口
                case 115:// 充值卡支付接口
                    // Bank card and recharge card orders settle out of band, so the screen closes
                    // right after the order is accepted.
                    showToast("请耐心等待系统消息支付结果通知");
                    finishAfterPay();
                    break;
                // Result queries from the WeChat confirm dialog (212) and from the web-pay
                // callback (311 for Alipay WAP, 312 for WeChat WAP) share this check.
                case confirmMessageCode:
                case 311:
                case 312://支付后响应
                    String stat = rootJson.optString("stat");
                    // Only a stat of SUCCESS, in any letter case, counts as paid; an empty or
                    // other value is treated as failed.
                    if (!TextUtils.isEmpty(stat) && stat.equalsIgnoreCase("SUCCESS")) {
                        showToast("支付成功！");
                        sendBroadcast(new Intent("action_order_payment_success"));
                    } else {// 服务器探测到未支付成功
                        showToast("很抱歉，您似乎并未支付成功！");
                        // The way2pay value is 1 only for 311, and 2 for both 312 and 212. usewap
                        // is false only for the in-app WeChat confirm (212).
                        sendBroadcast(new Intent("action_order_payment_failed").putExtra("way2pay", messageCode == 311 ? 1 : 2).putExtra("errCode", "-2").putExtra("errString", "放弃支付").putExtra("usewap", messageCode == confirmMessageCode ? false : true));//把支付方式传递过去，通知支付失败
                    }
                    break;
            }
        } else if (messageCode != 0) {
            showToast(rootJson.optString("msg"));
        }

        // Runs for every code that reaches this point; only order codes 111 to 115 unlock the
        // list.
        restorePayList(messageCode);
    }

    /**
     * Unlocks the list only for create-order codes, so replies to queries and refreshes leave the
     * lock as it is.
     */
    private void restorePayList(int messageCode) {
        switch (messageCode) {
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
                payAdapter.setClickable(true);
                break;
        }
    }

    @Override
    public void handleNetworkError(int messageCode) {
        // Without this the list would stay locked after a failed order request, and no further
        // payment could start.
        super.handleNetworkError(messageCode);
        restorePayList(messageCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered in onCreate, so it is unregistered here exactly once.
        unregisterReceiver(paymentReceiver);
        // Removes a pending delayed confirm, so the dialog cannot be shown on a destroyed
        // activity.
        handler.removeMessages(confirmMessageCode);
    }

    //去掌灵支付，首次使用前先初始化
    private void startPay(final String outTradeNo, final JSONObject json, final String payType) {
        // The SDK is initialised lazily on first use; if init fails, webPayReady stays false and
        // the next attempt tries init again.
        if (webPayReady) {
            payWithLorrotro(outTradeNo, json, payType);
        } else {
            showLoadingDialog("正在请求支付");
            com.lorrotro.webpay.SdkManager.getInstance(this).init(new com.lorrotro.webpay.InitListener() {
                @Override
                public void onSuccess() {
                    dismissProgress();
                    webPayReady = true;
                    payWithLorrotro(outTradeNo, json, payType);
                }

                @Override
                public void onFailure() {
                    dismissProgress();
                    showToast("请求支付失败，请稍后重试或选择其它支付方式");
                }
            });
        }
    }

    /**
     * 使用掌灵支付
     */
    private void payWithLorrotro(final String outTradeNo, JSONObject json, final String payType) {
        // Order fields are read from the server's orderData by key; a missing key is passed as an
        // empty string by optString.
        com.lorrotro.webpay.manager.PayManager.startPay(this, outTradeNo, json.optString("total_fee"), json.optString("body"),
                json.optString("attach"), json.optString("goods_tag"), json.optString("notify_url"),
                json.optString("nonce_str"), json.optString("time_start"), json.optString("time_expire"),
                new com.lorrotro.webpay.manager.PayCallback() {
                    @Override
                    public void onSuccess() {
                        showToast("支付很是成功！");
                        sendBroadcast(new Intent("action_order_payment_success").putExtra("way2pay", 2));
                    }

                    @Override
                    public void onResult(String s) {
                        showLoadingDialog(null);
                        if (TextUtils.equals(payType, "wechatwap")) {
                            ApiRequest.queryPayResult("gosingpay_wechat", outTradeNo).send(getSelf(), 312);
                        } else {
                            ApiRequest.queryPayResult("gosingpay_aliwap", outTradeNo).send(getSelf(), 311);
                        }
                    }
                }, payType);
    }

    private void showExitDialog() {
        // Only the confirm button finishes the screen; cancelling leaves it open.
        ExitConfirmDialog dialog = new ExitConfirmDialog(this, 2);
        dialog.setConfirmListener(new ExitConfirmDialog.ExitConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
        showExitDialog();
        return true;
    }
}
