/*
 * Modal dialog that shows privacy text in a WebView and stores the user's choice in the config
 * store. onCreate sizes it to four fifths of the host's display in each direction and blocks
 * back-press and outside-touch cancelling, so only the two buttons close it. Agreeing stores "1";
 * cancelling stores "0" and finishes the host. The constructor's context must be an Activity,
 * because onCreate and the cancel handler cast it to one.
 */
package com.quaralia.app.project.secret;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.quaralia.app.R;
import com.quaralia.core.config.EpointConfig;

public class SecretDialog extends Dialog {

    private Context hostActivity;

    public SecretDialog(@NonNull Context context) {
        super(context, R.style.SecretDialog);
        hostActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.secretdialog);
        Display d = ((Activity)hostActivity).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Integer math on the display size: a 1080 by 1920 display gives an 864 by 1536 dialog.
        lp.width = (d.getWidth() * 4 / 5);
        lp.height = (d.getHeight() * 4 / 5);
        this.getWindow().setAttributes(lp);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        WebView webView = findViewById(R.id.wv_secret);
        // A non-empty configured URL is loaded; an empty value falls back to the page bundled in
        // the app's assets.
        if (!EpointConfig.get("secret_url").equals("")) {
            webView.loadUrl(EpointConfig.get("secret_url"));
        } else {
            webView.loadUrl("file:///android_asset/secret.html");
        }

        Button commitButton = findViewById(R.id.bt_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                EpointConfig.set("secretagree", "1");
            }
        });
        Button cancelButton = findViewById(R.id.bt_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Besides recording the refusal, this closes the Activity that opened the dialog.
                dismiss();
                EpointConfig.set("secretagree", "0");
                ((Activity)hostActivity).finish();
            }
        });
    }
}
