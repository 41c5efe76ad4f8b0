/*
 * Loads one person's record through the contact plugin and then fills the detail page from it.
 * start builds a getUser request from the launching intent. On success, the JSON answer replaces
 * user, and the view is told to showInfo and showMenu; initInfo and initMenu then build rows and
 * menu items from that record. Every field is read through get, so a missing key yields an empty
 * string instead of an exception. onDestroy drops the view, so a late answer is ignored, while a
 * late failure still shows a toast through pageControl.
 */
package com.quaralia.app.presenter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContactDetail;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.core.util.image.ImageUtil;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.widget.DrawableText;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系人详情：按 "userguid" 或 "sequenceid" 取人员信息，菜单为打电话、发短信和发起聊天
 */
public class ContactDetailPresenter implements IContactDetail.IPresenter {
    /**
     * 通讯录需要重新加载的事件类型
     */
    public static final int REFRESH_CONTACT = 4100;
    /**
     * INFO_KEYS and INFO_TITLES are parallel arrays: index i pairs a user field with its row
     * title, so both must keep the same length and order.
     */
    private static final String[] INFO_KEYS = {"ouname", "title", "mobile", "phone", "email"};
    private static final int[] INFO_TITLES = {R.string.contact_unit, R.string.user_job, R.string.user_mobile, R.string.user_phone, R.string.user_email};

    private PageControl pageControl;
    private IContactDetail.IView view;
    /**
     * Starts as an empty object, so get returns "" for every key before the answer arrives instead
     * of failing on null.
     */
    private JsonObject user = new JsonObject();

    public ContactDetailPresenter(PageControl pageControl, IContactDetail.IView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    @Override
    public void start() {
        Intent intent = pageControl.getActivity().getIntent();
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUser");
        // Both ids are sent as they are; a missing extra puts null into the map.
        params.put("userguid", intent.getStringExtra("userguid"));
        params.put("sequenceid", intent.getStringExtra("sequenceid"));
        PluginManager.getInstance().invoke(pageControl.getContext(), "contact.provider.serverOperation", params, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // view is null after onDestroy, so an answer that lands after the page closed
                // neither stores the record nor touches the view.
                if (view != null) {
                    user = data;
                    view.showInfo();
                    view.showMenu();
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
                if (pageControl != null) {
                    pageControl.showToast(errDesc);
                }
            }
        });
    }

    private String get(String key) {
        // A present key goes through getAsString, which Gson rejects for JSON null, objects and
        // arrays; only an absent key falls back to "".
        return user.has(key) ? user.get(key).getAsString() : "";
    }

    /**
     * The rows show only the fields the user has.
     */
    @Override
    public void initInfo(DrawableText tvName, ImageView ivHead, TextView tvHead, LinearLayout infoContainer) {
        tvName.setText(get("displayname"));
        ImageUtil.loadHead(ivHead, tvHead, get("displayname"), get("photourl"));
        // Clearing first lets initInfo run again without stacking duplicate rows.
        infoContainer.removeAllViews();
        for (int i = 0; i < INFO_KEYS.length; i++) {
            // Empty fields get no row: a user with only mobile and email yields two rows, titled
            // INFO_TITLES[2] and INFO_TITLES[4].
            if (!TextUtils.isEmpty(get(INFO_KEYS[i]))) {
                View row = LayoutInflater.from(pageControl.getContext()).inflate(R.layout.wpl_card_item_adapter, infoContainer, false);
                ((TextView) row.findViewById(R.id.tv_text)).setText(INFO_TITLES[i]);
                ((TextView) row.findViewById(R.id.tv_tips)).setText(get(INFO_KEYS[i]));
                // The field key as tag identifies the row independently of its position, which
                // shifts when fields are skipped.
                row.setTag(INFO_KEYS[i]);
                infoContainer.addView(row);
            }
        }
    }

    @Override
    public void initMenu(LinearLayout menuContainer) {
        menuContainer.removeAllViews();
        // Dial and SMS both read the mobile field at click time, so they follow the latest record;
        // with no mobile the URI is just "tel:" or "smsto:".
        addMenu(menuContainer, R.string.contact_call, v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + get("mobile")))));
        addMenu(menuContainer, R.string.contact_sms, v -> startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + get("mobile")))));
        addMenu(menuContainer, R.string.contact_chat, v -> chat());
    }

    private void addMenu(LinearLayout menuContainer, int text, View.OnClickListener listener) {
        // Inflating with the container as parent but without attaching gives the item the
        // container's layout params; it is then added explicitly.
        TextView item = (TextView) LayoutInflater.from(pageControl.getContext()).inflate(R.layout.wpl_contact_menu_adapter, menuContainer, false);
        item.setText(text);
        item.setOnClickListener(listener);
        menuContainer.addView(item);
    }

    private void startActivity(Intent intent) {
        pageControl.getActivity().startActivity(intent);
    }

    private void chat() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "goChatting");
        params.put("sequenceid", get("sequenceid"));
        params.put("name", get("displayname"));
        // Chat goes to the qim module when the environment has it, otherwise to ccim, and that
        // name selects the plugin asked to open the page.
        String chat = EnvConfig.getInstance().hasModule("qim") ? "qim" : "ccim";
        PluginManager.getInstance().invoke(pageControl.getContext(), chat, "provider", "openNewPage", params, new HttpCallback<JsonObject>() {
            // Success needs no handling here.
            @Override
            public void onResponse(JsonObject data) {
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
                pageControl.showToast(errDesc);
            }
        });
    }

    @Override
    public void goBack() {
        pageControl.getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Only the view is cleared, which turns pending getUser answers into no-ops.
        view = null;
    }
}
