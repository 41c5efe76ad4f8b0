// Stand-in for the framework's nav-bar style image button: a plain ImageView.
package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NbImageView extends ImageView {
    public NbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
