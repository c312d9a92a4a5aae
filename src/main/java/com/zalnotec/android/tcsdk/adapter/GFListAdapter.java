/*
 * Backs a ListView of gift rows drawn from GFListBody.DataBean.GiftListBean items, in one of two
 * display modes fixed at construction. The list comes from refreshCpListAdapter or grows through
 * addList, and each call is followed by notifyDataSetChanged. getView inflates the row, finds its
 * views by resource name in the host package, and caches them in a ViewHolder tag. It then fills
 * in title and content, uses the mode to fill the stock and time views, and styles the button as
 * either claim (status 0) or copy (any other status). Clicks report position and status to the
 * listener set through setButtonClickListener.
 */
package com.zalnotec.android.tcsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalnotec.android.tcsdk.obj.GFListBody;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.util.List;

public class GFListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<GFListBody.DataBean.GiftListBean> dataBeanList;
    /**
     * Set only in the constructor and never changed afterward, so switching between received and
     * available views needs a new adapter.
     */
    private boolean isReceived = false;
    private Context context;
    private OnButtonClickListener onButtonClickListener;

    public GFListAdapter(Context context, boolean isReceived) {
        this.isReceived = isReceived;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list by reference and redraws; it must be called before getCount,
     * getItem or addList, which dereference the list.
     */
    public void refreshCpListAdapter(List<GFListBody.DataBean.GiftListBean> dataBeanList) {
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
        // The row id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is made on each call, but it is replaced by the cached tag when the view is
        // recycled.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            // Layout and ids are looked up by name through getIdentifier in the host package, so
            // resources with these exact names must exist; a missing name resolves to 0.
            convertView = mInflater.inflate(context.getResources().getIdentifier("item_gf_list_view", "layout", CzUtils.getPackageName(context)), null);
            viewHolder.time = (TextView) convertView.findViewById(context.getResources().getIdentifier("item_gf_list_time", "id", CzUtils.getPackageName(context)));
            viewHolder.title = (TextView) convertView.findViewById(context.getResources().getIdentifier("item_gf_list_title", "id", CzUtils.getPackageName(context)));
            viewHolder.stock = (TextView) convertView.findViewById(context.getResources().getIdentifier("item_gf_list_stock", "id", CzUtils.getPackageName(context)));
            viewHolder.desc = (TextView) convertView.findViewById(context.getResources().getIdentifier("item_gf_list_desc", "id", CzUtils.getPackageName(context)));
            viewHolder.button = (Button) convertView.findViewById(context.getResources().getIdentifier("item_gf_list_button", "id", CzUtils.getPackageName(context)));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All text is reset on each bind because a recycled view still holds the previous row's
        // values.
        viewHolder.title.setText((dataBeanList.get(position).getTitle()));
        viewHolder.desc.setText("内容：" + dataBeanList.get(position).getContent());
        // Both modes reuse the same two views. With isReceived true, the stock view shows the gift
        // code and the time view is labelled as an expiry time. With isReceived false, they show
        // the remaining count and the time left, both taken from getTime.
        if (isReceived) {
            viewHolder.stock.setText("礼包码：" + dataBeanList.get(position).getGiftCode());
            viewHolder.time.setText("到期时间：" + dataBeanList.get(position).getTime());
        } else {
            viewHolder.stock.setText("剩余数量：" + dataBeanList.get(position).getStock());
            viewHolder.time.setText("剩余时间：" + dataBeanList.get(position).getTime());
        }
        // Only status 0 gets the claim label and the first drawable. Every other value falls to
        // default, so the button is enabled in both cases and each bind restyles it.
        switch (dataBeanList.get(position).getStatus()) {
            case 0:
                viewHolder.button.setText("领取");
                viewHolder.button.setEnabled(true);
                viewHolder.button.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("button_gf_list_item_view1", "drawable", CzUtils.getPackageName(context))));
                break;
            default:
                viewHolder.button.setText("复制");
                viewHolder.button.setEnabled(true);
                viewHolder.button.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("button_gf_list_item_view2", "drawable", CzUtils.getPackageName(context))));
                break;
        }
        // The status is read again at click time, so the handler can branch on the same value that
        // chose the label.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.OnButtonClick(v, position, dataBeanList.get(position).getStatus());
                }
            }
        });

        return convertView;
    }

    private final class ViewHolder {
        TextView time;
        TextView title;
        TextView stock;
        TextView desc;
        Button button;
    }

    /**
     * A null bean is skipped, but the adapter is still notified.
     */
    public void addList(GFListBody.DataBean.GiftListBean dataBean) {
        if (dataBean != null) {
            dataBeanList.add(dataBean);
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the clicked button, its row position and that row's current status.
     */
    public interface OnButtonClickListener {
        void OnButtonClick(View v, int position, int status);
    }

    public void setButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
