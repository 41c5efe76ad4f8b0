// Stand-in for the framework's confirm dialog: a platform AlertDialog with a message, an optional
// sub-message under it, and one button.
package com.quaralia.ui.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class ConfirmDialog {
    public static class Builder {
        private final AlertDialog.Builder builder;
        private String message = "";
        private String subMessage = "";

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setIcon(int resId) {
            builder.setIcon(resId);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message == null ? "" : message;
            return this;
        }

        public Builder setSubMessage(String subMessage) {
            this.subMessage = subMessage == null ? "" : subMessage;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** The dialog, not yet shown. */
        public Dialog create() {
            builder.setMessage(TextUtils.isEmpty(subMessage) ? message : message + "\n" + subMessage);
            return builder.create();
        }
    }
}
