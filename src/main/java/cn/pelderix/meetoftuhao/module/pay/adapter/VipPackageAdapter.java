/*
 * Shows VIP packages as text rows and reports a tapped row to the handler by its index, leaving
 * the handler to look up the package.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.pelderix.meetoftuhao.bean.VipTag;

/**
 * 会员套餐列表：名称、价格和说明；点击一项向 handler 发送消息 123，obj 为套餐序号(Integer)。
 */
public class VipPackageAdapter extends BaseAdapter {
    private final Context context;
    private final List<VipTag> packages;
    private final Handler handler;

    public VipPackageAdapter(Context context, List<VipTag> packages, Handler handler) {
        this.context = context;
        this.packages = packages;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return packages == null ? 0 : packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        VipTag tag = packages.get(position);
        view.setPadding(30, 30, 30, 30);
        // For example, name Gold and price 30 give "Gold  ¥30"; a null description leaves out the
        // second line.
        view.setText(tag.getName() + "  ¥" + tag.getPrice()
                + (tag.getDescription() == null ? "" : "\n" + tag.getDescription()));
        // The position is boxed as an Integer, so the handler must cast obj to Integer and index
        // the same list.
        view.setOnClickListener(v -> handler.obtainMessage(123, position).sendToTarget());
        return view;
    }
}
