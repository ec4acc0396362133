/*
 * Presents VIP plan choices, takes an optional phone number, creates a VIP order for Alipay,
 * WeChat Pay or UnionPay, and hands it to the matching payment path. Control runs from a pay
 * button through a Handler message to submitOrder, then through server responses in onResponse to
 * a native SDK, a web-pay SDK or a UnionPay activity. Outcomes meet at payment-success and
 * payment-failed broadcasts that this activity sends and also receives, so every route ends in one
 * place. A success triggers a user-info refresh, and its reply closes the screen.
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
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.api.ApiRequest;
import cn.pelderix.meetoftuhao.parser.ExtraParser;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTypeAdapter;
import cn.pelderix.meetoftuhao.module.pay.view.ExitConfirmDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ActivityUtils;

import com.lorrotro.webpay.InitListener;
import com.lorrotro.webpay.SdkManager;
import com.lorrotro.webpay.manager.PayCallback;
import com.lorrotro.webpay.manager.PayManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import frame.analytics.AnalyticsEvents;
import frame.analytics.LocalMicrospotUtil;
import frame.analytics.service.MyBackService;
import frame.http.response.ApiResponse;
import frame.listener.DebounceClickListener;
import frame.util.PrefStore;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.util.List;

import org.json.JSONObject;

/**
 * Request codes tie each server call to its branch in onResponse: 110 plans, 111/112/113 orders,
 * 212/311/312 result checks, 666 user refresh.
 */
