/*
 * Asks the platform for the newest app version and offers the download. check posts an empty JSON
 * body and keeps the pending call, so isChecking and release can see it. The reply is parsed into
 * an UpdateBean, handed to the caller and, unless silent, followed by the dialog when its version
 * code is above the installed one. The dialog's download button opens either the app's download
 * page or the system's handler for the address, chosen by autoDownload and showProgress. After
 * release, pageControl is gone, so later version checks report nothing new and the dialog does not
 * open.
 */
package com.quaralia.app.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quaralia.app.R;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.net.ServiceFactory;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 版本更新：向平台查询最新版本，有新版本时提示下载
 */
public class PwdUpdater {
    interface UpdateApi {
        @POST("checkUpdate")
        Call<ResponseBody> checkUpdate(@Body RequestBody body);
    }

    private PageControl pageControl;
    private Call<ResponseBody> call;
    /**
     * The last parsed reply: null until a check succeeds, and kept unchanged when a later check
     * fails.
     */
    private UpdateBean updateBean;
    /**
     * Silent checks leave the dialog to the caller; others show it when there is a new version.
     */
    private boolean silent;
    /**
     * With autoDownload and showProgress the dialog's download starts in the app's download page,
     * otherwise the system opens the download address.
     */
    private boolean autoDownload;
    private boolean showProgress;

    public PwdUpdater(PageControl pageControl) {
        this.pageControl = pageControl;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isChecking() {
        // True from the start of check until its reply or failure arrives, or until release
        // cancels it.
        return call != null;
    }

    public void check(final HttpCallback<UpdateBean> callback) {
        // A second check while one is running replaces call, so release can cancel only the newest
        // one.
        call = ServiceFactory.createService(EnvConfig.getInstance().getBusinessUrl(), UpdateApi.class)
                .checkUpdate(ServiceFactory.createJsonBody(new JsonObject()));
        new SimpleRequest(pageControl.getContext(), call, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Cleared first so that isChecking is already false when the caller's callback
                // runs.
                call = null;
                updateBean = new Gson().fromJson(data, UpdateBean.class);
                // The caller gets the result before any dialog opens, whether silent or not.
                callback.onResponse(updateBean);
                // If a reply still arrives after release, hasNewVersion is false because
                // pageControl is null, so no dialog opens.
                if (!silent && hasNewVersion()) {
                    showUpdateDialog();
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
                call = null;
                callback.onFailure(errCode, errDesc, errData);
            }
        }).call();
    }

    /**
     * True when the last check found a version code above the installed one.
     */
    public boolean hasNewVersion() {
        if (updateBean == null || pageControl == null) {
            return false;
        }
        Context context = pageControl.getContext();
        try {
            // Example: a platform versionCode of 12 against an installed 11 gives true, and 11 or
            // lower gives false.
            return updateBean.versionCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; the checked exception is mapped to no new
            // version.
            return false;
        }
    }

    /**
     * Offers the download of a newer version, or says that this one is the newest.
     */
    public void showUpdateDialog() {
        if (pageControl == null) {
            return;
        }
        final Context context = pageControl.getContext();
        // This path also serves manual checks: when nothing newer is known, including before any
        // check has run, the user gets a toast instead of a dialog.
        if (!hasNewVersion()) {
            pageControl.showToast(context.getString(R.string.about_noupdate));
            return;
        }
        // The title formats versionName into its string and the body is the update log. Only the
        // download button has an action, and it uses the context taken above.
        DialogUtil.showDialog(context, context.getString(R.string.about_newversion, updateBean.versionName), updateBean.updateLog, true,
                context.getString(R.string.about_download), context.getString(R.string.cancel), (dialog, which) -> download(context), null);
    }

    private void download(Context context) {
        String url = HttpUrl.get(EnvConfig.getInstance().getBusinessUrl()).resolve(updateBean.downloadUrl).toString();
        if (autoDownload && showProgress) {
            DownloadActivity.go(context, url, null, null, true, true, true);
        } else {
            // ACTION_VIEW on the address lets the system choose an app to open it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public void release() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        // From here on, hasNewVersion and showUpdateDialog return early, and this object no longer
        // holds the page.
        pageControl = null;
    }
}
