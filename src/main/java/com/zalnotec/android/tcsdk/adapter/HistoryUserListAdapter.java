/*
 * Backs a list of stored User records that shows each username beside an image view. Clicks on
 * that image are reported with the row position to the OnChangeClickListener. Data arrives through
 * refreshUserSubListAdapter or addList, and each call is followed by notifyDataSetChanged. Views
 * are found by resource name in the host package and cached in a ViewHolder kept as the row's tag.
 */
package com.zalnotec.android.tcsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotec.android.sqlite.User;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.util.List;

public class HistoryUserListAdapter extends BaseAdapter {
    /**
     * Null until refreshUserSubListAdapter is called; getCount, getItem and addList dereference
     * it, so it must be set first.
     */
    private List<User> dataBeanList;
    private Context context;
    private OnChangeClickListener onChangeClickListener;
    private LayoutInflater mInflater;

    public HistoryUserListAdapter(Context mContext) {
        context = mContext;
        mInflater = LayoutInflater.from(context);
    }

    public void refreshUserSubListAdapter(List<User> dataBeanList) {
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it shifts when rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            // Layout and ids are resolved by name with getIdentifier in the host package, so
            // resources with these exact names must exist.
            convertView = mInflater.inflate(context.getResources().getIdentifier("item_popwind_userlist_view", "layout", CzUtils.getPackageName(context)), null);
            viewHolder.imageView = (ImageView) convertView.findViewById(context.getResources().getIdentifier("item_userlist_del", "id", CzUtils.getPackageName(context)));
            viewHolder.textView = (TextView) convertView.findViewById(context.getResources().getIdentifier("item_userlist_name", "id", CzUtils.getPackageName(context)));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the username is displayed; the password held by User is not read here.
        viewHolder.textView.setText(dataBeanList.get(position).getUsername());
        // Only a click on the image view fires OnChangeClick, not a click on the whole row; the
        // position is captured again on each bind so recycled rows report their current index.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeClickListener != null) {
                    onChangeClickListener.OnChangeClick(v, position);
                }
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        TextView textView;
        ImageView imageView;
    }

    /**
     * A null user is skipped, but the adapter is still notified.
     */
    public void addList(User dataBean) {
        if (dataBean != null) {
            dataBeanList.add(dataBean);
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the clicked image view and the position of its row.
     */
    public interface OnChangeClickListener {
        void OnChangeClick(View v, int p);
    }

    public void setOnChangeClickListener(OnChangeClickListener onChangeClickListener) {
        this.onChangeClickListener = onChangeClickListener;
    }
}
