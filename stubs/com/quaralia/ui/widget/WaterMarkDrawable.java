// Stand-in for the framework's watermark: the text (by default the logged-in user's name) in light
// grey, rotated and repeated over the bounds.
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import com.quaralia.core.util.common.EnvConfig;

public class WaterMarkDrawable extends Drawable {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaterMarkDrawable(Context context, String text) {
        this.text = TextUtils.isEmpty(text) ? EnvConfig.getInstance().getUserInfo().optString("displayname") : text;
        paint.setColor(0x22000000);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float half = (float) Math.hypot(b.width(), b.height()) / 2;
        float stepX = paint.measureText(text) + paint.getTextSize() * 3;
        float stepY = paint.getTextSize() * 5;
        canvas.save();
        canvas.clipRect(b);
        // Rotated about the centre, the grid covers the bounds' circumscribed square.
        canvas.rotate(-30, b.exactCenterX(), b.exactCenterY());
        for (float y = b.exactCenterY() - half; y < b.exactCenterY() + half; y += stepY) {
            for (float x = b.exactCenterX() - half; x < b.exactCenterX() + half; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
