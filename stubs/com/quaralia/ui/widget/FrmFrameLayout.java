// Stand-in for the framework's frame layout: a plain FrameLayout.
package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrmFrameLayout extends FrameLayout {
    public FrmFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
