/*
 * Shows recharge tiers as centred two-line cells, amount over price, with the selected cell
 * highlighted. The single selection is held in selectedPosition, and setSelectedPosition both
 * stores it and notifies the handler. Setting new data re-applies the stored selection, so a
 * preselected tier is announced once its data arrives.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

import cn.pelderix.meetoftuhao.bean.PayTag;

/**
 * 充值档位表格。选中一档（点击，或数据到达时已预选的那一档）就向 handler 发送消息 31，obj 为该档 PayTag。
 */
public class RechargeGridAdapter extends BaseAdapter {
    private final Context context;
    private final Handler handler;
    private Vector<PayTag> payTags;
    /**
     * -1 means no tier is selected; callers may set it directly before data arrives to preselect a
     * tier.
     */
    public int selectedPosition = -1;

    public RechargeGridAdapter(Context context, Vector<PayTag> payTags, Handler handler) {
        this.context = context;
        this.payTags = payTags;
        this.handler = handler;
    }

    public void setData(Vector<PayTag> payTags) {
        this.payTags = payTags;
        // Re-sends the current selection against the new list; for example, with selectedPosition
        // 2 and five tags, message 31 carries tag 2. With only two tags, no message is sent and
        // the index is kept.
        setSelectedPosition(selectedPosition);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Positions outside the list, including -1, are stored without sending a message.
        if (position >= 0 && position < getCount()) {
            handler.obtainMessage(31, payTags.get(position)).sendToTarget();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return payTags == null ? 0 : payTags.size();
    }

    @Override
    public Object getItem(int position) {
        return payTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        PayTag tag = payTags.get(position);
        view.setGravity(Gravity.CENTER);
        view.setPadding(10, 30, 10, 30);
        view.setText(tag.getPayNum() + "\n" + tag.getPrice() + "元");
        view.setBackgroundColor(position == selectedPosition ? 0xFFFFD54F : 0xFFEEEEEE);
        // The listener is set again on each bind because recycled views would otherwise keep an
        // old position.
        view.setOnClickListener(v -> setSelectedPosition(position));
        return view;
    }
}
