/*
 * Lets the user send free-text feedback. onCreate wires the submit button. submit checks the text,
 * posts it as JSON to the business server through SimpleRequest, and on success closes the screen.
 * On failure it stays open with the typed text kept.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.quaralia.app.R;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.core.net.ServiceFactory;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.EnvConfig;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 意见反馈
 */
public class FeedbackActivity extends FrmBaseActivity {
    /**
     * The relative path "feedback" is resolved against the base URL given to
     * ServiceFactory.createService in submit.
     */
    interface FeedbackApi {
        @POST("feedback")
        Call<ResponseBody> feedback(@Body RequestBody body);
    }

    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_feedback_activity);
        setTitle(getString(R.string.feedback_title));
        etContent = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Trimming first means text made only of spaces counts as empty and is never sent.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.feedback_empty));
            return;
        }
        // Both callbacks hide the loading view, so every completed request leaves the screen
        // usable again.
        showLoading();
        JsonObject body = new JsonObject();
        // The body sent is a single field, for example {"content":"app freezes"}.
        body.addProperty("content", content);
        Call<ResponseBody> call = ServiceFactory.createService(EnvConfig.getInstance().getBusinessUrl(), FeedbackApi.class)
                .feedback(ServiceFactory.createJsonBody(body));
        new SimpleRequest(this, call, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                hideLoading();
                showToast(getString(R.string.feedback_success));
                finish();
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
                hideLoading();
                // The server's message is shown when it has one; otherwise a generic failure text
                // is shown.
                showToast(TextUtils.isEmpty(errDesc) ? getString(R.string.feedback_fail) : errDesc);
            }
        }).call();
    }

    public static void go(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }
}
