// Stand-in for the framework's file helper.
package com.quaralia.core.util.file;

import android.content.Context;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

public class FileUtil {
    /** Bytes as B, KB, MB or GB, e.g. 1536 gives "1.50KB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /** The size of a file, or of everything under a folder; 0 when missing. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** The platform's picture icon for image files; 0, no icon, for other types. */
    public static int getFileIcon(Context context, String fileName) {
        String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
        return type != null && type.startsWith("image/") ? android.R.drawable.ic_menu_gallery : 0;
    }

    /** Deletes a file, or a folder with everything under it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
