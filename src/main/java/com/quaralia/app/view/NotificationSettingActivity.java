/*
 * Lets the user turn push notifications on or off and choose sound and vibration, stored as one
 * push-type string under the user's push-type key in EpointConfig. loadSettings reads that string
 * into the three switches. Each switch change then runs saveSettings, which rebuilds the string
 * from the switch states. While notifications are on, the presenter is asked for message types and
 * returns them through showMsgTypes. The per-type no-disturb switches in that list report back
 * through the same onCheckedChanged.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MsgTypeAdapter;
import com.quaralia.app.contract.NotificationSettingContract;
import com.quaralia.app.presenter.NotificationSettingPresenterImpl;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.config.UserConfig;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;

import java.util.List;
import java.util.Map;

public class NotificationSettingActivity extends FrmBaseActivity implements NotificationSettingContract.NotificationSettingView, SwitchButton.OnCheckedChangeListener {
    @BindView(R.id.tb_notification)
    SwitchButton tbOpen;
    @BindView(R.id.tb_voice)
    SwitchButton tbVoice;
    @BindView(R.id.tb_vibrate)
    SwitchButton tbVibrate;
    @BindView(R.id.ll_set)
    View llSet;
    @BindView(R.id.ll_msgtype)
    LinearLayout llMsgType;
    @BindView(R.id.rv_msgtype)
    RecyclerView rvMsgType;
    private NotificationSettingContract.NotificationSettingPresenter presenter;
    private MsgTypeAdapter msgTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_notificationset_activity);
        setTitle(getString(R.string.set_notification));

        presenter = new NotificationSettingPresenterImpl(this, pageControl);
        loadSettings();
    }

    /**
     * Any value other than -1, 0, 1 or 2 falls into the last branch with sound and vibration on.
     * This includes an unset key and the 3 that saveSettings writes.
     */
    public void loadSettings() {
        String pushType = EpointConfig.get(UserConfig.getPushTypeKey());
        if ("-1".equals(pushType)) {      //关闭消息通知
            llSet.setVisibility(View.GONE);
            tbOpen.setChecked(false);
        } else if ("0".equals(pushType)) {  //无声无振动
            llSet.setVisibility(View.VISIBLE);
            tbOpen.setChecked(true);
            tbVoice.setChecked(false);
            tbVibrate.setChecked(false);
        } else if ("1".equals(pushType)) {  //有声无振动
            llSet.setVisibility(View.VISIBLE);
            tbOpen.setChecked(true);
            tbVoice.setChecked(true);
            tbVibrate.setChecked(false);
        } else if ("2".equals(pushType)) {  //无声有振动
            llSet.setVisibility(View.VISIBLE);
            tbOpen.setChecked(true);
            tbVoice.setChecked(false);
            tbVibrate.setChecked(true);
        } else { //默认选项 有声有震动
            llSet.setVisibility(View.VISIBLE);
            tbOpen.setChecked(true);
            tbVoice.setChecked(true);
            tbVibrate.setChecked(true);
        }

        if (!"-1".equals(pushType)) {
            presenter.loadMsgTypes();
        }

        // Listeners are attached only after the switches are set, so applying the saved state is
        // finished before any change handler is registered.
        tbOpen.setOnCheckedChangeListener(this);
        tbVoice.setOnCheckedChangeListener(this);
        tbVibrate.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
        // The message-type switches share this id and carry their type as an Integer tag. They go
        // to the presenter instead of changing the push type.
        if (switchButton.getId() == R.id.tb_msg_nodisturb) {
            presenter.setMsgNoDisturb(switchButton.isChecked(), (int) switchButton.getTag());
        } else {
            if (tbOpen.isChecked()) {
                // Turning the master switch on resets both sound and vibration to on.
                if (switchButton.getId() == R.id.tb_notification) {
                    tbVoice.setChecked(true);
                    tbVibrate.setChecked(true);
                }
            }
            saveSettings();
        }
    }

    @Override
    public void showMsgTypes(List<Map<String, Object>> typeList) {
        if (llMsgType.getVisibility() != View.VISIBLE) {
            llMsgType.setVisibility(View.VISIBLE);
        }
        // The layout manager and adapter are made on the first call only. Later calls do not hand
        // typeList to the adapter; they only ask it to redraw.
        if (msgTypeAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            rvMsgType.setLayoutManager(layoutManager);

            msgTypeAdapter = new MsgTypeAdapter(this, typeList);
            msgTypeAdapter.setOnCheckedChangeListener(this);
            rvMsgType.setAdapter(msgTypeAdapter);
        } else {
            msgTypeAdapter.notifyDataSetChanged();
        }
    }

    private void saveSettings() {
        // 3 stays only when sound and vibration are both on. Example: voice on and vibrate off
        // gives 1, and master off gives -1 whatever the other two switches show.
        String type = "3";
        if (tbOpen.isChecked()) {

            // Message types are reloaded on every save while notifications are on, so the list
            // comes back after the master switch is turned on again.
            presenter.loadMsgTypes();

            llSet.setVisibility(View.VISIBLE);
            if (tbVoice.isChecked() && !tbVibrate.isChecked()) {   //有声无振动
                type = "1";
            } else if (!tbVoice.isChecked() && tbVibrate.isChecked()) {   //无声有振动
                type = "2";
            } else if (!tbVoice.isChecked() && !tbVibrate.isChecked()) { //无声无振动
                type = "0";
            }
        } else {
            type = "-1";
            llSet.setVisibility(View.GONE);
            // While notifications are off, both the sound/vibration panel and the message-type
            // list are hidden.
            llMsgType.setVisibility(View.GONE);
        }
        EpointConfig.set(UserConfig.getPushTypeKey(), type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, NotificationSettingActivity.class);
        context.startActivity(intent);
    }

}
