/*
 * Callback receiving the WheelView together with its old and new int values.
 */
package com.zalnotec.android.citypickerview.style.citypickerview.widget.wheel;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
