/*
 * Callback pair invoked with the WheelView when scrolling starts and finishes.
 */
package com.zalnotec.android.citypickerview.style.citypickerview.widget.wheel;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
