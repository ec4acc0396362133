/*
 * Shows VIP types as centred name-and-price cells and highlights one selected position; selection
 * only changes through setSelectedPosition, which redraws the grid.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.pelderix.meetoftuhao.bean.VipTag;

/**
 * 快捷支付的会员类型表格：名称和价格，选中的一项高亮（点击由 GridView 的 OnItemClickListener 处理）。
 */
public class VipTypeAdapter extends BaseAdapter {
    private final Context context;
    private final List<VipTag> vipTags;
    /**
     * Starts at 0, so the first type is highlighted before any tap.
     */
    private int selectedPosition = 0;

    public VipTypeAdapter(Context context, List<VipTag> vipTags) {
        this.context = context;
        this.vipTags = vipTags;
    }

    /**
     * The position is not checked; one outside the list leaves no cell highlighted.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Unlike the other adapters, the list must not be null here.
        return vipTags.size();
    }

    @Override
    public Object getItem(int position) {
        return vipTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        VipTag tag = vipTags.get(position);
        view.setGravity(Gravity.CENTER);
        view.setPadding(10, 30, 10, 30);
        view.setText(tag.getName() + "\n¥" + tag.getPrice());
        // The background is set on every bind so recycled cells drop a stale highlight.
        view.setBackgroundColor(position == selectedPosition ? 0xFFFFD54F : 0xFFEEEEEE);
        return view;
    }
}
