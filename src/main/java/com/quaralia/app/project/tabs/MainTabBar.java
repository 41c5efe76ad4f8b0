/*
 * Builds a tab bar from a list of MainPageBean items inside a given container, inflating one view
 * per item and keeping a TabViewHolder in each view's tag. bindTabs must run before the other
 * methods, since they read the container and tab row it stores. With fewer than two items the
 * container is hidden and no tabs are added, so isShown is false and the badge, dot and selection
 * methods do nothing. A click reports the index stored on the tab's title view. selectTab swaps
 * icons and text colours for every tab.
 */
package com.quaralia.app.project.tabs;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.bean.MainPageBean;
import com.quaralia.ui.widget.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainTabBar {

    private Context context;
    private int selectedColor;
    private int unselectedColor;
    private LinearLayout tabContainer;
    private LinearLayout container;
    private List<MainPageBean> items;
    public interface OnTabSelectListener {
        void onTabSelected(int index);
    }

    public class TabViewHolder {
        ImageView selectedIcon;
        ImageView unselectedIcon;
        TextView title;
        View tips;
        BadgeView badge;
    }

    public MainTabBar(Context context) {
        this.context = context;
    }

    public void bindTabs(LinearLayout container,final List<MainPageBean> items,final OnTabSelectListener listener) {

        this.container = container;
        this.items = items;
        // The tab row is looked up inside the passed container; both are kept in fields for the
        // later per-index calls.
        tabContainer = container.findViewById(R.id.wssb_ll_tab);

        // Zero or one item hides the whole bar instead of showing a lone tab.
        if (items.size() < 2) {
            container.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            MainPageBean viewModel = items.get(i);

            View tabView = View.inflate(context, R.layout.wpl_maintab_adapter, null);
            TabViewHolder holder = new TabViewHolder();
            holder.selectedIcon = tabView.findViewById(R.id.iv_selected);
            holder.unselectedIcon = tabView.findViewById(R.id.iv_unselected);
            holder.title = tabView.findViewById(R.id.tv_tab);
            // The tab's position is stored on the title view and read back in the click handler to
            // report which tab was tapped.
            holder.title.setTag(i);
            holder.tips = tabView.findViewById(R.id.tips);
            holder.badge = tabView.findViewById(R.id.tv_tips);

            // The dot always starts hidden; the numeric badge is set from the item's tips count
            // just below.
            holder.tips.setVisibility(View.INVISIBLE);
            holder.title.setText(viewModel.title);

            // A non-empty remote image URL takes priority over the bundled resource id; the same
            // rule applies to the unselected icon.
            if (viewModel.selectedImageUrl != null && !viewModel.selectedImageUrl.isEmpty()) {
                ImageLoader.getInstance().displayImage(viewModel.selectedImageUrl, holder.selectedIcon);
            } else {
                holder.selectedIcon.setImageResource(viewModel.selectedImageId);
            }

            if (viewModel.unselectedImageUrl != null && !viewModel.unselectedImageUrl.isEmpty()) {
                ImageLoader.getInstance().displayImage(viewModel.unselectedImageUrl, holder.unselectedIcon);
            } else {
                holder.unselectedIcon.setImageResource(viewModel.unselectedImageId);
            }

            updateBadge(holder.badge, viewModel.tips);

            // Each tab gets weight 1, so every tab takes an equal share of the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
            tabView.setLayoutParams(lp);
            tabView.setTag(holder);
            tabContainer.addView(tabView);

            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (int) view.findViewById(R.id.tv_tab).getTag();

                    if (listener != null) {
                        listener.onTabSelected(tag);
                    }
                }
            });
        }
    }

    public TabViewHolder getTabViewHolder(int index) {
        return (TabViewHolder) tabContainer.getChildAt(index).getTag();
    }

    /**
     * A Boolean toggles the dot and an Integer sets the badge count; null or any other type is
     * ignored.
     */
    public void setTipValue(int index, Object value) {
        if (value instanceof Boolean) {
            setTipsVisible(index, ((Boolean) value).booleanValue());
        } else if (value instanceof Integer) {
            setBadgeCount(index, ((Integer) value).intValue());
        }
    }

    public void setBadgeCount(int index, int count) {
        // Ignored when the bar is hidden or the index is outside 0 to getTabCount() - 1.
        if (!isShown() || index >= getTabCount() || index <= -1) {
            return;
        }

        TabViewHolder holder = getTabViewHolder(index);

        if (holder != null) {
            updateBadge(holder.badge, count);
        }
    }

    public void setTipsVisible(int index, boolean visible) {
        if (!isShown() || index >= getTabCount() || index <= -1) {
            return;
        }

        TabViewHolder holder = getTabViewHolder(index);

        if (holder != null) {
            setVisible(holder.tips, visible);
        }
    }

    public boolean isShown() {
        return container.getVisibility() == View.VISIBLE;
    }

    private void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Counts below 1 hide the badge; for example 5 shows "5" and 150 shows "99+".
     */
    private void updateBadge(TextView badge, int count) {

        if (count < 1) {
            badge.setVisibility(View.INVISIBLE);
        } else {
            badge.setVisibility(View.VISIBLE);

            if (count > 99) {
                badge.setText("99+");
            } else {
                badge.setText(String.valueOf(count));
            }
        }
    }

    public int getTabCount() {
        return tabContainer.getChildCount();
    }

    public void selectTab(int index) {

        if (!isShown()) {
            return;
        }

        for (int i = 0; i < getTabCount(); i++) {

            TabViewHolder holder = getTabViewHolder(i);

            // The selected tab takes its text colour from the item's fontSelectedColor; if parsing
            // throws, for example on a malformed string, the colour from setSelectedColor is used,
            // and only when it is non-zero.
            if (i == index) {
                holder.unselectedIcon.setVisibility(View.GONE);
                holder.selectedIcon.setVisibility(View.VISIBLE);
                try {
                    if(items != null){
                        holder.title.setTextColor(Color.parseColor(items.get(index).fontSelectedColor));
                    }
                } catch (Exception e) {
                    if (this.selectedColor != 0) {
                        holder.title.setTextColor(this.selectedColor);
                    }
                }
            } else {
                holder.unselectedIcon.setVisibility(View.VISIBLE);
                holder.selectedIcon.setVisibility(View.GONE);
                try {
                    if(items != null){
                        holder.title.setTextColor(Color.parseColor(items.get(i).fontColor));
                    }
                } catch (Exception e) {
                    // Falls back to unselectedColor, which stays 0 until setSelectedColor has been
                    // called.
                    holder.title.setTextColor(this.unselectedColor);
                }
            }
        }
    }

    /**
     * Also sets the unselected fallback colour to gray, so one call sets both fallbacks used by
     * selectTab.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = Color.GRAY;

    }
}
