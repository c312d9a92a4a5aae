/*
 * Callback receiving the WheelView and the index of the clicked item.
 */
package com.zalnotec.android.citypickerview.style.citypickerview.widget.wheel;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
