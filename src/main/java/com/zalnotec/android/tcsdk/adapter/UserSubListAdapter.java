/*
 * Binds a list of sub-account records to rows that each show a nickname field, an edit/confirm
 * toggle and a switch-account button, and reports the user's actions through two optional
 * listeners. The caller hands over the list with refreshUserSubListAdapter and may append to it
 * with addList. Both of these tell the owning list view to redraw. Each row's edit mode lives only
 * in the text of its toggle label, so getView resets that label and the field on every bind.
 * Layouts and views are looked up by resource name at runtime, against the package returned by
 * CzUtils.getPackageName.
 */
package com.zalnotec.android.tcsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnotec.android.tcsdk.obj.UserSubListBody;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.util.List;

public class UserSubListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so addList appends to the caller's own list, which must be
     * mutable. It must be set through refreshUserSubListAdapter before the adapter is attached,
     * since getCount reads its size.
     */
    private List<UserSubListBody.DataBean> dataBeanList;
    private Context context;
    /**
     * Both listeners are optional, and clicks are dropped while they are null.
     */
    private OnEditSureClickListener onEditSureClickListener;
    private OnChangeClickListener onChangeClickListener;

    public UserSubListAdapter(Context context) {
        super();
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }



    public void refreshUserSubListAdapter(List<UserSubListBody.DataBean> list) {
        this.dataBeanList = list;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return dataBeanList.size();
    }

    public Object getItem(int position) {
        return dataBeanList.get(position);
    }

    public long getItemId(int position) {
        // Row ids are positions, so an id names a slot, not a record, and shifts when items are
        // inserted.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is filled only when a row is inflated; for a recycled row it is replaced
        // by the holder stored in the tag.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters of the XML root are not
            // applied.
            convertView = mInflater.inflate(context.getResources().getIdentifier("item_sub_list_view", "layout", CzUtils.getPackageName(context)), null);
            viewHolder.editText = (EditText) convertView.findViewById(context.getResources().getIdentifier("item_sub_list_edittext", "id", CzUtils.getPackageName(context)));
            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(context.getResources().getIdentifier("item_sub_list_RelativeLayout", "id", CzUtils.getPackageName(context)));
            viewHolder.imageView = (ImageView) convertView.findViewById(context.getResources().getIdentifier("item_sub_list_imageView", "id", CzUtils.getPackageName(context)));
            viewHolder.textView = (TextView) convertView.findViewById(context.getResources().getIdentifier("item_sub_list_textView", "id", CzUtils.getPackageName(context)));
            viewHolder.change = (TextView) convertView.findViewById(context.getResources().getIdentifier("item_sub_list_change", "id", CzUtils.getPackageName(context)));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every bind starts the row in view mode with the stored nickname, so an unfinished edit
        // is discarded when the row scrolls away and back.
        viewHolder.editText.setText(dataBeanList.get(position).getNickname());
        viewHolder.textView.setText("修改");
        viewHolder.imageView.setVisibility(View.VISIBLE);
        viewHolder.editText.setEnabled(false);

        // A getIs_default() value of 1 marks the account currently logged in, so its switch button
        // is grey and disabled. Any other value gives an enabled teal button.
        if (dataBeanList.get(position).getIs_default() == 1) {
            viewHolder.change.setText("当前登录账号");
            viewHolder.change.setTextColor(0xff666666);
            viewHolder.change.setEnabled(false);
        } else {
            viewHolder.change.setText("切换到此账号");
            viewHolder.change.setTextColor(0xff00acb2);
            viewHolder.change.setEnabled(true);
        }



        // Listeners are attached again on each bind, so the captured position matches the item now
        // shown in a recycled row.
        viewHolder.change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeClickListener != null) {
                    onChangeClickListener.OnChangeClick(v, position);
                }
            }
        });

        // Rebinding resets the edit state above, so a recycled row does not keep the "确认" label
        // its previous item left.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle label is the row's only state. "修改" enters edit mode by clearing and
                // enabling the field and hiding the icon, and "确认" tries to save.
                if (finalViewHolder.textView.getText().toString().equals("修改")) {
                    finalViewHolder.textView.setText("确认");
                    finalViewHolder.imageView.setVisibility(View.INVISIBLE);
                    finalViewHolder.editText.setEnabled(true);
                    finalViewHolder.editText.setText("");
                } else if (finalViewHolder.textView.getText().toString().equals("确认")) {
                    // Only the space character is removed, both for the emptiness check and for
                    // the value sent. For example, "  " is rejected with a toast, while "a b" is
                    // reported as "ab"; tabs and other whitespace are kept.
                    if (finalViewHolder.editText.getText().toString().replace(" ", "").equals("")) {
                        Toast.makeText(context, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        finalViewHolder.textView.setText("修改");
                        finalViewHolder.imageView.setVisibility(View.VISIBLE);
                        finalViewHolder.editText.setEnabled(false);
                        // The row returns to view mode before the callback, but the field keeps
                        // the typed text until the next bind replaces it with the stored nickname.
                        if (onEditSureClickListener != null) {
                            onEditSureClickListener.OnEditSureClick(v, position, finalViewHolder.editText.getText().toString().replace(" ", ""));
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * A null bean adds nothing but still triggers a redraw.
     */
    public void addList(UserSubListBody.DataBean bean) {
        if (bean != null) {
            dataBeanList.add(bean);
        }
        this.notifyDataSetChanged();
    }

    public void setOnEditSureClickListener(OnEditSureClickListener onEditSureClickListener) {
        this.onEditSureClickListener = onEditSureClickListener;
    }

    public interface OnEditSureClickListener {
        public void OnEditSureClick(View v, int position, String edtNickname);
    }

    public void setOnChangeClickListener(OnChangeClickListener onChangeClickListener) {
        this.onChangeClickListener = onChangeClickListener;
    }

    public interface OnChangeClickListener {
        public void OnChangeClick(View v, int position);
    }

    private final class ViewHolder {
        EditText editText;
        RelativeLayout relativeLayout;
        ImageView imageView;
        TextView textView;
        TextView change;
    }
}
