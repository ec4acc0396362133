/*
 * Lists renewal packages from requestVipTypes(0) and, when one is picked, builds a PayTag for it
 * and hands off to PayActivity1. onResponse, under code 123, builds the package adapter and sizes
 * the list with VipActivity.fitListHeight. The adapter reports a tap through the handler (what
 * 123, row index in obj). Unlike VipActivity, no duration or description goes into the PayTag, and
 * this screen finishes itself after starting payment.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.api.ApiRequest;
import cn.pelderix.meetoftuhao.parser.ExtraParser;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipPackageAdapter;

import frame.http.response.ApiResponse;

/**
 * 续费界面
 */
public class VipRenewActivity extends BaseActivity {


    private Vip vip; // 会员vip列表

    private VipTag vipTag;

    private Integer selectedIndex;  // 套餐的index

    private PayTag payTag;

    private ListView packageListView;    // 套餐 listView

    private LinearLayout backLayout;

    private VipPackageAdapter vipPackageAdapter;

    /**
     * A contract type of 0 gives false and any other value gives true; the result is copied into
     * the PayTag.
     */
    private Boolean isContract = false;
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 123:
                    // A null index leaves the handler without effect; otherwise the index selects
                    // from vip's package list, which the 123 response loads.
                    selectedIndex = (Integer) msg.obj;
                    if (selectedIndex != null) {
                        vipTag = vip.getPackages().get(selectedIndex);
                        payTag = new PayTag();
                        payTag.setProductId(vipTag.getProductId());
                        payTag.setPriceText("" + vipTag.getPrice());
                        payTag.setName("" + vipTag.getName());
                        payTag.setPayType("Vip");
                        if (vipTag.getContractType() == 0) {
                            isContract = false;
                        } else {
                            isContract = true;
                        }
                        payTag.setContract(isContract);

                        Intent intent = new Intent();
                        intent.setClass(VipRenewActivity.this, PayActivity1.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PayTag", payTag);
                        intent.putExtras(bundle);
                        VipRenewActivity.this.startActivity(intent);
                        // Finishing here removes the renewal list from the back stack, so backing
                        // out of payment skips it.
                        VipRenewActivity.this.finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.vip_renew_main);
        initViews();

        showLoadingDialog("");
        // dismissProgress at the start of onResponse closes this loading dialog whatever the
        // result.
        ApiRequest.requestVipTypes(0).send(getSelf(), 123);
    }

    private void initViews() {
        packageListView = (ListView) findViewById(R.id.vip_renew_package_lv);
        backLayout = (LinearLayout) findViewById(R.id.vip_renew_back_ly);
        // The back bar only finishes; unlike VipActivity there is no exit confirmation.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResponse(ApiResponse response, int flag) {
        dismissProgress();
        switch (flag) {
            case 123:
                // A non-zero ret shows the server's msg as a toast and leaves the list without an
                // adapter.
                if (response.getJson().optInt("ret") == 0) {
                    vip = ExtraParser.parseVip(response.getJson());

                    vipPackageAdapter = new VipPackageAdapter(getSelf(), vip.getPackages(), handler);
                    packageListView.setAdapter(vipPackageAdapter);
                    VipActivity.fitListHeight(packageListView);
                } else {
                    showToast(response.getString("msg"));
                }
                break;
        }
    }
}
