// Stand-in for FlycoRoundView's RoundViewDelegate: paints its view's background as a rounded rectangle in
// the delegate's background colour.
package com.flyco.roundview;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

public class RoundViewDelegate {

    private static final float CORNER_RADIUS_DP = 5f;

    private final View view;
    private int backgroundColor;

    public RoundViewDelegate(View view) {
        this.view = view;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        // Corners are always 5dp here; the library takes them from rv_cornerRadius or
        // setCornerRadius.
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP,
                view.getResources().getDisplayMetrics()));
        view.setBackground(drawable);
    }
}
