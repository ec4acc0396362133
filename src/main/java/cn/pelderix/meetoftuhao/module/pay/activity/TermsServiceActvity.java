/*
 * Shows the terms-of-service layout as a read-only page; tapping the return bar finishes the
 * activity and goes back to the screen that opened it, with no other input handled.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

public class TermsServiceActvity extends BaseActivity {

    // 返回
    private LinearLayout returnLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_service_main);

        returnLayout = (LinearLayout) this.findViewById(R.id.terms_service_return_ll);
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TermsServiceActvity.this.finish();
            }
        });
    }

}
