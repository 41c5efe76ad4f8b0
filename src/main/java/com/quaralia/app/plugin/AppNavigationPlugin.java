/*
 * Routes a plugin call to a screen chosen by the case-insensitive "method" entry of the data map.
 * invoke reads every key it might need up front and then picks one of five screens. The download,
 * contact-detail and file-display screens answer the callback with a null response. The two picker
 * screens are started from an Activity with a parsed request code and send no response here.
 * invokeWithTarget handles only person selection, started from a Fragment passed as extra data. An
 * unknown method, or a picker method whose host is not the needed Activity or Fragment, reaches
 * the error callback.
 */
package com.quaralia.app.plugin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.util.common.ConvertUtil;
import com.quaralia.plugin.BasePlugin;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 跳转窗口的功能
 * url 跳转的url地址
 * filename 要保存的文件名
 * redownload 是否重复下载
 * autoopen 是否自动打开；
 * autostart 是否下载；
 * userguid 用户userguid
 * 选人组件
 * issingle 是否单选
 * selectedusers 已选择人员信息
 * unableselectusers 不能选择人员信息
 **/
public class AppNavigationPlugin extends BasePlugin {
    @Override
    public void invoke(Context context, Map<String, String> data, HttpCallback<JsonObject> callback) {
        // Stops when the inherited data check fails, so nothing below runs and this method sends
        // no further callback.
        if (!checkData(data, callback)) {
            return;
        }
        String method = data.get("method");
        String userguid = data.get("userguid");
        String sequenceid = data.get("sequenceid");
        String url = data.get("url");
        String filename = data.get("filename");
        String type = data.get("type");
        // These three flags become true only for the exact string "1"; any other value, including
        // null, is passed on as false.
        String isDownloadAgain = data.get("redownload");
        String autoopen = data.get("autoopen");
        String autodownload = data.get("autostart");
        String requestCode = data.get("requestcode");
        String isSingle = data.get("issingle");
        String selectedUserGuid = data.get("selectedusers");
        String unableSelectUserGuid = data.get("unableselectusers");
        String filepath = data.get("path");
        String title = data.get("title");
        String isGroupEnable = data.get("isgroupenable");
        String maxChooseCount = data.get("maxchoosecount");

        if ("goDownloadFile".equalsIgnoreCase(method)) {
            // Only the url is checked; filename and type may still be null when handed to the
            // download screen.
            if (checkNotEmpty(url, callback)) {
                DownloadActivity.go(context, url, filename, type, "1".equals(isDownloadAgain), "1".equals(autoopen), "1".equals(autodownload));
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        } else if ("goContactDetail".equalsIgnoreCase(method)) {
            // Either identifier is enough to open the detail screen; only when both are null does
            // the call fail, and empty strings still pass.
            if (userguid == null && sequenceid == null) {
                callbackError(callback);
            } else {
                ContactDetailActivity.go(context, userguid, sequenceid);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        } else if ("goShowDownloadFile".equalsIgnoreCase(method)) {
            // Path and title are passed through unchecked, so null values reach the file screen as
            // they are.
            FileManageActivity.go(context, filepath, title);
            if (callback != null) {
                callback.onResponse(null);
            }
        } else if ("goSelectDownloadFile".equalsIgnoreCase(method) && context instanceof Activity) {
            // No callback is sent on this branch; the picked file comes back through the Activity
            // result under this request code, with 0 given as the parse default.
            FileManageActivity.go((Activity) context, ConvertUtil.parseInt(requestCode, 0));
        } else if ("goSelectPerson".equalsIgnoreCase(method)&&context instanceof Activity) {
            // The single-choice and group flags are true only for "1", and TextUtils.equals
            // accepts null; maxChooseCount is forwarded as the raw string.
            ChoosePersonActivity.go((Activity) context, TextUtils.equals("1", isSingle), TextUtils.equals("1", isGroupEnable),maxChooseCount, selectedUserGuid, unableSelectUserGuid,ConvertUtil.parseInt( requestCode,0));
        } else {
            // Also reached by the two picker methods when the context is not an Activity.
            callbackError(callback);
        }

    }


    @Override
    public void invokeWithTarget(Context context, Map<String, String> data, Object extraData, HttpCallback<JsonObject> callback) {
        if (!checkData(data, callback)) {
            return;
        }
        String method = data.get("method");
        String isSingle = data.get("issingle");
        String selectedUserGuid = data.get("selectedusers");
        String unableSelectUserGuid = data.get("unableselectusers");
        String requestCode = data.get("requestcode");
        String isGroupEnable = data.get("isgroupenable");
        String maxChooseCount = data.get("maxchoosecount");

        // Here the host comes from extraData rather than the context, and it must be an
        // android.app.Fragment; any other object goes to the error callback.
        if ("goSelectPerson".equalsIgnoreCase(method)&&extraData instanceof Fragment) {
            ChoosePersonActivity.go((Fragment) extraData, TextUtils.equals("1", isSingle), TextUtils.equals("1", isGroupEnable),maxChooseCount, selectedUserGuid, unableSelectUserGuid,ConvertUtil.parseInt( requestCode,0));
        } else {
            callbackError(callback);
        }

    }
}
