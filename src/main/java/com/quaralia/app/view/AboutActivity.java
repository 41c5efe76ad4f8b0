/*
 * Shows the about screen: version text, a provision text with resource placeholders filled in, an
 * update badge, and rows for checking updates, the privacy page and the update log. A hidden entry
 * opens the config screen. onCreate starts a silent update check through a single PwdUpdater,
 * which the update row reuses for a visible check. Ten icon taps, each within a second of the
 * last, open ConfigActivity. onDestroy releases the updater, stops the tap-reset handler and nulls
 * pageControl, which the failure callbacks test before touching the UI.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.common.AppConstants;
import com.quaralia.app.common.PwdUpdater;
import com.quaralia.app.project.view.WSSBWebActivity;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.util.common.ConvertUtil;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.BadgeView;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends FrmBaseActivity
{
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_tips)
    BadgeView tvBadge;
    @BindView(R.id.tv_noupdate)
    TextView tvNoupdate;
    @BindView(R.id.tv_provision)
    TextView tvProvision;
    @BindView(R.id.rl_updateLogs)
    RelativeLayout rlUpdateLogs;
    /**
     * Created on the first loadUpdateInfo call and kept, so a later check can see whether an
     * earlier one is still running.
     */
    private PwdUpdater updateChecker;

    /**
     * Counts icon taps; a one-second pause lets message 0 reach the handler, which resets the
     * count to 0.
     */
    private int debugClickCount = 0;
    private Handler clickResetHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            debugClickCount = 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_about_activity);
        setTitle(getString(R.string.about_title));

        // The update-log row is shown only for version 7.2 and above, compared as numbers, so 7.10
        // is above 7.2.
        String[] version = (EnvConfig.getInstance().getVersion() + ".0").split("\\.");
        // Appending .0 makes index 1 exist even for a one-part version, so 8 becomes 8.0 and
        // splits into 8 and 0. Unparsable parts read as 0.
        int major = ConvertUtil.parseInt(version[0], 0);
        if (major > 7 || major == 7 && ConvertUtil.parseInt(version[1], 0) >= 2)
        {
            rlUpdateLogs.setVisibility(View.VISIBLE);
        }
        tvVersion.setText("V1.0.0");
        tvProvision.setText(getProvisionText());
        tvBadge.reset();
        // true means silent: no loading dialog and no update dialog, only the badge or the
        // no-update label.
        loadUpdateInfo(true);
    }

    @OnClick(R.id.rl_update)
    public void checkUpdate()
    {
        loadUpdateInfo(false);
    }

    @OnClick(R.id.rl_xieyi)
    public void goYsxy()
    {
        String url;
        // A configured secret_url takes priority; when it is empty, the bundled asset page opens
        // in WSSBWebActivity instead.
        if (!EpointConfig.get("secret_url").equals(""))
        {
            url = EpointConfig.get("secret_url");
        }
        else
        {
            url = "file:///android_asset/secret.html";
        }
        Intent intent = new Intent(AboutActivity.this, WSSBWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "隐私协议");
        startActivity(intent);
    }

    @OnClick(R.id.iv_icon)
    public void showDebug()
    {
        // Each tap restarts the one-second reset timer, so only an unbroken run of taps counts.
        clickResetHandler.removeMessages(0);
        clickResetHandler.sendEmptyMessageDelayed(0, 1000);
        // The count is tested before it is incremented, so the tenth tap (count 9) opens the
        // config screen. Later taps in the same run reach 10 and above and do not open it again.
        if (debugClickCount == 9)
        {
            ConfigActivity.go(getActivity());
        }
        debugClickCount++;
    }

    @OnClick(R.id.rl_updateLogs)
    public void goShowUpdateLogs()
    {
        Map<String, String> params = new HashMap<>();
        String platformUrl = pageControl.getContext().getString(R.string.platform_url);
        // Keeps platform_url up to and including EMP7, then appends the update-log path;
        // a/b/EMP7/rest becomes a/b/EMP7 followed by that path.
        params.put("pageurl", platformUrl.substring(0, platformUrl.indexOf("EMP7") + 4) + AppConstants.UPDATE_LOG_PATH);

        // Opens the page through the EJS provider plugin; a successful response needs no action
        // here.
        PluginManager.getInstance().invoke(pageControl.getContext(), "ejs.provider.openNewPage", params, new HttpCallback<JsonObject>()
        {
            @Override
            public void onResponse(JsonObject data)
            {

            }

            @Override
            public void onFailure(int errCode, @Nullable String errDesc, @Nullable JsonObject errData)
            {
                // pageControl is null after onDestroy, so a late failure shows no toast.
                if (pageControl != null)
                {
                    pageControl.showToast(errDesc);
                }
            }
        });
    }

    /**
     * Replaces each %name% pair in about_provision with the string resource of that name, scanning
     * again from the start after each replacement. Example: "Read %terms_title%" becomes "Read "
     * followed by the terms_title string, and a name that resolves to id 0 is removed. An unpaired
     * % ends the loop and stays in the text; any exception returns the text as far as it got.
     */
    private String getProvisionText()
    {
        String provision = getString(R.string.about_provision);
        if (TextUtils.isEmpty(provision))
        {
            return "";
        }
        StringBuilder text = new StringBuilder(provision);
        try
        {
            int firstIndex = text.indexOf("%");
            int secondIndex = text.indexOf("%", firstIndex + 1);
            while (firstIndex > -1 && secondIndex > firstIndex)
            {
                int stringIdx = ResManager.getStringInt(text.substring(firstIndex + 1, secondIndex));
                String value = stringIdx == 0 ? "" : getString(stringIdx);
                text.replace(firstIndex, secondIndex + 1, value);
                firstIndex = text.indexOf("%");
                secondIndex = text.indexOf("%", firstIndex + 1);
            }
        }
        catch (Exception e)
        {
        }
        return text.toString();
    }

    /**
     * 加载更新信息
     */
    private void loadUpdateInfo(boolean silent)
    {
        // The updater is built once, always silent and always auto-downloading; only the progress
        // display changes per call.
        if (pageControl != null && updateChecker == null)
        {
            updateChecker = new PwdUpdater(pageControl);
            updateChecker.setSilent(true);
            updateChecker.setAutoDownload(true);
        }
        // Progress is shown only for a manual check, where silent is false.
        updateChecker.setShowProgress(!silent);
        // A check that is already running is not restarted, and a repeat tap shows no loading
        // dialog.
        if (!updateChecker.isChecking())
        {
            if (!silent)
            {
                showLoading(getString(R.string.about_checkupdate));
            }
            updateChecker.check(new HttpCallback<UpdateBean>()
            {
                @Override
                public void onResponse(UpdateBean data)
                {
                    hideLoading();
                    // The badge and the no-update label are exclusive: exactly one is visible
                    // after each successful check.
                    if (updateChecker.hasNewVersion())
                    {
                        tvBadge.setVisibility(View.VISIBLE);
                        tvNoupdate.setVisibility(View.GONE);
                    }
                    else
                    {
                        tvBadge.setVisibility(View.GONE);
                        tvNoupdate.setVisibility(View.VISIBLE);
                    }
                    // The update dialog appears only for a manual check; the startup check only
                    // sets the badge.
                    if (!silent)
                    {
                        updateChecker.showUpdateDialog();
                    }
                }

                @Override
                public void onFailure(int errCode, @Nullable String errDesc, @Nullable JsonObject errData)
                {
                    if (pageControl != null)
                    {
                        hideLoading();
                        pageControl.showToast(errDesc);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removing pending messages stops a delayed reset from running after destroy.
        if (clickResetHandler != null)
        {
            clickResetHandler.removeCallbacksAndMessages(null);
            clickResetHandler = null;
        }
        if (updateChecker != null)
        {
            updateChecker.release();
            updateChecker = null;
        }
        if (pageControl != null)
        {
            pageControl = null;
        }
    }

    /**
     * Starts this screen from the given context with no extras.
     */
    public static void go(Context context)
    {
        context.startActivity(new Intent(context, AboutActivity.class));
    }
}
