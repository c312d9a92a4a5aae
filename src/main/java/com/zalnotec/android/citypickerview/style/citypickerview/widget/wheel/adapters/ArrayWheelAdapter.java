/*
 * Adapts a caller-supplied List to the wheel text adapter: the item count is the list size, and
 * each index's text is either the element itself or its toString.
 */
package com.zalnotec.android.citypickerview.style.citypickerview.widget.wheel.adapters;

import android.content.Context;

import java.util.List;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private List<T> items;

    public ArrayWheelAdapter(Context context, List<T> items) {
        super(context);
        // The list is kept by reference, so later changes to it change what the wheel shows.
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index out of range, for example -1 or size(), yields null instead of throwing.
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            // CharSequence elements are returned as they are, so any styled text spans survive.
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

}
