/*
 * Builds, in the constructor, a full-screen RelativeLayout holding one centred horizontal
 * LinearLayout with a white, rounded-corner background. Sizes are given in dp and turned into
 * pixels by the static dpToPx helper, which other code can also call.
 */
package cc.klw.simpleAct.plugin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class simplePView extends RelativeLayout {

    private ImageView iv_login;
    private ImageView iv_register;

    public simplePView(Context context) {
        super(context);
        drawDialog();
    }

    private void drawDialog() {
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(rootParams);
        LinearLayout linearLayout = new LinearLayout(getContext());
        int paddingValue = dpToPx(getContext(), 1);
        linearLayout.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
        int radiValue = dpToPx(getContext(), 1);
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // every corner gets the same 1 dp rounding; the null inner arguments give a solid shape.
        float[] outerRadii = {radiValue, radiValue, radiValue, radiValue, radiValue, radiValue, radiValue, radiValue};
        RoundRectShape shape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable sDrawable = new ShapeDrawable(shape);
        sDrawable.getPaint().setColor(Color.parseColor("#ffffff"));
        sDrawable.getPaint().setStyle(Paint.Style.FILL);
        // View.setBackground exists only from API 16, so on older devices the layout is left
        // without this background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout.setBackground(sDrawable);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.leftMargin = dpToPx(getContext(), 1);
        params.rightMargin = dpToPx(getContext(), 1);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(linearLayout);
    }

    public ImageView getLoginView() {
        return iv_login;
    }

    public ImageView getRegisterView() {
        return iv_register;
    }

    /**
     * applyDimension multiplies dp by the display density and the cast truncates: with density
     * 2.0, 1 dp gives 2 px, while with density 1.5 it gives 1.5, cast to 1.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
