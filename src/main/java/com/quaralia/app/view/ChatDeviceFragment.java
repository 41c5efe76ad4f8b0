/*
 * Shows a device-chat page whose computer entry opens a chat addressed to the user's own account.
 * newInstance sets pageStyle -1. onActivityCreated sets the layout and then refreshes through
 * pageControl. clickComputer builds the chat parameters from the stored user info and passes them
 * to the chat plugin that is present.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ChatDeviceFragment extends FrmBaseFragment
{

    public static ChatDeviceFragment newInstance()
    {
        ChatDeviceFragment fragment = new ChatDeviceFragment();
        Bundle args = new Bundle();
        args.putInt("pageStyle", -1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_chatdevice_fragment);
        // The layout is set first, so the refresh acts on the inflated page.
        refreshPage();
    }

    public void refreshPage()
    {
        pageControl.refresh();
    }

    @OnClick(R.id.ll_computer)
    public void clickComputer()
    {
        String pluginName;
        // qim is used when that module is present; otherwise the ccim plugin is used.
        if (EnvConfig.getInstance().hasModule("qim"))
        {
            pluginName = "qim";
        }
        else
        {
            pluginName = "ccim";
        }

        Map<String, String> params = new HashMap<>();
        params.put("method", "goChatting");
        // The target is the current user's own sequenceid and display name, taken from the same
        // user info object.
        params.put("sequenceid", EnvConfig.getInstance().getUserInfo().optString("sequenceid"));
        params.put("name", EnvConfig.getInstance().getUserInfo().optString("displayname"));
        params.put("usertype", "7");

        PluginManager.getInstance().invoke(getContext(), pluginName, "provider", "openNewPage", params, new HttpCallback<JsonObject>()
        {
            @Override
            public void onResponse(JsonObject data)
            {

            }

            @Override
            public void onFailure(int errCode, @Nullable String errDesc, @Nullable JsonObject errData)
            {
                // A failed open shows the plugin's error text as a toast; success needs no action.
                showToast(errDesc);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // pageControl is dropped on destroy, so refreshPage cannot be used after that point.
        if (pageControl != null) {
            pageControl = null;
        }
    }
}
