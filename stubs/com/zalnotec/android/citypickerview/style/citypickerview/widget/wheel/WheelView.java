/* City picker stand-in: the wheel view type its listeners name; the stand-in picks from list dialogs instead. */
package com.zalnotec.android.citypickerview.style.citypickerview.widget.wheel;

import android.content.Context;
import android.view.View;

public class WheelView extends View {
    public WheelView(Context context) {
        super(context);
    }
}
