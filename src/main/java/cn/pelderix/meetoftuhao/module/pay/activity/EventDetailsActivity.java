/*
 * Shows an event details screen where tapping the return bar closes it and tapping the question
 * text shows or hides the details text.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

public class EventDetailsActivity extends BaseActivity{

    private LinearLayout returnLayout;
    private TextView detailsTv;
    private TextView questionTv;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.event_details_main);
        returnLayout = (LinearLayout)findViewById(R.id.event_detail_return_ll);
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDetailsActivity.this.finish();
            }
        });
        detailsTv = (TextView)findViewById(R.id.event_detail_details_tv);
        questionTv = (TextView)findViewById(R.id.event_detail_question_tv);
        questionTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the
                // first tap always shows the text. Hiding uses GONE rather than INVISIBLE, so the
                // text also gives up its space in the layout.
                if (detailsTv.getVisibility() != View.VISIBLE) {
                    detailsTv.setVisibility(View.VISIBLE);
                } else {
                    detailsTv.setVisibility(View.GONE);
                }
            }
        });
    }

}
