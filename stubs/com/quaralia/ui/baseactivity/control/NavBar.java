// Stand-in for the framework's nav bar: back, left text, title and three right buttons, built in
// code. It is also the framework's nav-bar view holder.
package com.quaralia.ui.baseactivity.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NavBar {
    /** Called back when a bar control is tapped. */
    public interface Listener {
        void onNbBack();

        void onNbLeft(View view);

        void onNbRight(View view, int position);
    }

    public final LinearLayout root;
    public final TextView nbBack;
    public final TextView leftText;
    public final TextView title;
    public final TextView[] rightButtons = new TextView[3];
    private final Listener listener;

    public NavBar(Context context, Listener listener) {
        this.listener = listener;
        float dp = context.getResources().getDisplayMetrics().density;
        root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * dp)));
        nbBack = addText(context, "‹", 0);
        nbBack.setTextSize(24);
        nbBack.setOnClickListener(v -> listener.onNbBack());
        leftText = addText(context, "", 0);
        leftText.setVisibility(View.GONE);
        leftText.setOnClickListener(v -> listener.onNbLeft(v));
        title = addText(context, "", 1);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        for (int i = 0; i < rightButtons.length; i++) {
            final int position = i;
            rightButtons[i] = addText(context, "", 0);
            rightButtons[i].setVisibility(View.GONE);
            rightButtons[i].setOnClickListener(v -> listener.onNbRight(v, position));
        }
        apply();
    }

    private TextView addText(Context context, String text, int weight) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        view.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(view, new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
        return view;
    }

    /** Paints the bar with the current theme, or white with dark text when there is none. */
    public void apply() {
        ThemeBean theme = ThemeManager.getInstance().getTheme();
        Context context = root.getContext();
        int background = theme == null ? Color.WHITE : theme.topbarBackground;
        int titleColor = theme == null || theme.topbarTitleTextColor == 0 ? Color.DKGRAY : context.getResources().getColor(theme.topbarTitleTextColor);
        int buttonColor = theme == null || theme.topbarButtonTextColor == 0 ? Color.DKGRAY : context.getResources().getColor(theme.topbarButtonTextColor);
        root.setBackground(new ColorDrawable(background));
        title.setTextColor(titleColor);
        nbBack.setTextColor(buttonColor);
        leftText.setTextColor(buttonColor);
        for (TextView button : rightButtons) {
            button.setTextColor(buttonColor);
        }
        if (theme != null && theme.topbarBackImage != 0) {
            nbBack.setText("");
            nbBack.setCompoundDrawablesWithIntrinsicBounds(theme.topbarBackImage, 0, 0, 0);
        }
    }

    /** Lays the bar out again with its current title and buttons; a hidden bar stays hidden. */
    public void refresh() {
        root.requestLayout();
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void hideBackButton() {
        nbBack.setVisibility(View.GONE);
    }

    /** Hides the left text and every right button. */
    public void resetButtons() {
        leftText.setVisibility(View.GONE);
        for (TextView button : rightButtons) {
            button.setVisibility(View.GONE);
        }
    }

    public void onNbBack() {
        listener.onNbBack();
    }
}
