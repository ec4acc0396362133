/*
 * Lets a user claim a phone-credit reward. Each time the screen resumes, it asks the server for
 * the reward state and lays out one of five status views. Once the number passes the checks, the
 * user can submit it through a confirmation dialog. Both server calls go through ApiRequest and
 * come back to onResponse, where the request ids 111 (state) and 222 (save) tell them apart. After
 * a successful save, the number is kept in PrefStore under a per-user key and the screen closes.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequest;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.utils.ActivityUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.response.ApiResponse;
import frame.util.PrefStore;

import org.json.JSONObject;

public class PrepaidActivity extends BaseActivity {
    /*返回*/
    private LinearLayout returnLl;
    private LinearLayout aboveLl;
    private LinearLayout belowLl;
    private LinearLayout noReceiveLl;
    private TextView statusTv;
    private TextView priceTv;
    private TextView timeTv;
    private TextView repeatTv;
    private EditText phoneEt;
    private Button billBtn;
    private Button vipBtn;
    private ImageView proportionImg;
    private TextView proportionTv;
    private RelativeLayout proportionRl;
    /* 详情 */
    private TextView detailsTv;
    /**
     * This drawable comes from proportionImg in initViews. Its level, from 0 to 10000, sets how
     * much of the image is drawn, and it serves as the task progress bar for status 3.
     */
    ClipDrawable progressDrawable;
    /* 点击提交弹出的提示框 */
    private ConfirmDialog confirmDialog;
    /**
     * Shared by the bill button click, the dialog's confirm callback and the 222 response, which
     * stores it after the save succeeds.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid_main);
        initViews();
    }

    @Override
    protected void onResume() {
        // The state is reloaded on every resume, so coming back from the details or coin pages
        // refreshes it. The progress is dismissed when onResponse receives the reply.
        super.onResume();
        showLoadingDialog("");
        ApiRequest.getPhoneBillInfo().send(PrepaidActivity.this.getSelf(), 111);
        // 取消掉上一次的提示框
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * One listener serves all five clickable views and chooses what to do by the clicked view's
     * id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.prepaid_return_ll:
                    PrepaidActivity.this.finish();
                    break ;
                case R.id.prepaid_bill_btn:// 领取按钮

                    // Empty input is rejected first, then the format is checked. Only a number
                    // that passes both checks opens the dialog.
                    phoneNumber = getTrimmedText(phoneEt);
                    if (TextUtils.isEmpty(phoneNumber)) {
                        showToast("手机号不能为空");
                    } else if (!ActivityUtils.isPhoneNumber(phoneNumber)) {
                        showToast("手机号格式不对");
                    } else {
                        // 显示提示框（返回和提交）
                        if (confirmDialog == null) {
                            // The dialog is built once and reused afterwards. Its button labels
                            // and cancel listener never change, so they are set only here.
                            confirmDialog = new ConfirmDialog(PrepaidActivity.this,
                                    R.style.Dialog);
                            confirmDialog.cancelButton.setText("返回");
                            confirmDialog.confirmButton.setText("提交");
                            // 设置取消按钮监听
                            confirmDialog.cancelButton
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            confirmDialog.dismiss();
                                        }
                                    });
                        }

                        // The message is rebuilt on each click so it shows the number just
                        // entered. Confirming sends the save request with id 222, which reads the
                        // phoneNumber field at that moment.
                        confirmDialog
                                .setMessage(phoneNumber
                                        + "\r\n请确保您所填写的手机号是您自己或朋友的，否则就便宜别人了哦");
                        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                showLoadingDialog("");
                                ApiRequest.savePhoneBillNumber(phoneNumber)
                                        .send(PrepaidActivity.this.getSelf(), 222);
                            }
                        });
                        confirmDialog.show();
                    }
                    break ;
                case R.id.prepaid_below_ll:
                    openActivity(GainFcionActivity.class);
                    break;
                case R.id.prepaid_vip_btn:// 成为会员点击跳转
                    // Members go to the renewal page. Everyone else goes to VipActivity with
                    // extras, the last of which is this activity's class.
                    if (MyApplication.isVip()) {
                        openActivity(VipRenewActivity.class);
                    } else {
                        openActivity(VipActivity.class,
                                "is_show_free_desc", "no",
                                "jump_class_after_openvip_success",
                                PrepaidActivity.class);
                    }
                    // In both cases this screen finishes right after starting the next one.
                    finish();
                    break;
                case R.id.prepaid_details_tx: //活动详情
                    openActivity(EventDetailsActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds every view and attaches the shared listener to the return bar, coin row, bill button,
     * VIP button and details text. It runs from onCreate, before onResume sends the request whose
     * reply writes into these views.
     */
    private void initViews() {
        returnLl = (LinearLayout) findViewById(R.id.prepaid_return_ll);
        returnLl.setOnClickListener(clickListener);
        aboveLl = (LinearLayout) findViewById(R.id.prepaid_above_ll);
        belowLl = (LinearLayout) findViewById(R.id.prepaid_below_ll);
        belowLl.setOnClickListener(clickListener);
        noReceiveLl= (LinearLayout) findViewById(R.id.prepaid_noreceive_ll);
        repeatTv = (TextView) findViewById(R.id.prepaid_repeat_tx);
        phoneEt = (EditText) findViewById(R.id.prepaid_phone_et);
        billBtn = (Button) findViewById(R.id.prepaid_bill_btn);
        billBtn.setOnClickListener(clickListener);
        vipBtn = (Button) findViewById(R.id.prepaid_vip_btn);
        vipBtn.setOnClickListener(clickListener);
        proportionImg = (ImageView) findViewById(R.id.prepaid_proportion_img);
        statusTv = (TextView) findViewById(R.id.prepaid_status_tx);
        priceTv= (TextView) findViewById(R.id.prepaid_price_tx);
        timeTv = (TextView) findViewById(R.id.prepaid_time_tx);
        proportionRl = (RelativeLayout) findViewById(R.id.prepaid_proportion_rl);
        proportionTv = (TextView) findViewById(R.id.prepaid_proportion_tx);
        detailsTv = (TextView) findViewById(R.id.prepaid_details_tx);
        detailsTv.setOnClickListener(clickListener);
        progressDrawable = (ClipDrawable)proportionImg.getDrawable();
    }

    /**
     * Handles replies to both requests. It dismisses the progress first; if ret is non-zero, it
     * shows the server's msg and returns without touching the layout.
     */
    @Override
    public void onResponse(ApiResponse response, int reqId) {
        super.onResponse(response, reqId);
        JSONObject jresp = response.getJson();
        dismissProgress();
        if (jresp.optInt("ret") != 0) {
            showToast(jresp.optString("msg"));
            return;
        }
        switch (reqId) {
            case 111: //话费详情
                // Status 1 is the claimable state. Both sections are shown, the progress row is
                // hidden and a fixed 20 yuan amount is displayed.
                if (jresp.optInt("status") == 1) {// 上下都有
                    aboveLl.setVisibility(View.VISIBLE);
                    belowLl.setVisibility(View.VISIBLE);
                    proportionRl.setVisibility(View.GONE);
                    statusTv.setText("本次可领取话费：");
                    priceTv.setText("20元");
                    priceTv.setVisibility(View.VISIBLE);
                    // A reload after status 2 or 3 finds the button greyed out and disabled.
                    billBtn.setBackgroundResource(R.drawable.btn_withdrawal);
                    billBtn.setEnabled(true);
                    timeTv.setText("领取时间 ："+jresp.optString("start_date")+"-"+jresp.optString("end_date"));
                    // A phone_num of "0" means no saved number and clears the field. Any other
                    // value is put into the input so the user can edit it. The same rule is
                    // repeated for statuses 2 and 3.
                    if (jresp.optString("phone_num").equals("0")) {
                        phoneEt.setText("");
                    } else {
                        phoneEt.setText(jresp.optString("phone_num"));
                    }
                    detailsTv.setVisibility(View.VISIBLE);
                } else if (jresp.optInt("status") == 2) {// 领取时间未到，领取按钮变灰色，不可点击
                    aboveLl.setVisibility(View.VISIBLE);
                    statusTv.setText("您还未到领取话费时间，不可领取！");
                    priceTv.setVisibility(View.GONE);
                    timeTv.setText("下次领取时间 ："
                            +jresp.optString("start_date")+"-"+jresp.optString("end_date"));
                    billBtn.setBackgroundResource(R.drawable.btn_withdrawal_grey);
                    billBtn.setEnabled(false);
                    if (jresp.optString("phone_num").equals("0")){
                        phoneEt.setText("");
                    }else{
                        phoneEt.setText(jresp.optString("phone_num"));
                    }
                    detailsTv.setVisibility(View.VISIBLE);
                } else if(jresp.optInt("status") == 3) {// 显示任务进度，领取按钮变灰色，不可点击
                    aboveLl.setVisibility(View.VISIBLE);
                    belowLl.setVisibility(View.VISIBLE);
                    statusTv.setText("本次可领取话费：");
                    priceTv.setText("20元");
                    // Shows the raw counts, for example 3/5.
                    proportionTv.setText(jresp.optInt("task_count") + "/" +
                            jresp.optInt("all_task_count"));
                    timeTv.setText("领取时间："+jresp.optString("start_date")+"-"+jresp.optString("end_date"));
                    // Maps progress onto the drawable's 0–10000 level range using integer math.
                    // For example, task_count 3 of all_task_count 5 gives 3*10000/5 = 6000,
                    // drawing 60% of the image, and 1 of 3 gives 3333.
                    progressDrawable.setLevel(jresp.optInt("task_count") * 10000/ jresp.optInt("all_task_count"));
                    billBtn.setBackgroundResource(R.drawable.btn_withdrawal_grey);
                    billBtn.setEnabled(false);
                    if (jresp.optString("phone_num").equals("0")){
                        phoneEt.setText("");
                    }else{
                        phoneEt.setText(jresp.optString("phone_num"));
                    }
                    detailsTv.setVisibility(View.VISIBLE);
                } else if (jresp.optInt("status") == 4) {// 显示会员按钮，隐藏详情
                    noReceiveLl.setVisibility(View.VISIBLE);
                    vipBtn.setVisibility(View.VISIBLE);
                    detailsTv.setVisibility(View.GONE);
                } else if (jresp.optInt("status") == 5) {// 显示会员按钮，隐藏详情
                    noReceiveLl.setVisibility(View.VISIBLE);
                    vipBtn.setVisibility(View.VISIBLE);
                    detailsTv.setVisibility(View.GONE);
                }
                break ;
            case 222: // 保存用户话费手机号
                showToast(jresp.optString("msg"));
                // The key joins "vip_phone_bill" with the current user's id, so each account on
                // the device keeps its own number. The value stored is the number confirmed in the
                // dialog.
                PrefStore.putString("vip_phone_bill" + MyApplication.currentUser.getUserId(), phoneNumber);
                this.finish();
                break;
            default:
                break;
        }
    }
}
