/*
 * Builds a popup list of stored user accounts, read through SQLUserManager when the popup is
 * constructed and shown with HistoryUserListAdapter. Selecting a row hands that row's username and
 * password to the registered listener and closes the popup. The size is fixed at construction:
 * 250dp wide, and 160dp tall once four or more accounts exist.
 */
package com.zalnotec.android.tcsdk.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalnotec.android.sqlite.SQLUserManager;
import com.zalnotec.android.sqlite.User;
import com.zalnotec.android.tcsdk.adapter.HistoryUserListAdapter;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryUserPopWindow extends PopupWindow {

    private Context context;
    private View view;
    /**
     * initView replaces this with the query result. Item clicks index into this same list that the
     * adapter was filled from, so positions line up.
     */
    private List<User> list = new ArrayList<User>();
    private ListView listView;
    private HistoryUserListAdapter historyUserListAdapter;
    private OnListItemClickListener onListItemClickListener;

    public interface OnListItemClickListener {
        void OnClick(String username, String password);
    }

    @SuppressWarnings("all")
    public HistoryUserPopWindow(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(context.getResources().getIdentifier("popwindow_userlist", "layout", CzUtils.getPackageName(context)), null);
        initView();
        initPopWindow();

    }

    private void initView() {
        listView = view.findViewById(context.getResources().getIdentifier("pop_userlist", "id", CzUtils.getPackageName(context)));
        historyUserListAdapter = new HistoryUserListAdapter(context);
        list = new SQLUserManager(context).queryUsers();
        historyUserListAdapter.refreshUserSubListAdapter(list);
        listView.setAdapter(historyUserListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Without a listener, a tap neither reports the account nor closes the popup.
                if (onListItemClickListener != null) {
                    onListItemClickListener.OnClick(list.get(i).getUsername(), list.get(i).getPassword());
                    dismiss();
                }
            }
        });
    }

    private void initPopWindow() {
        setContentView(view);
        // Being focusable with outside touches enabled lets the popup take key focus and close on
        // a tap outside it.
        setFocusable(true);
        setOutsideTouchable(true);
        // With no stored accounts dismiss is called right away. With one to three accounts the
        // height is not set here, while four or more get the fixed height.
        if (list.size() == 0) {
            dismiss();
        } else if (list.size() >= 4) {
            setHeight(CzUtils.dip2px(context, 160));
        }
        setWidth(CzUtils.dip2px(context, 250));
        setBackgroundDrawable(null);
    }

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }
}
