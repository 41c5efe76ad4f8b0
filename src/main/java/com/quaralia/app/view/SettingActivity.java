/*
 * Shows the settings screen as a list of groups in one container. The presenter loads the groups,
 * and when showSettings passes them back, it builds the rows into llContainer itself.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.contract.SettingContract;
import com.quaralia.app.presenter.SettingPresenterImpl;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.List;
import java.util.Map;

public class SettingActivity extends FrmBaseActivity implements SettingContract.SettingView {
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    private SettingContract.SettingPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_setting_activity);
        initViews();
        // The presenter is created after initViews, so the title is already set when start runs.
        presenter = new SettingPresenterImpl(pageControl, this);
        presenter.start();
    }

    @Override
    public void showSettings(List<List<Map<String, String>>> settings) {
        // Each inner list is one group and each map is one row. The activity only hands the
        // container and the data back to the presenter.
        presenter.buildSettingViews(llContainer, settings);
    }

    public void initViews() {
        setTitle(getString(R.string.set_title));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

}
