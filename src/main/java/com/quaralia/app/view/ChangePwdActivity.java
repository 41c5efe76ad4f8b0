/*
 * Lets the user change their password: the nav bar's left text cancels and its first right button
 * submits. onNbRight trims the three fields, checks them in a fixed order and stops with a toast
 * at the first failure. It then sends oldpwd and newpwd through the contact provider plugin's
 * serverOperation with method editPersonalPwd. Success shows a non-cancelable dialog whose button
 * logs the user out; failure shows the server's message or a default text. The window is flagged
 * secure while this screen is open.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.core.application.AppManager;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.ConfirmDialog;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Java类作用描述 修改密码页面
 */
public class ChangePwdActivity extends FrmBaseActivity
{
    @BindView(R.id.et_oldPwd)
    EditText etOldPwd;
    @BindView(R.id.et_newPwd)
    EditText etNewPwd;
    @BindView(R.id.et_confirmNewPwd)
    EditText etConfirmNewPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_changedpwd_activity);
        setTitle(getString(R.string.pwd_change_title));
        setupTitleBar();
    }

    /**
     * 初始化标题栏
     */
    public void setupTitleBar()
    {
        pageControl.getNavBar().apply();
        // The left text acts as Cancel (onNbLeft finishes the activity) and rightButtons[0] acts as
        // Save (onNbRight).
        getNavBarHolder().leftText.setText(getString(R.string.cancel));
        getNavBarHolder().leftText.setVisibility(View.VISIBLE);
        getNavBarHolder().rightButtons[0].setText(getString(R.string.save));
        getNavBarHolder().rightButtons[0].setVisibility(View.VISIBLE);
    }

    /**
     * 防止截屏处理
     */
    @Override
    public void setupWindow()
    {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while passwords
        // are typed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onNbLeft(View view)
    {
        super.onNbLeft(view);
        // Cancel closes the screen without sending anything.
        finish();
    }

    @Override
    public void onNbRight(View v, int position)
    {
        // position is not checked; setupTitleBar makes only rightButtons[0] visible.
        super.onNbRight(v, position);
        //保存，修改密码
        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();
        String newPwdConfirm = etConfirmNewPwd.getText().toString().trim();

        // Checks run in the order old, new, confirm, match, then differs-from-old. The first three
        // failures focus their field with the cursor at the end; the last two only show a toast.
        if (TextUtils.isEmpty(oldPwd))
        {
            showToast(getString(R.string.pwd_input_old));
            etOldPwd.requestFocus();
            etOldPwd.setSelection(etOldPwd.getText().length());
        }
        else if (TextUtils.isEmpty(newPwd))
        {
            showToast(getString(R.string.pwd_input_new));
            etNewPwd.requestFocus();
            etNewPwd.setSelection(etNewPwd.getText().length());
        }
        else if (TextUtils.isEmpty(newPwdConfirm))
        {
            showToast(getString(R.string.pwd_confirm_new));
            etConfirmNewPwd.requestFocus();
            etConfirmNewPwd.setSelection(etConfirmNewPwd.getText().length());
        }
        else if (!TextUtils.equals(newPwd, newPwdConfirm))
        {
            showToast(getString(R.string.pwd_notsame_error));
        }
        else if (TextUtils.equals(newPwd, oldPwd))
        {
            // Values are compared after trimming, so " abc" as the old password and "abc" as the
            // new one count as the same.
            showToast(getString(R.string.pwd_same_error));
        }
        else
        {
            // Both callbacks hide this loading dialog.
            showLoading();

            Map<String, String> params = new HashMap<>();
            params.put("method", "editPersonalPwd");
            params.put("oldpwd", oldPwd);
            params.put("newpwd", newPwd);
            PluginManager.getInstance().invoke(getActivity(), "contact.provider.serverOperation", params, new HttpCallback<JsonObject>()
            {
                @Override
                public void onResponse(JsonObject data)
                {
                    hideLoading();
                    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
                    // The dialog cannot be cancelled, so its confirm button, which logs out, is
                    // the only way to leave it.
                    builder.setCancelable(false);
                    builder.setIcon(R.mipmap.img_modify_success_pic);
                    builder.setMessage(getString(R.string.pwd_change_success));
                    builder.setSubMessage(getString(R.string.pwd_relogin));
                    builder.setPositiveButton(getString(R.string.pwd_change_confirm), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            AppManager.getInstance().logout(getActivity());
                        }
                    });
                    builder.create().show();
                }

                @Override
                public void onFailure(int errCode, @Nullable String errDesc, @Nullable JsonObject errData)
                {
                    hideLoading();
                    // An empty error description falls back to the generic failure text.
                    pageControl.showToast(TextUtils.isEmpty(errDesc) ? getString(R.string.pwd_change_fail) : errDesc);
                }
            });
        }
    }

    public static void go(Context context)
    {
        context.startActivity(new Intent(context, ChangePwdActivity.class));
    }
}
