/*
 * Lets the user edit one setting string and hand it back to the caller. onCreate fills the field
 * from the "value" extra. The nav bar's right button, handled in onNbRight, checks the input, asks
 * for confirmation, then returns the text under "data" with RESULT_OK.
 */
package com.quaralia.app.project.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtil;

public class SettingChangeActivity extends FrmBaseActivity
{
    @BindView(R.id.value_et)
    EditText valueEt;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_setting_change);
        setTitle("配置项");
        getNavBarHolder().rightButtons[0].setText(getString(R.string.save));
        getNavBarHolder().rightButtons[0].setVisibility(View.VISIBLE);
        // A missing "value" extra leaves the field empty.
        valueEt.setText(getIntent().getStringExtra("value"));
    }

    @Override
    public void onNbRight(View v, int position)
    {
        super.onNbRight(v, position);
        // Only a zero-length entry is refused, and nothing is trimmed, so text made of spaces
        // passes.
        if (valueEt.getText().toString().isEmpty())
        {
            showToast("数据不能为空");
            return;
        }

        // Nothing is returned until the dialog's confirm button is pressed.
        DialogUtil.showConfirmDialog(this, "提示", "修改移动管理平台地址和项目GUID之后，必须要注销彻底关闭APP（进程杀死）之后才能生效，如遇到配置错误导致不能访问，请到安卓系统中把应用的缓存数据清空或者直接卸载重装", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The incoming intent is reused as the result, so its "value" extra goes back
                // along with "data".
                Intent intent = getIntent();
                intent.putExtra("data", valueEt.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
