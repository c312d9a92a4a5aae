/*
 * Declares two methods: one reports whether something is showing, one hides it.
 */
package com.zalnotec.android.citypickerview.style.citypickerview.widget;

/**
 * 显示对话框
 * 
 */
public interface CanShow {
	boolean isShow();
	void hide();
}
