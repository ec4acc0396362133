/*
 * Feeds the payment-method ExpandableListView from a list of PayOption groups, each drawn as one
 * plain TextView row with its icon. A group has no child or exactly one child, and that child is
 * drawn as one text row. The clickable flag is only stored here for the pay screen to read and
 * set.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import cn.pelderix.meetoftuhao.module.pay.model.PayOption;

/**
 * 支付方式列表。组类型 0（PayOption type 1）直接支付，组类型 1（type 2）展开它的子项。
 * clickable 为 false 时（订单提交中）支付页不再提交新订单。
 */
public class PayOptionAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<PayOption> options;
    /**
     * Starts true; nothing in this adapter reads it.
     */
    private boolean clickable = true;

    public PayOptionAdapter(Context context, List<PayOption> options, Handler handler) {
        this.context = context;
        this.options = options;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Maps PayOption.type 1 to group type 0 and type 2 to type 1; the result must stay within
        // the two types declared above, so type must be 1 or 2.
        return options.get(groupPosition).type - 1;
    }

    @Override
    public int getGroupCount() {
        return options.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group has at most one child row, and only when child is set.
        return options.get(groupPosition).child == null ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return options.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because the only possible position is 0.
        return options.get(groupPosition).child;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids come from positions, so they change when the list changes, as hasStableIds reports.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PayOption option = options.get(groupPosition);
        TextView view = row(convertView);
        view.setText(option.name);
        // The icon is a drawable resource id placed on the left; 0 draws no icon.
        view.setCompoundDrawablesWithIntrinsicBounds(option.icon, 0, 0, 0);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = row(convertView);
        // Kind 1 shows the bank-card label; any other kind shows the phone-card label.
        view.setText(options.get(groupPosition).child.kind == 1 ? "银行卡" : "话费充值卡");
        return view;
    }

    /**
     * Reuses convertView only as a TextView, so every row in this list must be one made here.
     */
    private TextView row(View convertView) {
        if (convertView != null) {
            return (TextView) convertView;
        }
        TextView view = new TextView(context);
        view.setPadding(30, 30, 30, 30);
        view.setCompoundDrawablePadding(20);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report as not selectable, so the list treats them as disabled items.
        return false;
    }
}
