/*
 * Builds a single bordered input row for the account name, holding a caller-supplied icon, a
 * one-line text field and a clear button laid out side by side. A text watcher strips every
 * character that is not an ASCII letter or digit, and shows the clear button whenever the text
 * changes. Clicking the clear button empties the field and hides the button again. The field is
 * created once in the constructor, and callers read and write the account text through
 * getUserEdit.
 */
package cc.klw.simpleAct.myapplication.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.klw.simpleAct.myapplication.data.IPictureData;

public class LoginEditUserView extends LinearLayout {
	
	private ImageView clearView;
	private LinearLayout ll2;
	private EditText mEditText;
	
	private ListView lv;
	
	private ImageView moreView;
	
	/**
	 * The whole child tree is built during construction, and the bitmap becomes the icon to the
	 * left of the field.
	 */
	public LoginEditUserView(Context context ,Bitmap bitmap) {
		super(context);
		drawEditUserView(bitmap);
	}
	
	private void drawEditUserView(Bitmap icon) {
		LinearLayout.LayoutParams thisParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		thisParams.gravity = Gravity.CENTER_HORIZONTAL;
		setLayoutParams(thisParams);
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout ll = new LinearLayout(getContext());
		LinearLayout.LayoutParams genericParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		genericParams.gravity = Gravity.CENTER_HORIZONTAL;
		genericParams.topMargin = IndexView.dpToPx(getContext(), 15);
		ll.setLayoutParams(genericParams);
		int dp = IndexView.dpToPx(getContext(), 5);
		// RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
		// every corner gets the same 5dp rounding.
		float[] radius  = new float[]{ dp, dp, dp, dp, dp, dp, dp, dp };
		RoundRectShape rr = new RoundRectShape(radius, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(Color.parseColor("#a9a9a9"));
		drawable.getPaint().setStrokeWidth(IndexView.dpToPx(getContext(), 1));
		// STROKE draws only a 1dp grey outline around the row and leaves its interior transparent.
		drawable.getPaint().setStyle(Paint.Style.STROKE);
		// setBackground exists only from API 16, so on older devices the row has no border.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ll.setBackground(drawable);
		}
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ImageView iconView = new ImageView(getContext());
		LinearLayout.LayoutParams iconParams = new LayoutParams(IndexView.dpToPx(getContext(), 26),
				IndexView.dpToPx(getContext(), 19));
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		iconParams.leftMargin = IndexView.dpToPx(getContext(), 10);
		iconParams.rightMargin = IndexView.dpToPx(getContext(), 10);
		iconView.setLayoutParams(iconParams);
		iconView.setImageBitmap(icon);
		ll.addView(iconView);
		mEditText = new EditText(getContext());
		// Weight 1 makes the field take whatever width is left after the icon and the clear
		// button.
		LinearLayout.LayoutParams editParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1);
		editParams.gravity = Gravity.CENTER_VERTICAL;
		editParams.leftMargin = IndexView.dpToPx(getContext(), 5);
		mEditText.setLayoutParams(editParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mEditText.setBackground(null);
		}
		mEditText.setHint("请输入您的帐号");
		mEditText.setTextColor(Color.BLACK);
		mEditText.setMaxLines(1);
		// Input is capped at 12 characters, and pasted text is also cut at that limit.
		mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
		mEditText.setTextSize(12);
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		// Stops the keyboard from switching to a full-screen extract editor in landscape, so this
		// field stays in view while typing.
		mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any change shows the clear button, including one that leaves the field empty;
				// only the button's own click hides it.
				clearView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				// only letters and digits are accepted; drop every other character, pasted or typed
				// anywhere in the field
				if (s.length() > 0) {
					// indexOf returns -1 for any character outside this set, so spaces, symbols
					// and non-ASCII letters are all dropped.
					String strings = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
					StringBuilder kept = new StringBuilder();
					for (int i = 0; i < s.length(); i++) {
						if (strings.indexOf(s.charAt(i)) != -1) {
							kept.append(s.charAt(i));
						}
					}
					// Example: typing "ab_1" gives kept "ab1"; the lengths 4 and 3 differ, so the
					// whole text is replaced with "ab1".
					if (kept.length() != s.length()) {
						// Replacing here fires the watcher again, which then finds nothing to drop.
						s.replace(0, s.length(), kept);
					}
				}
			}
		});
		ll.addView(mEditText);
		clearView = new ImageView(getContext());
		LinearLayout.LayoutParams clearParams = new LayoutParams(IndexView.dpToPx(getContext(),20),
				IndexView.dpToPx(getContext(), 20));
		clearParams.gravity = Gravity.CENTER_VERTICAL;
		clearParams.rightMargin = IndexView.dpToPx(getContext(), 5);
		clearView.setLayoutParams(clearParams);
		byte[] clearData = Base64.decode(IPictureData.EDIT_CLEAR, Base64.DEFAULT);
		Bitmap bitmapClear = BitmapFactory.decodeByteArray(clearData, 0, clearData.length);
		clearView.setImageBitmap(bitmapClear);
		// The button starts hidden and appears on the first text change.
		clearView.setVisibility(View.GONE);
		clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText(null) empties the field but also fires onTextChanged, which makes the
				// button visible again. The button is hidden only after that, so these two calls
				// must stay in this order.
				mEditText.setText(null);
				clearView.setVisibility(View.GONE);
			}
		});
		ll.addView(clearView);
		addView(ll);
	}
	
	/**
	 * Returns the live field, so whatever a caller reads or writes is the text on screen.
	 */
	public EditText getUserEdit(){
		return mEditText;
	}
	
}
