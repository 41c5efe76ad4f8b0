/*
 * Lists the regular files in one folder, sorted by path, and by default shows the download folder.
 * A click either opens the file in another app or, in select mode, returns its absolute path as
 * the result. onCreate builds two parallel lists, the File objects and the display rows, and the
 * click handler relies on their indexes matching. The static openFile and getDownloadFolder are
 * also used without starting this screen.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.quaralia.app.R;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的文件：列出一个文件夹中的文件（默认为下载文件夹）。点击打开文件；选择模式下返回文件路径 "path"
 */
public class FileManageActivity extends FrmBaseActivity {
    /**
     * Holds only regular files, in the same order as the adapter rows, so a list position indexes
     * straight into it.
     */
    private List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_filemanage_activity);
        String title = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.set_myfile) : title);
        String path = getIntent().getStringExtra("path");
        // An empty or missing "path" extra falls back to the private download folder.
        File folder = TextUtils.isEmpty(path) ? getDownloadFolder(this) : new File(path);

        // listFiles returns null when the folder does not exist or is not a directory; the list
        // then stays empty and tv_empty is shown.
        File[] found = folder.listFiles();
        List<Map<String, String>> rows = new ArrayList<>();
        if (found != null) {
            Arrays.sort(found);
            for (File file : found) {
                // Subfolders are skipped in both lists together, which keeps files and rows
                // aligned.
                if (file.isFile()) {
                    files.add(file);
                    Map<String, String> row = new HashMap<>();
                    row.put("name", file.getName());
                    row.put("size", FileUtil.formatSize(file.length()));
                    rows.add(row);
                }
            }
        }
        ListView listView = findViewById(R.id.lv_file);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "size"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // The position is used directly as an index into files; this is valid only because files
        // and rows grew together.
        listView.setOnItemClickListener((parent, view, position, id) -> onFileClick(files.get(position)));
    }

    private void onFileClick(File file) {
        // The select flag is set only by the go overload that takes a requestCode.
        if (getIntent().getBooleanExtra("select", false)) {
            setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
            finish();
        } else {
            openFile(this, file);
        }
    }

    /**
     * 下载文件保存的文件夹
     */
    public static File getDownloadFolder(Context context) {
        // The folder is inside the app's private files directory; this method does not create it.
        return new File(context.getFilesDir(), "download");
    }

    /**
     * Hands the file to the system's viewer for its type; a toast says when none is installed.
     */
    public static void openFile(Context context, File file) {
        // For "Report.PDF" this gives "PDF", and the next line lowercases it to "pdf". A name with
        // no dot makes lastIndexOf return -1, so the whole name is used as the extension.
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        // The authority is the package name plus ".fileprovider", so a matching FileProvider must
        // be declared for this call to succeed.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.file_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    public static void go(Context context) {
        context.startActivity(new Intent(context, FileManageActivity.class));
    }

    /**
     * A null or empty path or title falls back to the download folder and the default title.
     */
    public static void go(Context context, String path, String title) {
        context.startActivity(new Intent(context, FileManageActivity.class).putExtra("path", path).putExtra("title", title));
    }

    /**
     * The result Intent carries the chosen file's absolute path under "path".
     */
    public static void go(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FileManageActivity.class).putExtra("select", true), requestCode);
    }
}
