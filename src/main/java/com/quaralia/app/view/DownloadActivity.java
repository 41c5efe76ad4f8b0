/*
 * Download page for one URL. onCreate shows the idle start button, registers on EventBus and
 * starts DownloadPresenter. The buttons pass start, pause and open to the presenter. Progress
 * arrives as EventBus messages of type 4101, filtered by this activity's url extra. Each message's
 * state moves the UI between downloading, paused and finished. The onX methods mostly toggle which
 * of the progress bar, stop icon, start button and open button are visible.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.impl.IDownload;
import com.quaralia.app.presenter.DownloadPresenter;
import com.quaralia.core.receiver.MsgEvent;
import com.quaralia.core.util.common.ConvertUtil;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadActivity extends FrmBaseActivity implements IDownload.IView {

    @BindView(R.id.pb)
    ProgressBar pb;

    @BindView(R.id.tv_download_status)
    TextView tvDownloadStatus;

    @BindView(R.id.tv_download_percent)
    TextView tvDownloadPercent;

    @BindView(R.id.ntv_start)
    Button ntvStart;

    @BindView(R.id.ntv_open)
    Button ntvOpen;

    @BindView(R.id.niv_stop)
    NbImageView nivStop;

    @BindView(R.id.tv_file_name)
    TextView tvFileName;

    @BindView(R.id.tv_file_size)
    TextView tvFileSize;

    @BindView(R.id.iv_file_type)
    ImageView ivFileType;

    private IDownload.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_download_activity);
        // Registering before the presenter starts means events posted while it starts already
        // reach onReceiveMsg.
        EventBus.getDefault().register(this);

        initButtons();
        presenter = new DownloadPresenter(pageControl, this);
        presenter.start();
    }

    /**
     * In the idle state only the start button shows. It carries the start label until onProgress
     * relabels it.
     */
    public void initButtons() {
        tvDownloadStatus.setText("");
        pb.setVisibility(View.GONE);
        nivStop.setVisibility(View.GONE);
        ntvOpen.setVisibility(View.GONE);
        ntvStart.setVisibility(View.VISIBLE);
        ntvStart.setText(getString(R.string.download_start));

        ntvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startDownload();
            }
        });
        nivStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.pauseDownload();
            }
        });
        ntvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openFile();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MsgEvent msgEvent) {
        if (4101 == msgEvent.type) {
            String url = msgEvent.data.get("url") == null ? "" : msgEvent.data.get("url").toString();
            // Messages for other downloads are skipped by comparing the message's url with this
            // activity's url extra.
            String taskId = getIntent().getStringExtra("url");
            if (!TextUtils.equals(taskId, url)) {
                return;
            }
            // State 1 is treated as progress, 3 as finished, and 0 or 2 as paused. Any other value
            // does nothing, including the -1 fallback used when the state is missing.
            int state = ConvertUtil.parseInt(msgEvent.data.get("state"), -1);
            if (state == 1) {
                int sofar = ConvertUtil.parseInt(msgEvent.data.get("sofar"), 0);
                // total falls back to 1 so that onProgress never divides by a missing total; sofar
                // falls back to 0.
                int total = ConvertUtil.parseInt(msgEvent.data.get("total"), 1);
                Object speedObj = msgEvent.data.get("speed");
                String speed = speedObj == null ? "" : speedObj.toString();
                onDownloading();
                onProgress(sofar, total, speed);
            } else if (state == 3) {
                onFinished();
            } else if (state == 2 || state == 0) {
                onPaused();
            }
        }
    }

    @Override
    public void onProgress(long sofar, long total, String speed) {
        // The float division avoids integer truncation. With sofar 300, total 1200 and max 100,
        // the bar gets 25. The same "(sofar/total)" text fills the percent label and is put into
        // the start button's continue label. That way a paused download still shows how far it
        // got.
        pb.setProgress((int) ((float) sofar / total * pb.getMax()));
        tvFileSize.setText(FileUtil.formatSize(total));
        String fileStr = "(" + FileUtil.formatSize(sofar)
                + "/"
                + FileUtil.formatSize(total) + ")";
        tvDownloadPercent.setText(fileStr);
        ntvStart.setText(String.format(getString(R.string.download_continue), fileStr));
    }

    @Override
    public void onFinished() {
        // The bar is filled and then hidden, and only the open button remains.
        pb.setProgress(pb.getMax());
        tvDownloadStatus.setText(getString(R.string.download_openremind));
        tvDownloadPercent.setText("");
        pb.setVisibility(View.GONE);
        nivStop.setVisibility(View.GONE);
        ntvOpen.setVisibility(View.VISIBLE);
        ntvStart.setVisibility(View.GONE);
    }

    @Override
    public void showFileInfo(String fileName, String fileSize) {
        // An empty file name falls back to the default title and the unknown label. When no size
        // text is given, the size field keeps its current text.
        if (TextUtils.isEmpty(fileName)) {
            setTitle(getString(R.string.download_title));
            tvFileName.setText(getString(R.string.unknown));
        } else {
            setTitle(fileName);
            tvFileName.setText(fileName);
        }
        if (!TextUtils.isEmpty(fileSize)) {
            tvFileSize.setText(fileSize);
        }
        int resId = FileUtil.getFileIcon(DownloadActivity.this, fileName);
        // Android never uses 0 as a resource id, so 0 means no icon matched and the default image
        // is used.
        if (resId == 0) {
            resId = R.drawable.img_default;
        }
        ivFileType.setImageResource(resId);
    }

    @Override
    public void onDownloading() {
        tvDownloadStatus.setText(getString(R.string.download_downloading));
        pb.setVisibility(View.VISIBLE);
        nivStop.setVisibility(View.VISIBLE);
        ntvOpen.setVisibility(View.GONE);
        ntvStart.setVisibility(View.GONE);
    }

    @Override
    public void onPaused() {
        // Status and percent are cleared, but the start button keeps the continue label last set
        // by onProgress.
        tvDownloadStatus.setText("");
        tvDownloadPercent.setText("");
        pb.setVisibility(View.GONE);
        nivStop.setVisibility(View.GONE);
        ntvOpen.setVisibility(View.GONE);
        ntvStart.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregistering first means no more progress messages arrive while the presenter shuts
        // down.
        presenter.onDestroy();
    }

    /**
     * The url extra is also the key that onReceiveMsg matches incoming messages against.
     */
    public static void go(Context context, String url, String fileName, String type, boolean reDownloaded, boolean openAfterComplete, boolean defaultStart) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("filename", fileName);
        intent.putExtra("type", type);
        intent.putExtra("reDownloaded", reDownloaded);
        intent.putExtra("openAfterComplete", openAfterComplete);
        intent.putExtra("defaultStart", defaultStart);
        context.startActivity(intent);
    }
}
