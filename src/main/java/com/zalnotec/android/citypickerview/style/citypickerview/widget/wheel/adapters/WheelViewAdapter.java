/*
 * Contract for view-producing wheel adapters: an item count, a view for an index or an empty view
 * (each may reuse convertView), and DataSetObserver registration for data-change notices.
 */
package com.zalnotec.android.citypickerview.style.citypickerview.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    public View getItem(int index, View convertView, ViewGroup parent);

    public int getItemsCount();

    public View getEmptyItem(View convertView, ViewGroup parent);

    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);
}
