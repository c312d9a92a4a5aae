/*
 * Text wheel data contract: item count, item string by index, maximum length.
 */
package com.zalnotec.android.citypickerview.style.citypickerview.widget.wheel;

public interface WheelAdapter {

    public int getItemsCount();

    public String getItem(int index);
    
    public int getMaximumLength();
}
