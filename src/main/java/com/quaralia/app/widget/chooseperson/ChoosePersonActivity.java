/*
 * Lets the user pick contacts, and optionally departments, from the contact plugin and returns
 * them as JSON arrays. onCreate sets the list's choice mode and its adapter, then starts one or
 * two asynchronous loads. Each load appends to the shared items list and pre-checks the rows
 * already selected. The confirm button splits the checked rows into users and departments by
 * whether a row has "userguid". The max count, the preselected ids and the disabled ids all arrive
 * as Intent extras built by the static go methods.
 */
package com.quaralia.app.widget.chooseperson;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.util.common.ConvertUtil;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选人：通讯录的人员（可选部门时部门在前），单选或多选，多选最多 maxchoosecount 个；已选人员预先勾选，
 * 不可选人员不能勾选。确定后以 "users" 和 "ous"（JSON 数组）返回
 */
public class ChoosePersonActivity extends FrmBaseActivity {
    /**
     * Shared by the adapter and both load callbacks. Rows are appended in the order responses
     * arrive, and list positions index straight into it.
     */
    private final List<JsonObject> items = new ArrayList<>();
    private ListView listView;

    public static void go(Activity activity, boolean isSingle, boolean isGroupEnable, String maxCount, String selected, String unable, int requestCode) {
        activity.startActivityForResult(intent(activity, isSingle, isGroupEnable, maxCount, selected, unable), requestCode);
    }

    public static void go(Fragment fragment, boolean isSingle, boolean isGroupEnable, String maxCount, String selected, String unable, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getActivity(), isSingle, isGroupEnable, maxCount, selected, unable), requestCode);
    }

    /**
     * maxCount is parsed with a default of 0, so a null or non-numeric value means no limit.
     * selected and unable are comma-separated guid strings.
     */
    private static Intent intent(Context context, boolean isSingle, boolean isGroupEnable, String maxCount, String selected, String unable) {
        return new Intent(context, ChoosePersonActivity.class).putExtra("single", isSingle).putExtra("group", isGroupEnable)
                .putExtra("max", ConvertUtil.parseInt(maxCount, 0)).putExtra("selected", selected).putExtra("unable", unable);
    }

    private List<String> guids(String key) {
        String value = getIntent().getStringExtra(key);
        // "a,b,c" becomes ["a","b","c"]. The Arrays.asList result is fixed-size, which is fine
        // because callers only read it with contains.
        return TextUtils.isEmpty(value) ? new ArrayList<String>() : Arrays.asList(value.split(","));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_choose_person_activity);
        setTitle(getString(R.string.choose_person_title));
        getNavBarHolder().rightButtons[0].setText(getString(R.string.confirm));
        getNavBarHolder().rightButtons[0].setVisibility(View.VISIBLE);
        listView = findViewById(R.id.lv_person);
        // Single mode lets ListView itself keep at most one checked row; the max check below
        // matters only in multiple mode.
        listView.setChoiceMode(getIntent().getBooleanExtra("single", false) ? AbsListView.CHOICE_MODE_SINGLE : AbsListView.CHOICE_MODE_MULTIPLE);
        final List<String> unable = guids("unable");
        listView.setAdapter(new ArrayAdapter<JsonObject>(this, android.R.layout.simple_list_item_multiple_choice, items) {
            @Override
            public boolean isEnabled(int position) {
                // Disabled rows cannot be clicked, so a user whose guid is in "unable" can never
                // be checked by tapping.
                return !unable.contains(str(getItem(position), "userguid"));
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                JsonObject item = getItem(position);
                ((TextView) row).setText(item.has("userguid") ? str(item, "displayname") : str(item, "ouname"));
                // Greys out the rows that isEnabled rejects so they look unselectable.
                row.setEnabled(isEnabled(position));
                return row;
            }
        });
        // Departments are requested only when the group flag is set; persons are always requested.
        if (getIntent().getBooleanExtra("group", false)) {
            load("getOus", "ous");
        }
        load("searchUser", "users");
        // The limit is checked after the tap: the ListView has already checked the row, so going
        // one over the limit undoes that one check. For example, with max 3 a fourth check brings
        // the count to 4, and that row is unchecked again.
        final int max = getIntent().getIntExtra("max", 0);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (max > 0 && listView.getCheckedItemCount() > max) {
                listView.setItemChecked(position, false);
                showToast(getString(R.string.choose_person_max, max));
            }
        });
    }

    /**
     * Returns "" for a missing key, so the guid and name lookups never fail on rows without that
     * field.
     */
    private static String str(JsonObject item, String key) {
        return item.has(key) ? item.get(key).getAsString() : "";
    }

    /**
     * Each call makes its own plugin request. key names the array in the response, "ous" or
     * "users", whose entries become rows.
     */
    private void load(String method, final String key) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("keyword", "");
        PluginManager.getInstance().invoke(this, "contact.provider.serverOperation", params, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // The selected list is rebuilt for every response; only rows with a matching
                // "userguid" start checked, so departments are never pre-checked.
                List<String> selected = guids("selected");
                for (JsonElement element : data.getAsJsonArray(key)) {
                    items.add(element.getAsJsonObject());
                    // items.size() - 1 is the position of the row just appended, so its check
                    // state lines up with its index.
                    listView.setItemChecked(items.size() - 1, selected.contains(str(element.getAsJsonObject(), "userguid")));
                }
                ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
                // A failed load only shows the message; rows from the other load that succeeded
                // stay in the list.
                showToast(errDesc);
            }
        });
    }

    @Override
    public void onNbRight(View view, int position) {
        super.onNbRight(view, position);
        JsonArray users = new JsonArray();
        JsonArray ous = new JsonArray();
        // Checked positions are read against items by index, so both lists must stay in step; that
        // holds only while rows are appended and never removed.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < items.size(); i++) {
            // Rows never checked do not appear in the array, and get returns false for them.
            if (checked.get(i)) {
                (items.get(i).has("userguid") ? users : ous).add(items.get(i));
            }
        }
        // Both arrays are always returned, as "[]" when nothing of that kind was checked.
        setResult(RESULT_OK, new Intent().putExtra("users", users.toString()).putExtra("ous", ous.toString()));
        finish();
    }
}