public class QuickPayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private GridView vipTypeGrid;
	private TextView phoneDetailsTv;
	private LinearLayout phoneLayout;
	private EditText phoneEdit;
	private FrameLayout alipayLayout;
	private FrameLayout wechatPayLayout;
	private FrameLayout unionPayLayout;
	private ImageView closeIcon;
	
	/**
	 * Filled only by the request-110 response, so it stays null until that reply arrives and grid
	 * clicks cannot happen before then.
	 */
	private List<VipTag> vipTags;
	private VipTypeAdapter vipTypeAdapter;
	/**
	 * Set to the first plan when the plan list loads, then to whichever grid item is tapped; the
	 * order, analytics price and refresh call all read it.
	 */
	private VipTag selectedVipTag = null;
	
	/*-----------------------微信支付参数---------------------------*/
	private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Overwritten by each successful order response and used later for result queries and failure
	 * reports, so it always refers to the most recent order.
	 */
	private String outTradeNo;
	
	/**
	 * Lets the web-pay SDK initialise once per activity instance; later wap payments skip the init
	 * round trip.
	 */
	private boolean webPayReady = false;
	
	/**
	 * Set after a native WeChat request is sent so the next onResume asks the server for the
	 * result; either payment broadcast clears it to avoid a duplicate check.
	 */
	private boolean awaitingWechatResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_quick_pay_layout);
		// A full-width, content-height window makes the activity appear as a bottom-sheet-style
		// panel instead of a full screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.photo_detail_dialog_style);
		readIntentExtras();
		initViews();
		loadVipTypes();
		registerPayReceiver();
		AnalyticsEvents.enterVip();
		AnalyticsEvents.enterPay();
	}
	
	/**
	 * Copies the optional follow-up class and the related user id into static application fields
	 * so they outlive this activity; empty values leave any earlier value in place.
	 */
	private void readIntentExtras(){
		Intent intent = getIntent();
		Class otherClass = (Class) intent.getSerializableExtra("jump_class_after_openvip_success");
		String becauseWho = getIntent().getStringExtra("because_who_user_id");
		if(!TextUtils.isEmpty(becauseWho)){
			MyApplication.becauseWhoUserId = becauseWho;
		}
		if(otherClass != null){
			MyApplication.otherClass = otherClass;
		}
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest extras;
        // readIntentExtras is not run again here.
        this.setIntent(intent);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs when returning from the WeChat app after a native payment; the flag is cleared
		// straight away so later resumes do not re-query.
		if(awaitingWechatResult){
			showLoadingDialog(null);
			ApiRequest.queryPayResult("weixin", outTradeNo).send(getSelf(), 212);
			awaitingWechatResult = false;
		}
	}

	private void initViews(){
		vipTypeGrid = (GridView)findViewById(R.id.quick_pay_vip_type_gv);
		phoneDetailsTv = (TextView)findViewById(R.id.quick_pay_vip_type_phone_details_tv);
		phoneLayout = (LinearLayout)findViewById(R.id.quick_pay_vip_type_phone_ly);
		phoneEdit = (EditText)findViewById(R.id.quick_pay_vip_type_phone_et);
		alipayLayout = (FrameLayout)findViewById(R.id.quick_pay_type_alipay_fl);
		wechatPayLayout = (FrameLayout)findViewById(R.id.quick_pay_type_wechatpay_fl);
		unionPayLayout = (FrameLayout)findViewById(R.id.quick_pay_type_unionpay_fl);
		closeIcon = (ImageView)findViewById(R.id.quick_pay_close_iv);
		vipTypeGrid.setOnItemClickListener(this);
		phoneDetailsTv.setOnClickListener(this);
		// One shared listener with a 1500 ms window stops a double tap from creating two orders.
		DebounceClickListener debouncePayClickListener = new DebounceClickListener(this, 1500);
		alipayLayout.setOnClickListener(debouncePayClickListener);
		wechatPayLayout.setOnClickListener(debouncePayClickListener);
		unionPayLayout.setOnClickListener(debouncePayClickListener);
		closeIcon.setOnClickListener(this);
	}
	
	/**
	 * Pay buttons stay unclickable until the plan list arrives and a plan is selected, which keeps
	 * selectedVipTag non-null for submitOrder.
	 */
	private void loadVipTypes(){
		showLoadingDialog(null);
		ApiRequest.requestVipTypes(0).send(getSelf(), 110);
		setPayButtonsEnabled(false);
	}
	
	private void setPayButtonsEnabled(boolean enabled){
		alipayLayout.setClickable(enabled);
		wechatPayLayout.setClickable(enabled);
		unionPayLayout.setClickable(enabled);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quick_pay_close_iv:
			showExitDialog();
			break;
		case R.id.quick_pay_vip_type_phone_details_tv:
			openActivity(EventDetailsActivity.class);
			break;
			
		case R.id.quick_pay_type_alipay_fl:
		    handler.obtainMessage(111).sendToTarget();
			break;
			
		case R.id.quick_pay_type_wechatpay_fl:
			// Checked before any order is created, so no server order exists for a device without
			// WeChat.
			if(!wxApi.isWXAppInstalled()){
				showToast("请先安装微信或使用其它支付方式");
			}else{
				handler.obtainMessage(112).sendToTarget();
			}
			break;
			
		case R.id.quick_pay_type_unionpay_fl:
			handler.obtainMessage(113).sendToTarget();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes straight into vipTags, which matches the adapter because both are built
		// from the same list.
		selectedVipTag = vipTags.get(position);
		updatePhoneSection(false);
		vipTypeAdapter.setSelectedPosition(position);
	}
	
	/**
	 * The first flag is true only after the plan list loads, so a saved phone number is filled in
	 * once and never overwrites later typing.
	 */
	private void updatePhoneSection(boolean first){
		if(selectedVipTag.getPhoneRequired() == 0){
			phoneDetailsTv.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
		}else{
			phoneDetailsTv.setVisibility(View.VISIBLE);
			phoneLayout.setVisibility(View.VISIBLE);
		}

		// The key carries the current user id, so each account on the device keeps its own saved
		// number.
		String savedPhoneBill = PrefStore.getString("vip_phone_bill" + MyApplication.currentUser.getUserId(),"");
		if ( first && !TextUtils.isEmpty(savedPhoneBill)) {
			phoneEdit.setText(savedPhoneBill);
			phoneEdit.setSelection(savedPhoneBill.length());
		}
	}
	
	/**
	 * way2pay is the pay type code sent to the server; requestCode picks which onResponse branch
	 * handles the reply and matches the Handler message.
	 */
	private void submitOrder(int way2pay, int requestCode){

		startService(new Intent(QuickPayActivity.this, MyBackService.class)
		.setAction("frame.analytics.service.MyBackService.OCPAConversion")
		.putExtra("conversionType", "MOBILEAPP_ADDTOCART")
		.putExtra("price", selectedVipTag.getPrice()+""));
		
		if(selectedVipTag.getPhoneRequired() == 0){ //无需输入手机账号
			showLoadingDialog(null);
			ApiRequest.createVipOrder(selectedVipTag.getId(), way2pay ,null,-1,"").send(getSelf(), requestCode);
			setPayButtonsEnabled(false);
		}else{
			String phoneNumber = getTrimmedText(phoneEdit);
			// An empty phone number passes and is sent as an empty string; only a non-empty, badly
			// formatted number blocks the order.
			if(!TextUtils.isEmpty(phoneNumber) && !ActivityUtils.isPhoneNumber(phoneNumber)){
				showToast("手机号格式不对");
			}else{
				showLoadingDialog(null);
				ApiRequest.createVipOrder(selectedVipTag.getId(), way2pay ,null,-1, phoneNumber).send(getSelf(), requestCode);
				setPayButtonsEnabled(false);
				if(!TextUtils.isEmpty(phoneNumber)) {
					PrefStore.putString("vip_phone_bill" + MyApplication.currentUser.getUserId(), phoneNumber);
				}
			}
		}
	}
	
	@Override
	public void handleNetworkError(int requestCode) {
		super.handleNetworkError(requestCode);
		// A failed order request re-enables the pay buttons so the user can retry; a failed
		// refresh (666) closes the screen as a successful reply would.
		if(requestCode == 111 || requestCode == 112 || requestCode == 113){
			setPayButtonsEnabled(true);
		}else if(requestCode == 666){
			finish();
		}
	}

	@Override
	public void onResponse(ApiResponse apiResponse, int requestCode) {
		// The progress dialog is dismissed first for every code, including result checks and the
		// refresh.
		dismissProgress();
		JSONObject jsonObject = apiResponse.getJson();
		int ret = jsonObject.optInt("ret");
		switch (requestCode) {
		case 110:
			if(ret == 0){
				Vip vip = ExtraParser.parseVip(jsonObject);
				if(vip != null){
					vipTags = vip.getVipTags();
					if(vipTags != null && !vipTags.isEmpty()){
						vipTypeAdapter = new VipTypeAdapter(this, vipTags);
						vipTypeGrid.setAdapter(vipTypeAdapter);
						// The first plan is preselected so a pay button works without a grid tap.
						selectedVipTag = vipTags.get(0);
						updatePhoneSection(true);
						setPayButtonsEnabled(true);
					}else{
						showToast("获取数据失败，请稍后再试");
					}
				}else{
					showToast("获取数据失败，请稍后再试");
				}
			}else{
				showToast(jsonObject.optString("msg"));
			}
			break;
		case 111:
			if(ret == 0){
				JSONObject orderData = jsonObject.optJSONObject("orderData");
				String alipay_orderInfo = orderData.optString("alipayURL");
				outTradeNo = jsonObject.optString("out_trade_no");
				boolean usewap = jsonObject.optBoolean("usewap");
				// usewap routes the order to the web-pay SDK with the whole orderData; otherwise
				// only the alipayURL string goes to the native Alipay payer.
				if(usewap){
					startPay(outTradeNo,orderData, "alipaywap");
				}else{
					new AlipayPayer(this).pay(alipay_orderInfo);
				}
				
			}else{
				showToast(jsonObject.optString("msg"));
			}
			// Buttons are re-enabled whatever the outcome, since the payment itself continues
			// outside this flow.
			setPayButtonsEnabled(true);
			break;

		case 112:
			if(ret == 0){
				JSONObject orderData = jsonObject.optJSONObject("orderData");
				outTradeNo = jsonObject.optString("out_trade_no");
				boolean usewap = jsonObject.optBoolean("usewap");
				if(usewap){
					startPay(outTradeNo,orderData,"wechatwap");
					
				}else{
					if(orderData != null){
						PayReq req = new PayReq();
						req.appId = orderData.optString("appid");
						req.partnerId = orderData.optString("partnerid");
						req.prepayId = orderData.optString("prepayid");
						req.packageValue = orderData.optString("package");
						req.nonceStr = orderData.optString("noncestr");
						req.timeStamp = orderData.optString("timestamp");
						req.sign = orderData.optString("sign");
						wxApi.registerApp(orderData.optString("appid"));
						wxApi.sendReq(req);
						// The outcome arrives through the WeChat app, not here, so the flag makes
						// onResume fetch it from the server.
						awaitingWechatResult = true;
					}else{
						showToast("获取订单失败，请稍后重试或使用其它支付方式");
					}
				}
			}else{
				showToast(jsonObject.optString("msg"));
			}
			setPayButtonsEnabled(true);
			break;

		case 113:
			if(ret == 0){
				// For UnionPay, orderData is a plain string passed on as the transaction number,
				// not a JSON object.
				String tn = jsonObject.optString("orderData");
				outTradeNo = jsonObject.optString("out_trade_no");
				openActivity(MyUpPayActivity.class, "yinlian_tn",tn);
			}else{
				showToast(jsonObject.optString("msg"));
			}
			setPayButtonsEnabled(true);
			break;
		case 212:
		case 311:
		case 312:
			// 212 checks a native WeChat payment, 311 a web Alipay payment and 312 a web WeChat
			// payment; all three turn the server status into one of the two payment broadcasts.
			if(ret == 0){
				String stat = jsonObject.optString("stat");
				if(!TextUtils.isEmpty(stat) && stat.equalsIgnoreCase("SUCCESS")){
					showToast("支付成功！");
					sendBroadcast(new Intent("action_order_payment_success"));
				}else{
					showToast("很抱歉，您似乎并未支付成功！");
					// For example, a 311 result that is not SUCCESS reports way2pay 1 with usewap
					// true, a 212 result reports way2pay 2 with usewap false; the fixed -2 code
					// marks an abandoned payment.
					sendBroadcast(new Intent("action_order_payment_failed")
							.putExtra("way2pay", requestCode == 311 ? 1 : 2)
							.putExtra("errCode", "-2")
							.putExtra("errString", "放弃支付")
							.putExtra("usewap", requestCode == 212 ? false : true));
				}
			}else{
				showToast(jsonObject.optString("msg"));
			}
			break;

		case 666:
			if(ret == 0){
				ExtraParser.parse(jsonObject, false);
				// The local VIP flag is only raised when the refreshed data still shows no VIP,
				// and a data-config broadcast follows five seconds later.
				if(MyApplication.currentUser.getVipStatus() == null || MyApplication.currentUser.getVipStatus() == 0){
					MyApplication.currentUser.setVipStatus(1);
					MyApplication.saveUserData();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(QuickPayActivity.this,Receiver.class);
							intent.setAction("startDataConfigService");
							sendBroadcast(intent);
						}
					},5000);
				}
			}else{
				showToast(jsonObject.optString("msg"));
			}
			// Whether or not the refresh succeeded, a user with no bound phone number is sent to
			// phone binding before this screen closes.
			if(TextUtils.isEmpty(PrefStore.getString("bound_phone_number"))){
				showToast("为了您的账号安全，请在购买会员后绑定手机号");
				openActivity(PhoneBoundActivity.class);
			}
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, and clearing the follow-up class stops a later
		// purchase from opening it.
		unregisterReceiver(payResultReceiver);
		MyApplication.otherClass= null;
	}
	
	//==========================处理各种支付==================================
	// The pay type code sent with the order depends on the app channel
	private Handler handler = new Handler(){
		// Messages 111 to 113 come from the pay buttons and reuse the order request codes; each
		// branch turns a channel string comparison into the pay type code.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				// With the literal compared here, none of the first three tests match, so Alipay
				// orders go out with code 1.
				if ("skinPeeler".equals("legion_xmoptimus")) {
					submitOrder(101,111);
				} else if ("skinPeeler".contains("legion_cutleek")) {
					submitOrder(102,111);
				} else if ("skinPeeler".equals("bjmeet_pretty")){
					submitOrder(201,111);
				} else {
					submitOrder(1,111);
				}
				break;
				
			case 112:
				// This first comparison matches its own literal, so WeChat orders go out with code
				// 5 and the later branches are not reached.
				if ("skinPeeler".equals("skinPeeler")) {
					submitOrder(5,112);
				} else if ("skinPeeler".contains("cimob_offolive")) {
					submitOrder(6,112);
				} else if ("skinPeeler".equals("cimob_xmviolet")) {
					submitOrder(7,112);
				} else if ("skinPeeler".equals("legion_xmoptimus")) {
					submitOrder(8,112);
				} else if ("skinPeeler".contains("legion_cutleek")) {
					submitOrder(9,112);
				} else if ("skinPeeler".equals("bjmeet_pretty")){
					submitOrder(10,112);
				} else {
					submitOrder(2,112);
				}
				break;
				
			case 113:
				submitOrder(3,113);
				break;
				
			default:
				break;
			}
			
		}
	};
	
	private void startPay(final String outTradeNo, final JSONObject orderData, final String payWay){
		// The SDK init is asynchronous, so the payment starts from its success callback; on
		// failure no payment starts and webPayReady stays false so the next attempt retries init.
		if(webPayReady) {
			launchLorrotroPay(outTradeNo, orderData, payWay);
		} else {
			showLoadingDialog("正在请求支付");
			SdkManager.getInstance(this).init(new InitListener() {
				@Override
				public void onSuccess() {
					dismissProgress();
					webPayReady = true;
					launchLorrotroPay(outTradeNo, orderData, payWay);
				}

				@Override
				public void onFailure() {
					dismissProgress();
					showToast("请求支付失败，请稍后重试或选择其它支付方式");
				}
			});
		}
	}
	
	private void launchLorrotroPay(final String outTradeNo, JSONObject orderData, final String payWay) {
		// All order fields come from the server's orderData; optString supplies an empty string
		// for any missing key.
		PayManager.startPay(this,
				outTradeNo,
				orderData.optString("total_fee"),
				orderData.optString("body"),
				orderData.optString("attach"),
				orderData.optString("goods_tag"),
				orderData.optString("notify_url"),
				orderData.optString("nonce_str"),
				orderData.optString("time_start"),
				orderData.optString("time_expire"),
				new PayCallback() {
					@Override
					public void onSuccess() {
						showToast("支付很是成功！");
						sendBroadcast(new Intent("action_order_payment_success").putExtra("way2pay", 2));
					}

					@Override
					public void onResult(String result) {
						// The SDK result text is not read; the server is asked for the real
						// status, and its reply raises the success or failure broadcast through
						// request code 311 or 312.
						showLoadingDialog(null);
						if(TextUtils.equals(payWay, "wechatwap")) {
							ApiRequest.queryPayResult("gosingpay_wechat", outTradeNo).send(getSelf(), 312);
						} else {
							ApiRequest.queryPayResult("gosingpay_aliwap", outTradeNo).send(getSelf(), 311);
						}
					}
				},
				payWay);
	}
	
	private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every payment path, native or web, ends here on success: it records a conversion,
			// marks the user VIP locally, and starts the 666 refresh that later closes the screen.
			if(action.equals("action_order_payment_success")){
				startService(new Intent(QuickPayActivity.this, MyBackService.class)
				.setAction("frame.analytics.service.MyBackService.OCPAConversion")
				.putExtra("conversionType", "MOBILEAPP_COST")
				.putExtra("price", selectedVipTag.getPrice()+""));
				// microspot
				LocalMicrospotUtil.startSubmitService(MyApplication.currentUser, MyApplication.flag);
				
				MyApplication.currentUser.setVipStatus(1);
				MyApplication.saveUserData();
				
				showLoadingDialog(null);
				ApiRequest.refreshUserInfo(selectedVipTag.getTypeId(), 0).send(getSelf(), 666,"refreshMyDataConfig");
				
				PrefStore.putBoolean("BuyVipSuccess", true);
				
				InformationNotificationMessage informationNotificationMessage =
						InformationNotificationMessage.obtain("您已开启VIP专属客服");
				RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE,
						"YOUR_RONGCLOUD_KEFU_ID", MyApplication.getMyUserId() + "", informationNotificationMessage, null);
				RongIM.getInstance().setConversationToTop(Conversation.ConversationType.CUSTOMER_SERVICE,
						"YOUR_RONGCLOUD_KEFU_ID", true, null);
				// Clearing the flag stops onResume from querying again after the outcome is
				// already known.
				awaitingWechatResult = false;
				
			}else if(action.equals("action_order_payment_failed")){
				// Extras come from the result-check branch in onResponse or from other senders of
				// this action; defaults are -1 and false when absent.
				int way2pay = intent.getIntExtra("way2pay", -1);
				String errCode = intent.getStringExtra("errCode");
				String errString = intent.getStringExtra("errString");
				boolean usewap = intent.getBooleanExtra("usewap",false);
				
				//上报失败信息
				if(!"skinPeeler".equals("youyuan") && !TextUtils.isEmpty(outTradeNo)){
					// No report is sent unless an order number exists, since it identifies the
					// failed order on the server.
					ApiRequest.reportPayFailure(way2pay, outTradeNo, errCode, errString, usewap).send(getSelf(), 0, "returnPayMsg");
				}
				awaitingWechatResult = false;
			}
		}
	};
	
	/**
	 * Registered in onCreate and removed in onDestroy, so broadcasts are only handled while this
	 * activity exists.
	 */
	private void registerPayReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_order_payment_success");
		intentFilter.addAction("action_order_payment_failed");
		registerReceiver(payResultReceiver, intentFilter);
	}
	//==========================================================
	
	private void showExitDialog(){
		// Both the close icon and the back key route here, so leaving always asks for confirmation
		// first; cancel leaves the screen open.
		ExitConfirmDialog exitConfirmDialog = new ExitConfirmDialog(this, 1);
		exitConfirmDialog.setConfirmListener(new ExitConfirmDialog.ExitConfirmListener() {

			@Override
			public void onConfirm() {
				finish();
			}

			@Override
			public void onCancel() {
			}
		});
		exitConfirmDialog.show();
	}
	
	@Override
	public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
		showExitDialog();
		return true;
	}

}
