/*
 * Shows platform settings and component versions in two lists, and lets the user copy them, edit
 * two platform values and switch a test tool on or off. loadInfos fills platformInfos with exactly
 * four rows. Rows 2 and 3 hold the platform URL and appkey, and they are read and rewritten by the
 * item click handler, setChange and onActivityResult. Editing is possible only when the config
 * flag ejs_set_platform_url is "1" and tbSetting is checked. Edits go through
 * SettingChangeActivity and are saved to the config on return. Test-tool state is read and changed
 * by calls to the testtool provider through the plugin manager, and all those calls share the
 * testParams map.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.project.view.SettingChangeActivity;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.util.common.ClipboardUtil;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigActivity extends FrmBaseActivity implements AdapterView.OnItemLongClickListener {

    @BindView(R.id.lv_platform)
    ListView lvPlatform;
    @BindView(R.id.lv_plugin)
    ListView lvPlugin;
    @BindView(R.id.tb_debug)
    SwitchButton tbDebug;
    @BindView(R.id.ll_debug)
    LinearLayout llDebug;
    @BindView(R.id.tb_setting)
    SwitchButton tbSetting;
    @BindView(R.id.ll_setting)
    LinearLayout llSetting;

    private List<String> platformInfos;
    private List<String> pluginInfos;
    /**
     * Reused for every test-tool call and cleared first, so each request carries exactly one
     * method entry.
     */
    Map<String, String> testParams;
    /**
     * Kept as a field so later changes to platformInfos can be shown with notifyDataSetChanged.
     */
    private ArrayAdapter infoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_config_activity);
        setTitle("配置参数");
        initView();
        loadInfos();
    }

    public void initView() {
        // Title bar button 0 is the copy action handled by onNbRight.
        getNavBarHolder().rightButtons[0].setText(getString(R.string.copy));
        getNavBarHolder().rightButtons[0].setVisibility(View.VISIBLE);
        lvPlatform.setOnItemLongClickListener(this);
        lvPlugin.setOnItemLongClickListener(this);
        testParams = new HashMap<>();
        //查询测试工具开启状态
        queryTestToolState();
        if (!EnvConfig.getInstance().hasModule("testtool")) {
            llDebug.setVisibility(View.GONE);
        } else {
            //设置测试工具关闭回调
            closeTestTool();
        }
    }

    private void loadInfos() {
        platformInfos = new ArrayList<>();
        // In %1s the 1 is only a minimum width, so label and value are joined by a newline with no
        // padding. The item click handler later strips the label and the newline to get the value
        // back.
        platformInfos.add(String.format("%1s\n%2s", "平台类型(1-手机,2-平板,5-通用)：", getString(R.string.platform)));
        platformInfos.add(String.format("%1s\n%2s", "业务接口地址(中间平台配置)：", EnvConfig.getInstance().getBusinessUrl()));

        // Both branches add exactly two more rows, which keeps the URL at index 2 and the appkey
        // at index 3.
        if (EpointConfig.get("ejs_set_platform_url").equals("1")) {
            llSetting.setVisibility(View.VISIBLE);
            // A saved value takes the place of the built-in resource value.
            if (!EpointConfig.get("ejs_save_platform_url").isEmpty()) {
                platformInfos.add(String.format("%1s\n%2s", "中间平台接口地址：", EpointConfig.get("ejs_save_platform_url")));
            } else {
                platformInfos.add(String.format("%1s\n%2s", "中间平台接口地址：", getString(R.string.platform_url)));
            }
            if (!EpointConfig.get("ejs_save_project_guid").isEmpty()) {
                platformInfos.add(String.format("%1s\n%2s", "中间平台appkey：", EpointConfig.get("ejs_save_project_guid")));
            } else {
                platformInfos.add(String.format("%1s\n%2s", "中间平台appkey：", getString(R.string.app_key)));
            }
            // tbSetting starts checked only when both a URL and an appkey are saved.
            if (EpointConfig.get("ejs_save_platform_url").isEmpty() || EpointConfig.get("ejs_save_project_guid").isEmpty()) {
                tbSetting.setChecked(false);
            } else {
                tbSetting.setChecked(true);
            }
        } else {
            platformInfos.add(String.format("%1s\n%2s", "中间平台接口地址：", getString(R.string.platform_url)));
            platformInfos.add(String.format("%1s\n%2s", "中间平台appkey：", getString(R.string.app_key)));
            llSetting.setVisibility(View.GONE);
        }

        pluginInfos = new ArrayList<>();
        String version = getString(R.string.wpl_version) + "(20190222)";
        pluginInfos.add(String.format("%1s\n版本号：%2s", "工作平台客户端", version));
        pluginInfos.add(String.format("组件名：%1s\n版本号：%2s", "core", "7.3.9.l"));
        pluginInfos.add(String.format("组件名：%1s\n版本号：%2s", "plugin", "1.0.0a"));
        pluginInfos.add(String.format("组件名：%1s\n版本号：%2s", "ui", "1.0.9.c"));
        // Adds one row per registered plugin module, using the text before the first dot as its
        // group id. Modules that share a group id each add their own row.
        Set<String> keySet = PluginManager.getInstance().getPluginMap().keySet();
        for (String moduleName : keySet) {
            String groupId = moduleName.split("\\.")[0];
            if ("workplatform".equals(groupId)) {
                continue;
            }
            // For example, module demo.provider gives group demo, and its version is read by
            // reflection from the VERSION_NAME field of com.quaralia.demo.BuildConfig.
            String buildConfigClass = "com.quaralia." + groupId + ".BuildConfig";
            String info = ReflectUtil.getField(buildConfigClass, "VERSION_NAME");
            pluginInfos.add(String.format("组件名：%1s\n版本号：%2s", groupId, info));
        }

        infoAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, platformInfos);
        lvPlatform.setAdapter(infoAdapter);
        // The plugin list never changes after this, so its adapter is not kept.
        lvPlugin.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, pluginInfos));
        lvPlatform.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows can be edited only while the flag is "1" and tbSetting is on. Every other
                // tap does nothing.
                if (EpointConfig.get("ejs_set_platform_url").equals("1")) {
                    if (tbSetting.isChecked()) {
                        if (position == 2) {
                            Intent intent = new Intent(ConfigActivity.this, SettingChangeActivity.class);
                            // Both the label and the newline are stripped, so rows written with or
                            // without the newline give the same value. For example, the label, a
                            // newline and abc give abc.
                            intent.putExtra("value", platformInfos.get(2).replace("中间平台接口地址：", "").replace("\n", ""));
                            // Request codes 26049 and 26050 tell onActivityResult which row and
                            // which config key to update.
                            startActivityForResult(intent, 26049);

                        } else if (position == 3) {
                            Intent intent = new Intent(ConfigActivity.this, SettingChangeActivity.class);
                            intent.putExtra("value", platformInfos.get(3).replace("中间平台appkey：", "").replace("\n", ""));
                            startActivityForResult(intent, 26050);
                        }
                    }
                }
            }
        });
    }

    @OnClick(R.id.btn_debug)
    public void setDebug() {
        // An unchecked switch sends openTestTool and a checked one sends closeTestTool. Either
        // response can only turn the switch on, so turning it off depends on the close callback
        // registered in closeTestTool.
        if (!tbDebug.isChecked()) {
            testParams.clear();
            testParams.put("method", "openTestTool");
            PluginManager.getInstance().invoke(activityRef.get(), "testtool.provider.operation", testParams, new HttpCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    // The switch is turned on only when the response reports isOpen as 1; any
                    // other value leaves it as it is.
                    int isOpen = data.get("isOpen").getAsInt();
                    if (isOpen == 1) {
                        tbDebug.setChecked(true);
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {

                }
            });
        } else {
            testParams.clear();
            testParams.put("method", "closeTestTool");
            PluginManager.getInstance().invoke(activityRef.get(), "testtool.provider.operation", testParams, new HttpCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    int isOpen = data.get("isOpen").getAsInt();
                    if (isOpen == 1) {
                        tbDebug.setChecked(true);
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {

                }
            });
        }
    }

    @OnClick(R.id.btn_setting)
    public void setChange() {
        // Turning the setting off clears both saved values and puts the resource defaults back
        // into rows 2 and 3. Turning it on only flips the switch, which allows the rows to be
        // edited.
        if (tbSetting.isChecked()) {
            EpointConfig.set("ejs_save_project_guid", "");
            EpointConfig.set("ejs_save_platform_url", "");
            platformInfos.set(2, "中间平台接口地址：" + getString(R.string.platform_url));
            platformInfos.set(3, "中间平台appkey：" + getString(R.string.app_key));
            infoAdapter.notifyDataSetChanged();
        }
        // This flip runs in both cases, after any reset of the rows.
        tbSetting.setChecked(!tbSetting.isChecked());
    }

    @Override
    public void onNbRight(View v, int position) {
        super.onNbRight(v, position);
        // Builds the copy text from every row of both lists, each followed by a newline, whichever
        // title button position was pressed.
        String copyContent = "";
        for (String info : platformInfos) {
            copyContent += info + "\n";
        }
        for (String info : pluginInfos) {
            copyContent += info + "\n";
        }
        ClipboardUtil.copy(getContext(), copyContent);
        showToast(getString(R.string.copy_success));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        if (parent == lvPlatform) {
            // The dialog title is the row text, and the confirm button copies it. position is
            // final so the listener can still read it when it runs later.
            DialogUtil.showDialog(getContext(), platformInfos.get(position), "", true, getString(R.string.copy), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClipboardUtil.copy(getContext(), platformInfos.get(position));
                    showToast(getString(R.string.copy_success));
                }
            }, null);
        } else if (parent == lvPlugin) {
            DialogUtil.showDialog(getContext(), pluginInfos.get(position), "", true, getString(R.string.copy), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClipboardUtil.copy(getContext(), pluginInfos.get(position));
                    showToast(getString(R.string.copy_success));
                }
            }, null);
        }
        // Returning true consumes the long click, so the row's click does not follow.
        return true;
    }

    /**
     * Registers a callback with the test tool through the method setCloseCallBack, and its
     * response turns the switch off. It is called only when the testtool module is present.
     */
    private void closeTestTool() {
        testParams.clear();
        testParams.put("method", "setCloseCallBack");
        PluginManager.getInstance().invoke(activityRef.get().getApplicationContext(), "testtool.provider.operation", testParams, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                tbDebug.setChecked(false);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {

            }
        });
    }

    /**
     * 查询测试工具开启状态
     */
    private void queryTestToolState() {
        testParams.clear();
        testParams.put("method", "getIsOpenTestTool");
        PluginManager.getInstance().invoke(activityRef.get().getApplicationContext(), "testtool.provider.operation", testParams, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // This response is read under the key isOpenTestTool, unlike the isOpen key read
                // by the open and close responses.
                int isOpen = data.get("isOpenTestTool").getAsInt();
                tbDebug.setChecked(isOpen == 1);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != activityRef) {
            // Clears the inherited activity reference after the base teardown has run.
            activityRef = null;
        }
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, ConfigActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are applied. The returned data extra is saved under the matching
        // config key and shown as the label, a newline and the value, the same layout loadInfos
        // uses.
        if (requestCode == 26049 && resultCode == RESULT_OK) {
            platformInfos.set(2, "中间平台接口地址：" + "\n" + data.getStringExtra("data"));
            EpointConfig.set("ejs_save_platform_url", data.getStringExtra("data"));
            infoAdapter.notifyDataSetChanged();
        } else if (requestCode == 26050 && resultCode == RESULT_OK) {
            platformInfos.set(3, "中间平台appkey：" + "\n" + data.getStringExtra("data"));
            EpointConfig.set("ejs_save_project_guid", data.getStringExtra("data"));
            infoAdapter.notifyDataSetChanged();
        }
    }
}
