/*
 * Downloads one URL into the download folder and reports progress on the EventBus rather than
 * through the view. The constructor fixes url, the target file and openAfterComplete from the
 * intent. start either reports an existing file as finished or, when defaultStart is set, begins
 * at once. startDownload runs the transfer on a plain thread into a .part file and renames that
 * file when done. pauseDownload cancels the Call, which surfaces in the thread as an IOException
 * that is reported as paused; UI work from the thread goes through runOnUi, which skips it once
 * onDestroy has cleared pageControl.
 */
package com.quaralia.app.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IDownload;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.core.receiver.MsgEvent;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.ui.baseactivity.control.PageControl;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载：下载到"我的文件"的下载文件夹，进度以 MsgEvent 4101 发出（state 1 下载中，2 暂停，3 完成，0 失败）
 */
public class DownloadPresenter implements IDownload.IPresenter {
    private PageControl pageControl;
    private IDownload.IView view;
    private final String url;
    private final File file;
    private final boolean openAfterComplete;
    /**
     * Holds the Call of the latest startDownload; this is the one pauseDownload cancels.
     */
    private Call call;

    public DownloadPresenter(PageControl pageControl, IDownload.IView view) {
        this.pageControl = pageControl;
        this.view = view;
        Intent intent = pageControl.getActivity().getIntent();
        url = intent.getStringExtra("url");
        String name = intent.getStringExtra("filename");
        openAfterComplete = intent.getBooleanExtra("openAfterComplete", false);
        // With no filename extra, the name is the URL's last path segment; String.valueOf turns a
        // missing segment into the text "null".
        file = new File(FileManageActivity.getDownloadFolder(pageControl.getContext()),
                TextUtils.isEmpty(name) ? String.valueOf(Uri.parse(url).getLastPathSegment()) : name);
    }

    /**
     * A file already there is not fetched again unless reDownloaded.
     */
    @Override
    public void start() {
        Intent intent = pageControl.getActivity().getIntent();
        // The size shown is that of the existing file, or empty when nothing is there yet.
        view.showFileInfo(intent.getStringExtra("filename"), file.exists() ? FileUtil.formatSize(file.length()) : "");
        // Example: a file that is present with reDownloaded false goes straight to finished; a
        // present file with reDownloaded true falls through to the defaultStart check, just like a
        // missing file.
        if (file.exists() && !intent.getBooleanExtra("reDownloaded", false)) {
            view.onFinished();
        } else if (intent.getBooleanExtra("defaultStart", false)) {
            startDownload();
        }
    }

    /**
     * Every update carries the url so listeners can match it to their download; the state codes
     * are the values listed in the class description.
     */
    private void post(int state, long sofar, long total, String speed) {
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        data.put("state", state);
        data.put("sofar", sofar);
        data.put("total", total);
        data.put("speed", speed);
        EventBus.getDefault().post(new MsgEvent(4101, data));
    }

    /**
     * Fetches the whole file again into a part file, which becomes the file when complete.
     */
    @Override
    public void startDownload() {
        view.onDownloading();
        try {
            // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse, which
            // is reported as a failure before any thread starts.
            call = new OkHttpClient().newCall(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            failed();
            return;
        }
        // The thread keeps its own Call, so a later startDownload that replaces call does not
        // change which Call this thread checks for cancellation.
        final Call current = call;
        new Thread(() -> {
            // Writing into a part file keeps an incomplete download from passing start's exists
            // check as a finished file.
            File part = new File(file.getPath() + ".part");
            part.getParentFile().mkdirs();
            try (Response response = current.execute(); InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                if (!response.isSuccessful()) {
                    throw new IOException(response.message());
                }
                // contentLength is -1 when the server sends no length; Math.max with sofar then
                // reports total as the bytes received so far.
                long total = response.body().contentLength();
                long sofar = 0;
                long begin = System.currentTimeMillis();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    sofar += n;
                    // Speed is the average since the start, with elapsed time cut to whole seconds
                    // and at least 1: 3,000,000 bytes after 2.7 s counts as 2 s, giving 1,500,000
                    // bytes per second.
                    long seconds = Math.max(1, (System.currentTimeMillis() - begin) / 1000);
                    // A progress event goes out for every buffer read, up to 8192 bytes each.
                    post(1, sofar, Math.max(total, sofar), FileUtil.formatSize(sofar / seconds) + "/s");
                }
                // Closing here flushes and releases the part file before it is renamed.
                out.close();
                part.renameTo(file);
                // The completion event reports total as the bytes actually received.
                post(3, sofar, sofar, "");
                if (openAfterComplete) {
                    runOnUi(this::openFile);
                }
            } catch (IOException e) {
                // Any IOException, including the one a cancel causes, deletes the part file, so a
                // pause keeps no partial data.
                part.delete();
                // isCanceled separates a pause from a real failure: only a cancelled Call posts
                // state 2, and it shows no toast.
                if (current.isCanceled()) {
                    post(2, 0, 0, "");
                } else {
                    failed();
                }
            }
        }).start();
    }

    private void failed() {
        post(0, 0, 0, "");
        // Also called from the download thread, so the toast is posted to the main thread.
        runOnUi(() -> pageControl.showToast(pageControl.getContext().getString(R.string.download_fail)));
    }

    /**
     * Runs the action on the main thread while the page is open.
     */
    private void runOnUi(Runnable action) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pageControl != null) {
                action.run();
            }
        });
    }

    @Override
    public void pauseDownload() {
        // Before the first startDownload call is null, and pausing does nothing.
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Opens the file when it is there; the page calls this when the download is done.
     */
    @Override
    public void openFile() {
        if (file.exists()) {
            FileManageActivity.openFile(pageControl.getContext(), file);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here makes a running thread end by posting state 2 even though the page is
        // gone; runOnUi then skips any UI action.
        pauseDownload();
        pageControl = null;
        view = null;
    }
}
