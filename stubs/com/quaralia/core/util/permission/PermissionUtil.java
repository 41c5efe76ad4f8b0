// Stand-in for the framework's permission helper: the platform's runtime permissions through the
// support library.
package com.quaralia.core.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    /** What the incoming-call display needs. */
    public static final String[] PERMISSION = {Manifest.permission.READ_PHONE_STATE};
    public static final int REQUEST_CODE = 1001;
    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    public static final int REQUEST_SCAN_CODE = 1002;

    /** Whether every one of the permissions is granted. */
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The context must be an Activity. */
    public static void requestPermissions(Context context, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }

    /** Opens the system page of the app's details, where the user can grant permissions. */
    public static void openPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
