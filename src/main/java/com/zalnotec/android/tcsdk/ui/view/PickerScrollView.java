/*
 * List of strings with single-choice marking: tapping a row checks it and sends that row's string
 * to the select listener, if one is set.
 */
package com.zalnotec.android.tcsdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 滚动选择列表: 点选一项即选中并通知监听
 */
public class PickerScrollView extends ListView {
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String pickers);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSelectListener != null) {
                    // Items must be strings, as setData supplies; the cast fails for any other
                    // adapter item.
                    mSelectListener.onSelect((String) parent.getItemAtPosition(position));
                }
            }
        });
    }

    public void setData(List<String> datas) {
        // Each call installs a new adapter over the given list, with a row layout that shows the
        // check mark on the chosen row.
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, datas));
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }
}
