// Stand-in for the lock module's pattern page, reached through "lockpattern.provider.operation"
// (method setPattern): nine dots tapped in order, at least four, then OK; the pattern is kept in
// the stub data file and the page answers RESULT_OK.
package com.quaralia.stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.core.net.HttpCallback;
import com.quaralia.plugin.BasePlugin;
import com.google.gson.JsonObject;

import java.util.Map;

public class PatternActivity extends Activity {
    private final StringBuilder pattern = new StringBuilder();

    static class Plugin extends BasePlugin {
        @Override
        public void invoke(Context context, Map<String, String> data, HttpCallback<JsonObject> callback) {
            if (!checkData(data, callback) || !(context instanceof Activity) || !"setPattern".equals(data.get("method"))) {
                callbackError(callback);
                return;
            }
            ((Activity) context).startActivityForResult(new Intent(context, PatternActivity.class), Integer.parseInt(data.get("requestcode")));
            callback.onResponse(new JsonObject());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final TextView shown = new TextView(this);
        shown.setText("请绘制手势密码");
        root.addView(shown);
        GridLayout dots = new GridLayout(this);
        dots.setColumnCount(3);
        for (int i = 1; i <= 9; i++) {
            final String dot = String.valueOf(i);
            Button button = new Button(this);
            button.setText(dot);
            button.setOnClickListener(v -> {
                if (pattern.indexOf(dot) < 0) {
                    pattern.append(dot);
                    shown.setText(pattern);
                }
            });
            dots.addView(button);
        }
        root.addView(dots);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            if (pattern.length() < 4) {
                Toast.makeText(this, "至少连接4个点", Toast.LENGTH_SHORT).show();
                return;
            }
            synchronized (StubData.class) {
                JsonObject data = StubData.load();
                data.addProperty("lockpattern", pattern.toString());
                StubData.save(data);
            }
            setResult(RESULT_OK);
            finish();
        });
        root.addView(ok);
        setContentView(root);
    }
}
