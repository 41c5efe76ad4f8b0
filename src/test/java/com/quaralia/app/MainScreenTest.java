package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.project.view.WSSBMainActivity;
import com.quaralia.core.config.EpointConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        EpointConfig.set("secretagree", "1");
    }

    @Test
    public void defaultTabs() {
        WSSBMainActivity activity = Robolectric.setupActivity(WSSBMainActivity.class);
        LinearLayout tabs = activity.findViewById(R.id.wssb_ll_tab);
        assertEquals(3, tabs.getChildCount());
        assertEquals("首页", ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_tab)).getText().toString());
        TestEnv.waitFor(() -> "1".equals(EpointConfig.get("ejs_key_modules_success")));
    }
}
