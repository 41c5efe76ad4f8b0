// Stand-in for the framework's text view with drawables: a plain TextView.
package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableText extends TextView {
    public DrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
