/*
 * Lists arbitrary items as padded single TextView rows, one item per row, with no click handling
 * of its own.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 会员特权列表，每项一行文字。
 */
public class VipPrivilegeAdapter extends BaseAdapter {
    private final Context context;
    private final List<?> items;

    public VipPrivilegeAdapter(Context context, List<?> items, Handler handler) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of an exception.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        view.setPadding(30, 20, 30, 20);
        // String.valueOf makes a null item show as "null" and shows other objects through
        // toString.
        view.setText(String.valueOf(items.get(position)));
        return view;
    }
}
