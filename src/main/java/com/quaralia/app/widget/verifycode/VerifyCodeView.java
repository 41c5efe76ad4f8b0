/*
 * Shows a six-digit code as six bordered boxes, with a transparent EditText on top that takes the
 * typing. Every text change is copied one character per box, and the listener is told whether all
 * six digits are present. The boxes only display digits; the EditText is the only input, and
 * getEditContent and setEditContent read and write it.
 */
package com.quaralia.app.widget.verifycode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 校验码输入：固定位数，每位一个格子；输满时通知监听
 */
public class VerifyCodeView extends FrameLayout {
    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    /**
     * Fixes both the number of boxes and the input's length limit, so the two always agree.
     */
    private static final int COUNT = 6;
    private final TextView[] boxes = new TextView[COUNT];
    private final EditText input;
    private InputCompleteListener listener;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        // Sizes below are in dp and converted with this density. For example, at density 3.0 the
        // border is 3 px and each box is 144 px tall.
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < COUNT; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(22);
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) dp, Color.GRAY);
            boxes[i].setBackground(border);
            // Width 0 with weight 1 makes the six boxes share the row width equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (48 * dp), 1);
            params.setMargins((int) (4 * dp), 0, (int) (4 * dp), 0);
            row.addView(boxes[i], params);
        }
        addView(row);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        input.setBackgroundColor(Color.TRANSPARENT);
        // The text and cursor are hidden so only the box digits are seen. The field fills the
        // whole view, so a tap anywhere focuses it and opens the number keyboard.
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every box is rewritten on each change, so deleting a digit clears the box it was
                // in. For example, "123" fills boxes 0 to 2 and empties boxes 3 to 5.
                for (int i = 0; i < COUNT; i++) {
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (listener == null) {
                    return;
                }
                // Any length other than six calls deleteContent, including while digits are still
                // being typed. For example, typing the third digit gives length 3 and calls
                // deleteContent.
                if (s.length() == COUNT) {
                    listener.inputComplete();
                } else {
                    listener.deleteContent();
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public String getEditContent() {
        return input.getText().toString();
    }

    /**
     * Digits beyond the box count are dropped.
     */
    public void setEditContent(Context context, String content) {
        // setText also goes through the length filter and the text watcher, so the boxes update
        // and the listener is called as if the digits were typed.
        input.setText(content);
    }
}
