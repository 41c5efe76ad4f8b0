// Stand-in for the framework's dialog helper: platform AlertDialogs.
package com.quaralia.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class DialogUtil {
    /** A message with one OK button. */
    public static void showDialog(Context context, String title, String message, boolean cancelable, DialogInterface.OnClickListener listener) {
        showDialog(context, title, message, cancelable, context.getString(android.R.string.ok), "", listener, null);
    }

    /** OK and cancel. */
    public static void showDialog(Context context, String title, String message, boolean cancelable, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        showDialog(context, title, message, cancelable, context.getString(android.R.string.ok), context.getString(android.R.string.cancel), ok, cancel);
    }

    /** Empty button texts leave that button out. */
    public static void showDialog(Context context, String title, String message, boolean cancelable, String positive, String negative,
                                  DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setCancelable(cancelable);
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, negativeListener);
        }
        builder.show();
    }

    /** OK and cancel. */
    public static void showConfirm(Context context, String title, String message, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        showDialog(context, title, message, true, context.getString(android.R.string.ok), context.getString(android.R.string.cancel), ok, cancel);
    }

    public static void showConfirm(Context context, String message, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        showConfirm(context, "", message, ok, cancel);
    }

    public static void showConfirmDialog(Context context, String title, String message, boolean cancelable, DialogInterface.OnClickListener ok) {
        showDialog(context, title, message, cancelable, context.getString(android.R.string.ok), context.getString(android.R.string.cancel), ok, null);
    }
}
