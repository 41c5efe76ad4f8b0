// Stand-in for the framework's image helper: head pictures through Universal Image Loader, or the
// name's last two characters on a coloured disc when there is no picture.
package com.quaralia.core.util.image;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageUtil {
    private static final int[] COLORS = {0xFF4A90E2, 0xFF50B27A, 0xFFF5A623, 0xFFE5604D, 0xFF8E6CC9};

    public static void loadHead(ImageView imageView, TextView textView, String name, String url) {
        if (TextUtils.isEmpty(url)) {
            String full = name == null ? "" : name;
            String text = full.length() > 2 ? full.substring(full.length() - 2) : full;
            GradientDrawable disc = new GradientDrawable();
            disc.setShape(GradientDrawable.OVAL);
            // The remainder is taken inside abs so Integer.MIN_VALUE cannot give a negative index
            disc.setColor(COLORS[Math.abs(full.hashCode() % COLORS.length)]);
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            textView.setBackground(disc);
        } else {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    }
}
