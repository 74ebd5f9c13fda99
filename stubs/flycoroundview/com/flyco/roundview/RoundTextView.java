// Stand-in for FlycoRoundView's RoundTextView: a TextView whose background is a rounded rectangle in its
// delegate's colour; a plain colour set with android:background in the layout becomes that colour.
package com.flyco.roundview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {

    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this);
        // Unlike the library, no rv_ attributes are read; only a plain android:background colour
        // reaches the delegate.
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            delegate.setBackgroundColor(((ColorDrawable) background).getColor());
        }
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
