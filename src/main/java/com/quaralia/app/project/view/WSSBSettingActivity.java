/*
 * Builds a settings screen out of card groups and routes taps on their rows. initData reads four
 * localized labels and groups them into two lists of item maps, with the keys ITEM_TEXT, optional
 * ITEM_TIP and optional ITEM_TAG. It hands each list to addCardGroup, which inflates one row per
 * map into a card and appends the card to llContainer. Every row's click target carries a tag and
 * shares this activity as its listener, so onClick identifies a row by comparing that tag with the
 * stored label strings. The label fields must therefore be set before any card is built or
 * clicked.
 */
package com.quaralia.app.project.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.FeedbackActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.core.util.common.CacheUtil;
import com.quaralia.core.util.common.ClipboardUtil;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置界面
 */
public class WSSBSettingActivity extends FrmBaseActivity implements View.OnClickListener
{
    /**
     * The outer list holds one entry per card, and each inner list holds that card's rows in
     * display order.
     */
    private List<List<Map<String, String>>> itemGroups; // 分组Item
    /**
     * These four labels also serve as row tags, so onClick can only match a row whose tag equals
     * one of them.
     */
    private String clearCacheText;
    private String myFileText;
    private String aboutText;
    private String feedbackText;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.activity_wssbsetting);
        setTitle(getResources().getString(R.string.set_title));

        // initData adds views to llContainer, so it has to stay after setLayout.
        initData();
    }

    private void initData() {
        clearCacheText = pageControl.getContext().getString(R.string.set_clear_cache);
        myFileText = pageControl.getContext().getString(R.string.set_myfile);
        aboutText = pageControl.getContext().getString(R.string.about_title);
        feedbackText = pageControl.getContext().getString(R.string.feedback_title);

        itemGroups = new ArrayList<>();

        // First card: my files, then clear cache, both text-only rows made by buildItems.
        List<String> tempList = new ArrayList<>();
        tempList.add(myFileText);
        tempList.add(clearCacheText);
        itemGroups.add(buildItems(tempList));

        // The second card is built by hand because the about row also carries a tip: the app
        // version name prefixed with V, so version name 3.1 shows V3.1.
        List<Map<String, String>> tempItems = new ArrayList<>();
        Map<String, String> item = new HashMap<>();
        item.put("ITEM_TIP", "V" + ClipboardUtil.getVersionName(pageControl.getContext()));
        item.put("ITEM_TEXT", aboutText);
        tempItems.add(item);
        item = new HashMap<>();
        item.put("ITEM_TEXT", feedbackText);
        tempItems.add(item);
        itemGroups.add(tempItems);

        // Cards are appended in list order, so the file and cache card sits above the about and
        // feedback card.
        for (List<Map<String, String>> groupItem : itemGroups)
        {
            addCardGroup(groupItem);
        }
    }

    /**
     * Appends one card to llContainer for the given rows; a null or empty group adds nothing, so
     * no empty card appears.
     */
    public void addCardGroup(List<Map<String, String>> group) {
        if (group == null || group.isEmpty()) {
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(pageControl.getContext());

        LinearLayout cardLayout = new LinearLayout(pageControl.getContext());
        LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 5 here is not scaled by screen density.
        cardLayoutParams.setMargins(5, 0, 5, 0);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        cardLayout.setLayoutParams(cardLayoutParams);
        cardLayout.setBackgroundResource(R.drawable.img_card_bg);

        for (int i = 0; i < group.size(); i++) {
            Map<String, String> item = group.get(i);
            View view = layoutInflater.inflate(R.layout.wpl_card_item_adapter, null);

            // Dividers go only between rows: three rows give row, divider, row, divider, row.
            if (i != 0) {
                cardLayout.addView(createDivider());
            }

            ((TextView) view.findViewById(R.id.tv_text)).setText(item.get("ITEM_TEXT"));

            // When an item has no ITEM_TIP, the tip view keeps its layout text; in the items built
            // here, only the about row has a tip.
            if (!TextUtils.isEmpty(item.get("ITEM_TIP"))) {
                ((TextView) view.findViewById(R.id.tv_tips)).setText(item.get("ITEM_TIP"));
            }

            View btn = view.findViewById(R.id.rl_btn);
            // ITEM_TAG overrides the tag, but no item built in this class sets it, so each tag is
            // the row's display text.
            if (!TextUtils.isEmpty(item.get("ITEM_TAG"))) {
                btn.setTag(item.get("ITEM_TAG"));
            } else {
                btn.setTag(item.get("ITEM_TEXT"));
            }
            btn.setOnClickListener(this);
            // The background depends on position, so only the first and last rows get the card's
            // top and bottom shapes. One row gets the whole-card shape; with two rows, i=0 is the
            // top and i=1 the bottom; with four rows, i=1 and i=2 get the plain list-item
            // background.
            if (group.size() == 1)
            {
                btn.setBackgroundResource(R.drawable.frm_click_card_bg);
            }
            else
            {
                if (i == 0)
                {
                    btn.setBackgroundResource(R.drawable.frm_click_cardtop_bg);
                } else if (i > 0 && i < group.size() - 1)
                {
                    btn.setBackgroundResource(R.drawable.frm_click_listitem_bg);
                } else
                {
                    btn.setBackgroundResource(R.drawable.frm_click_cardbottom_bg);
                }
            }

            cardLayout.addView(view);
        }

        llContainer.addView(cardLayout);
    }

    /**
     * Wraps each label in a map that holds only ITEM_TEXT, keeping the input order.
     */
    private List<Map<String, String>> buildItems(List<String> texts) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String item : texts)
        {
            Map<String, String> map = new HashMap<>();
            map.put("ITEM_TEXT", item);
            list.add(map);
        }
        return list;
    }

    /**
     * Returns a 1-pixel-high, full-width strip in the line color, inset 5 pixels on the left only,
     * placed between rows of a card.
     */
    private View createDivider() {
        LinearLayout dividerCon = new LinearLayout(pageControl.getContext());
        LinearLayout.LayoutParams dividerConParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerConParams.setMargins(5, 0, 0, 0);
        dividerCon.setLayoutParams(dividerConParams);
        dividerCon.setBackgroundResource(R.color.line);
        return dividerCon;
    }

    @Override
    public void onClick(View v)
    {
        // The tag is the label string set in addCardGroup; a tag that matches none of the labels
        // does nothing.
        String tag = (String) v.getTag();
        if (TextUtils.equals(tag, myFileText)) {
            FileManageActivity.go(pageControl.getContext());
        }
        else if (TextUtils.equals(tag, feedbackText)) {
            FeedbackActivity.go(pageControl.getContext());
        }
        else if (TextUtils.equals(tag, clearCacheText)) {
            // Sizes are measured before the dialog so the prompt can show them. The first is the
            // image disk cache alone; the second adds the app cache directory size and CacheUtil's
            // size as raw numbers, then formats the sum.
            String imageCache = FileUtil.formatSize(FileUtil.getFileSize(ImageLoader.getInstance().getDiskCache().getDirectory()));
            String dataCache = FileUtil.formatSize(FileUtil.getFileSize(new File(pageControl.getContext().getCacheDir().getAbsolutePath())) + CacheUtil.getCacheSize());
            // Nothing is deleted unless the user confirms in this dialog.
            DialogUtil.showConfirm(pageControl
                    .getContext(), pageControl.getContext().getString(R.string.set_clear_cache), String.format(pageControl.getContext().getString(R.string.set_clear_cache_prompt), imageCache, dataCache), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //清理图片缓存
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                    //清理其它缓存
                    CacheUtil.clearCache();
                    // Deletes the same app cache directory that was measured above through
                    // FileUtil, then removes the two WebView databases by name.
                    FileUtil.deleteFile(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
                    pageControl.getContext().deleteDatabase("webview.db");
                    pageControl.getContext().deleteDatabase("webviewCache.db");
                    pageControl.showToast(pageControl.getContext().getString(R.string.set_clear_cache_success));
                }
            }, null);
        }
        else if (TextUtils.equals(tag, aboutText)) {
            AboutActivity.go(pageControl.getContext());
        }
    }
}
