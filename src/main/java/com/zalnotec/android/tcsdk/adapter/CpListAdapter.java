/*
 * Backs a ListView of coupon rows drawn from a list of CpListBody.DataBean items. The list is
 * handed in by refreshCpListAdapter or grown by addList, and each call is followed by
 * notifyDataSetChanged so the view redraws. getView inflates the row layout and finds its views by
 * resource name using CzUtils.getPackageName, then caches them in a ViewHolder stored as the
 * view's tag. It fills in amount, title, validity days and end date, and styles the action button
 * by the item's status. Button clicks are forwarded with the row position to the listener set
 * through setButtonClickListener.
 */
package com.zalnotec.android.tcsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalnotec.android.tcsdk.obj.CpListBody;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.util.List;

public class CpListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Null until refreshCpListAdapter is called; getCount, getItem and addList all dereference it,
     * so set it before the adapter is attached.
     */
    private List<CpListBody.DataBean> dataBeanList;
    private Context context;
    private OnButtonClickListener onButtonClickListener;

    public CpListAdapter(Context mContext) {
        context = mContext;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list by reference, so later changes by the caller appear once
     * notifyDataSetChanged runs again.
     */
    public void refreshCpListAdapter(List<CpListBody.DataBean> dataBeanList) {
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
        // The row id is just the position, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is made on each call, but it is replaced by the cached one when a recycled
        // view already carries a holder in its tag.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            // The layout and view ids are resolved by name at run time with getIdentifier in the
            // host package, so resources with exactly these names must exist; getIdentifier
            // returns 0 when a name is not found.
            convertView = mInflater.inflate(context.getResources().getIdentifier("item_cp_list_view", "layout", CzUtils.getPackageName(context)), null);
            viewHolder.couponAmount = (TextView) convertView.findViewById(context.getResources().getIdentifier("view_cp_list_textView_couponAmount", "id", CzUtils.getPackageName(context)));
            viewHolder.title = (TextView) convertView.findViewById(context.getResources().getIdentifier("view_cp_list_textView_title", "id", CzUtils.getPackageName(context)));
            viewHolder.days = (TextView) convertView.findViewById(context.getResources().getIdentifier("view_cp_list_textView_days", "id", CzUtils.getPackageName(context)));
            viewHolder.endDate = (TextView) convertView.findViewById(context.getResources().getIdentifier("view_cp_list_textView_endDate", "id", CzUtils.getPackageName(context)));
            viewHolder.button = (Button) convertView.findViewById(context.getResources().getIdentifier("view_cp_list_button", "id", CzUtils.getPackageName(context)));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each call, because a recycled view still shows the values of the
        // row it displayed before.
        viewHolder.couponAmount.setText(dataBeanList.get(position).getCouponAmount());
        viewHolder.title.setText(dataBeanList.get(position).getTitle());
        viewHolder.days.setText("有效期：" + dataBeanList.get(position).getDays() + "天");
        viewHolder.endDate.setText("过期时间：" + dataBeanList.get(position).getEndDate());
        // Status 0 enables the button with the first drawable; statuses 1 and 2 disable it with
        // the second drawable and differ only in their label. Any other status leaves the button
        // as the recycled view last had it.
        switch (dataBeanList.get(position).getStatus()) {
            case 0:
                viewHolder.button.setText("领取");
                viewHolder.button.setEnabled(true);
                viewHolder.button.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("ic_cp_list_view_button1", "drawable", CzUtils.getPackageName(context))));
                break;
            case 1:
                viewHolder.button.setText("已领取");
                viewHolder.button.setEnabled(false);
                viewHolder.button.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("ic_cp_list_view_button2", "drawable", CzUtils.getPackageName(context))));
                break;
            case 2:
                viewHolder.button.setText("已使用");
                viewHolder.button.setEnabled(false);
                viewHolder.button.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("ic_cp_list_view_button2", "drawable", CzUtils.getPackageName(context))));
                break;
        }
        // A listener is attached on each bind so the captured position matches the row now shown.
        // The null check happens at click time, so a listener set later still receives clicks.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.OnButtonClick(v, position);
                }
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        TextView couponAmount;
        TextView title;
        TextView days;
        TextView endDate;
        Button button;
    }

    /**
     * A null bean is skipped, but the adapter is still notified.
     */
    public void addList(CpListBody.DataBean dataBean) {
        if (dataBean != null) {
            dataBeanList.add(dataBean);
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the clicked button and the position of its row.
     */
    public interface OnButtonClickListener {
        void OnButtonClick(View v, int position);
    }

    public void setButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
