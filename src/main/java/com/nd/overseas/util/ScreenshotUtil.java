package com.nd.overseas.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Static helpers for capturing a view and saving bitmaps as JPEG images in the shared pictures
 * storage.
 */
public class ScreenshotUtil {

    /**
     * Returns the view's drawing cache, not a copy. The cache stays enabled on the view after this
     * call.
     */
    public static Bitmap getViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Writes the bitmap at full JPEG quality into a "nd_overseas" folder under the public pictures
     * directory. The file is named by the current time in milliseconds, so two saves in the same
     * millisecond target the same file. Returns the file's path, or null when the write fails.
     */
    public static String saveBitmapToPictures(Context context, Bitmap bitmap) {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File appDir = new File(file,"nd_overseas");
        // mkdirs also creates any missing parent folders. Its result is not checked, and a failed
        // create shows up as an exception when the stream opens.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File dest = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);
            // A quality of 100 is the highest JPEG setting. It gives the largest file for a given
            // bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // The scan broadcast lets gallery apps list the new file without waiting for a full
            // media scan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dest.getAbsolutePath())));
            return dest.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Close runs on both success and failure so the file handle is always released.
            // Exceptions are printed and not rethrown.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * First inserts through the media store. If that gives a JPEG path, the image is copied into
     * the app's pictures folder and the inserted file is deleted once the copy is made. Otherwise
     * the bitmap is written there directly. Returns false when that write fails or an exception
     * escapes the second block.
     */
    public static boolean saveScreenshot(Context context, Bitmap bitmap) {
        String fileName = null;
        try {
            // insertImage may return null. Uri.parse on null throws here, and that leaves fileName
            // null, so the direct-write branch is taken.
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(),bitmap,"nd account screenshot","nd account screenshot");
            fileName = getPathFromUri(context,Uri.parse(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Only JPEG paths are copied, so the copy keeps a ".jpg" extension that matches its
            // contents.
            if(fileName!=null && (fileName.toLowerCase().endsWith(".jpg") || fileName.toLowerCase().endsWith(".jpeg"))){
                File file = new File(fileName);
                if (ScreenshotUtil.copyFileToPictures(context,file) != null && file.exists()){
                    file.delete();
                }
            }else {
                fileName = saveBitmapToPictures(context,bitmap);
            }

            // The extra scan runs only when a path is known. An empty or null name skips it.
            if(!TextUtils.isEmpty(fileName)){
                new MediaScanClient(context, fileName, "image/jpeg").startScan();
            }
            return fileName != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inserts a JPEG entry into the shared images collection under Pictures/nd_overseas. Returns
     * false if the insert gives no URI or if any step throws.
     */
    public static boolean saveBitmapToMediaStore(Context context, Bitmap bitmap) {
        try {
            // The display name is the millisecond timestamp without an extension. The MIME type is
            // what marks the entry as JPEG.
            String filename = String.valueOf(System.currentTimeMillis());
            String relativePath = Environment.DIRECTORY_PICTURES + File.separator + "nd_overseas";

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 适用 Android 10 以上
                values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
                // A pending entry is hidden from other apps until it is cleared below. This stops
                // them from reading a half-written image.
                values.put(MediaStore.Images.Media.IS_PENDING, true);
            }

            ContentResolver resolver = context.getContentResolver();
            Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri imageUri = resolver.insert(collection, values);

            if (imageUri == null) {
                return false;
            }
            // try-with-resources closes the stream before the method returns, whether the write
            // succeeds or fails.
            try (OutputStream out = resolver.openOutputStream(imageUri)) {
                // compress returns false when it cannot encode. Turning that into an exception
                // sends the failure to the catch, which returns false.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("Failed to compress");
                }
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                // Clearing the expiry date keeps the media store from treating the finished entry
                // as temporary.
                values.putNull(MediaStore.Images.Media.DATE_EXPIRES);

                // Both columns exist from Android 10 on; below it there is nothing to clear.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    resolver.update(imageUri, values, null, null);
                    values.put(MediaStore.Images.Media.IS_PENDING, false);
                }
                return true;
            }
        } catch (Exception e) {
            LogDebug.d("ScreentShotUtil", "error:" + e.getMessage(), context);
            return false;
        }
    }

    /**
     * 从uri 获取真实路径
     *
     * @param context 上下文
     * @param uri     uri
     * @return String 真实路径
     */
    private static String getPathFromUri(Context context, Uri uri) {
        // Looks up the file-system path column for a content URI. The cursor is closed in every
        // case, including when the lookup throws.
        Cursor cursor = null;
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri,
                    filePathColumn, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies srcFile byte by byte into the app's pictures folder under a timestamp name, then
     * requests a media scan. Returns the copy's path, or null when srcFile is null or missing or
     * the copy fails.
     */
    public static String copyFileToPictures(Context context,File srcFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        if (srcFile != null && srcFile.exists()) {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File appDir = new File(file,"nd_overseas");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            String fileName = System.currentTimeMillis() + ".jpg";
            File dest = new File(appDir, fileName);
            try {
                fis = new FileInputStream(srcFile);
                fos = new FileOutputStream(dest);
                int len;
                // A 1 KB buffer is used. The loop ends when read returns 0 or -1.
                byte[] buffer = new byte[1024];
                while ((len = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dest.getAbsolutePath())));
                return dest.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Connects to the media scanner, scans one file, then disconnects once the scan finishes. Each
     * instance is used for a single scan.
     */
    private static class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

        private String filePath;
        private String mimeType;
        private MediaScannerConnection scanner;

        private MediaScanClient(Context context, String filePath, String mimeType) {
            this.filePath = filePath;
            this.mimeType = mimeType;
            this.scanner = new MediaScannerConnection(context, this);
        }

        private void startScan() {
            // The scan itself starts only in onMediaScannerConnected. connect only begins binding
            // to the scanner.
            scanner.connect();

        }

        @Override
        public void onMediaScannerConnected() {
            //在此 调用扫描特定文件
            scanner.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnecting here releases the service binding as soon as the one requested file is
            // done.
            scanner.disconnect();
        }
    }
}
