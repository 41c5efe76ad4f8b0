/*
 * Launches the main activity against the StubServer, waits until its module list has loaded,
 * prints each tab's label and renders the window into a 1080×1920 PNG. NATIVE graphics mode makes
 * Robolectric draw real pixels, so the bitmap holds the drawn screen.
 */
package com.quaralia.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.project.view.WSSBMainActivity;
import com.quaralia.core.config.EpointConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: the launcher screen with the stand-in server up; prints its tabs, saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * A path relative to the working directory; the target folder must already exist or
     * FileOutputStream throws.
     */
    public static final String SCREENSHOT = "target/start.png";

    @Test
    public void start() throws Exception {
        TestEnv.setUp();
        WSSBMainActivity activity = Robolectric.setupActivity(WSSBMainActivity.class);
        // The app stores "1" under this key once the modules have loaded, and the tabs are built
        // from them.
        TestEnv.waitFor(() -> "1".equals(EpointConfig.get("ejs_key_modules_success")));
        LinearLayout tabs = activity.findViewById(R.id.wssb_ll_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            System.out.println("tab " + i + ": " + ((TextView) tabs.getChildAt(i).findViewById(R.id.tv_tab)).getText());
        }
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at a fixed size, so the drawing does not
        // depend on the emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(SCREENSHOT)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + SCREENSHOT);
    }
}
