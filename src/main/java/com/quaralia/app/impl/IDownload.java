/*
 * Declares file download. The presenter starts and pauses the download and opens the file. The
 * view shows the file info, progress as a so-far count against a total with a speed text, and the
 * paused and finished states.
 */
package com.quaralia.app.impl;

/**
 * 文件下载
 */
public interface IDownload {
    interface IView {
        void showFileInfo(String fileName, String fileSize);

        void onDownloading();

        void onProgress(long sofar, long total, String speed);

        void onPaused();

        void onFinished();
    }

    interface IPresenter {
        void start();

        void startDownload();

        void pauseDownload();

        void openFile();

        void onDestroy();
    }
}
