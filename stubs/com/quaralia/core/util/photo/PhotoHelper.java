// Stand-in for the framework's photo picker: the platform's camera and album intents, the picture
// centre-cropped to a square, scaled, and handed back as Base64 JPEG.
package com.quaralia.core.util.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoHelper {
    public interface Callback {
        void showHeadPhoto(String base64);
    }

    private int cropSize = 360;
    private File cameraFile;

    /** The side of the square picture, in pixels. */
    public void setCropSize(int size) {
        cropSize = size;
    }

    /** The camera writes to cache/photo/head.jpg, shared through the app's FileProvider. */
    public void takePhoto(Activity activity, int requestCode) {
        File dir = new File(activity.getCacheDir(), "photo");
        dir.mkdirs();
        cameraFile = new File(dir, "head.jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public void pickFromAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public void handleCameraResult(Callback callback) {
        callback = later(callback);
        if (cameraFile == null) {
            callback.showHeadPhoto("");
            return;
        }
        try (InputStream in = new FileInputStream(cameraFile)) {
            callback.showHeadPhoto(encode(BitmapFactory.decodeStream(in)));
        } catch (IOException e) {
            callback.showHeadPhoto("");
        }
    }

    public void handleAlbumResult(Context context, Intent data, Callback callback) {
        callback = later(callback);
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            callback.showHeadPhoto("");
            return;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            callback.showHeadPhoto(in == null ? "" : encode(BitmapFactory.decodeStream(in)));
        } catch (IOException | SecurityException e) {
            callback.showHeadPhoto("");
        }
    }

    /** The picture is handed back after the caller returns, on the main thread, as the image work does. */
    private static Callback later(Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        return base64 -> main.post(() -> callback.showHeadPhoto(base64));
    }

    /** Centre-crops to a square, scales to the crop size, JPEG 80 as Base64; "" for no picture. */
    private String encode(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, cropSize, cropSize, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
