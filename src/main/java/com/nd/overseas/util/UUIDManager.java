/*
 * Produces a persistent device identifier. It is stored AES-encrypted and Base64-encoded in a file
 * under the app's files area and, unless isTargetSdk30Plus holds, mirrored to a file under the
 * external storage root. requestUuid drives the whole flow: it reads the app file, falls back to
 * the shared file, copies a found value to the other location, and generates a new one only when
 * neither yields a value. Every generated value begins with the decoded encryptKey, and both
 * readers reject a decrypted string that lacks it. The callback receives the plaintext value, not
 * the encrypted form.
 */
package com.nd.overseas.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.nd.overseas.permission.PermissionHelper;
import com.nd.overseas.request.util.CryptoUtils;
import com.nd.overseas.util.device.DeviceIdProvider;
import com.nd.overseas.util.crypto.AesCipher;
import com.nd.overseas.util.crypto.Base64Codec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * UUID相关
 */
public class UUIDManager {
    /**
     * The raw string is passed to AesCipher, while its CryptoUtils.decode form is the marker that
     * is prefixed to generated values and checked by both readers.
     */
    private static String encryptKey = "9C9092D1919BD1";
    /**
     * Like the next two fields, it is passed through CryptoUtils.decode before being used as a
     * path name.
     */
    private static String uuidDirName = "919BA0969B9A91";//应用目录下UUID文件的名称
    private static String fallbackRootDir = "D08C9B9C9E8D9B";
    private static String uuidFileName = "969B9A91";//序列号的文件名

    public interface UUIDCallback {
        /**
         * 拿到AndroidUUID回调
         *
         * @param androidUUID UUID
         */
        void onResult(String androidUUID);
    }

    /**
     * 获得UUID
     * @param callback 回调
     */
    public static void requestUuid(final Context context, final UUIDCallback callback) {
        // The load, the save and the callback all run inside the Runnable given to
        // ThreadUtils.runOnSubThread, so the callback fires on that thread, not necessarily the
        // caller's.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                String uuid = loadAndroidUuid(context);
                if (TextUtils.isEmpty(uuid)) {
                    // The shared-storage copy is consulted only below API 30. When it yields a
                    // value, that value is re-saved with type 0 to restore the missing app-side
                    // file.
                    if (!DeviceInfoUtil.isTargetSdk30Plus(context)){
                        uuid = loadSdCardUuid(context);
                    }
                    if (!TextUtils.isEmpty(uuid)) {
                        saveUuid(context, uuid, 0);
                    }
                } else {
                    if (!DeviceInfoUtil.isTargetSdk30Plus(context)){
                        if (isExternalStorageMounted() && hasWriteStoragePermission(context)) {
                            // The shared copy is rewritten only when it is missing, unreadable or
                            // different from the app-side value.
                            if (!uuid.equals(loadSdCardUuid(context))) {
                                saveUuid(context, uuid, 1);
                            }
                        }
                    }
                }
                // Reached only when no location produced a value that decrypted and carried the
                // marker.
                if (TextUtils.isEmpty(uuid)) {
                    uuid = generateUuid(context);
                }

                if (null != callback) {
                    callback.onResult(uuid);
                }

            }
        });
    }

    /**
     * Builds the marker, then the DeviceIdProvider id (or a random UUID if that id is empty or
     * throws), then the filtered ANDROID_ID. For example, with an id of "abc" and a filtered-out
     * ANDROID_ID, the result is the marker plus "abc".
     */
    private static String generateUuid(Context context) {
        String SSAID = DeviceInfoUtil.getAndroidId(context);
        String androidUUID = "";
        try {
            androidUUID = DeviceIdProvider.getDeviceId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(androidUUID)) {
            androidUUID = UUID.randomUUID().toString();
        }
        androidUUID = androidUUID + SSAID;
        androidUUID = CryptoUtils.decode(encryptKey) + androidUUID;
        String encryptedUuid = encryptUuid(androidUUID);
        if (!TextUtils.isEmpty(encryptedUuid)) {
            saveUuidToAndroid(context, encryptedUuid);
            if (!DeviceInfoUtil.isTargetSdk30Plus(context)) {
                saveUuidToSdCard(context, encryptedUuid);
            }
        }
        // The plaintext is returned even when encryption failed and nothing was saved. The next
        // request then generates again, and with the random fallback that gives a different value.
        return androidUUID;
    }



    /**
     * 加密并保存UUID
     * @param uuid
     * @param uuidType 1 存到SD卡，其他值存到应用目录
     */
    public static void saveUuid(Context context,String uuid, int uuidType) {
        // A null result from encryption is written as an empty string, which both readers treat as
        // no value.
        String encryptedUuid = encryptUuid(uuid);
        if (null == encryptedUuid) {
            encryptedUuid = "";
        }
        if (uuidType != 1) {
            saveUuidToAndroid(context, encryptedUuid);
        } else {
            saveUuidToSdCard(context, encryptedUuid);
        }
    }


    /**
     * 读取应用目录中的UUID
     *
     * @return UUID，文件不存在时为null
     */
    private static String loadAndroidUuid(Context context) {

        if (hasAndroidUuidFile(context)) {
            return readAndroidUuid(context);
        }
        return null;
    }

    /**
     * 读取sd卡中的UUID
     *
     * @return UUID，无法读取时为null
     */
    private static String loadSdCardUuid(Context context) {
        // Without a mounted volume and the write permission, the method returns null and never
        // tries the path.
        if (!isExternalStorageMounted() || !hasWriteStoragePermission(context)) {
            LogDebug.d("UUIDManager", "sd not STORAGE permission",context);
            return null;
        } else {
            LogDebug.d("UUIDManager", "exist sd cart and have android.permission.WRITE_EXTERNAL_STORAGE", context);
        }

        if (hasSdCardUuidFile(context)) {
            return readSdCardUuid(context);
        }
        LogDebug.d("UUIDManager", "sd not STORAGE permission",context);
        return null;
    }

    /**
     * 是否有外部存储权限
     * @param context
     * @return
     */
    private static boolean hasWriteStoragePermission(Context context) {
        // Only the write permission is checked here. The read permission is checked separately in
        // getSdCardUuidPath, so shared-storage reads need both.
        int hasPermission = context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", Process.myPid(), Process.myUid());
        return hasPermission == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * 安卓文件是否存在
     *
     * @param context context
     * @return boolean
     */
    public static boolean hasAndroidUuidFile(Context context) {
        // Any exception counts as a missing file.
        try {
            File file = getAndroidUuidFile(context);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * sd卡文件是否存在路径
     *
     * @param context context
     * @return boolean
     */
    private static boolean hasSdCardUuidFile(Context context) {
        try {
            // Without the read permission getSdCardUuidPath returns an empty path, and a File
            // built from it does not exist, so this returns false.
            String path = getSdCardUuidPath(context);
            File uuidFile = new File(path);
            return uuidFile.exists();
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 读取存在安卓文件中的uuid
     *
     * @return 读取到的uuid
     */
    private static String readUuidLine(Context context) {
        // Only the first line is read. An empty file or any IOException yields null.
        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        String line;
        String UUID = "";
        try {
            inputStream = new FileInputStream(getAndroidUuidFile(context));
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);

            line = reader.readLine();
            if (null != line) {
                UUID = line;
            } else {
                return null;
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (reader != null)
                    reader.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {
            }
        }
        return UUID;
    }

    /**
     * 读取存在sd卡文件中的uuid
     *
     * @return 读取到的uuid
     */
    private static String readSdCardUuidLine(Context context) {
        // An empty path comes from a missing read permission or an exception in getSdCardUuidPath,
        // and it ends the read here.
        String path = getSdCardUuidPath(context);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        LogDebug.d("UUIDManager", "readUUIDFromSD readUUIDFromSD=" + path,context);
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(path);
            inputStreamReader = new InputStreamReader(fileInputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = bufferedReader.readLine();
            if (null != line) {
                return line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 获取应用目录中的UUID文件
     *
     * @param context context
     * @return File
     */
    private static File getAndroidUuidFile(Context context) {
        // getExternalFilesDir creates a directory with this name and returns it, and the same path
        // is then reused as the UUID file itself. When external storage is unavailable, the same
        // name under the internal files directory is used instead.
        File dir = context.getExternalFilesDir(CryptoUtils.decode(uuidDirName));
        if (dir == null) {
            dir = new File(context.getFilesDir().getPath() + File.separator
                    + CryptoUtils.decode(uuidDirName));
        }

        if (dir == null) {
            return null;
        }
        // 若存在同名目录，则删除，以便写入文件
        if (dir.exists() && dir.isDirectory()) {
            // Needed because getExternalFilesDir has just created this path as a directory.
            // Removing it lets FileOutputStream create a file with that name.
            dir.delete();
        }

        return dir;
    }

    /**
     * 获取sd卡上存在安全数字的UUID文件的路径.
     *
     * @return sdCard上存在的UUID文件路径
     */
    private static String getSdCardUuidPath(Context context) {
        try {
            // Without READ_EXTERNAL_STORAGE the method returns an empty string, which every caller
            // treats as no path.
            if (!PermissionHelper.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return "";
            }
            String path = Environment.getExternalStorageDirectory().getPath();
            if (null == path || path.equals("")) {
                path = CryptoUtils.decode(fallbackRootDir);
            }
            StringBuilder uuidFilePathBuilder = new StringBuilder(path);
            // The result has the form <external root>/nd-os/<decoded uuidFileName>.
            uuidFilePathBuilder.append(File.separator).append("nd-os").append(File.separator).append(CryptoUtils.decode(uuidFileName));
            return uuidFilePathBuilder.toString();
        } catch (Exception ignore) {
            return "";
        }

    }

    /**
     * 读取存储在安卓文件的存在安全数字中的AndroidUUID字符串
     *
     * @return 返回读到的AndroidUUID字符串(返回值有可能为空)
     */
    private static String readAndroidUuid(Context context) {
        // The first line is Base64-decoded and then decrypted with AesCipher keyed by the raw
        // encryptKey. The plaintext is discarded unless it contains the decoded encryptKey.
        String line = readUuidLine(context);
        if (TextUtils.isEmpty(line)) {
            return null;
        }
        byte[] in = Base64Codec.decode(line);
        AesCipher cipher = new AesCipher(encryptKey);
        try {
            line = cipher.decrypt(in);
            LogDebug.d("UUIDManager", "getAndroidUUID str=" + line,context);
            // An index of -1 means the marker is absent, for example in a file written by other
            // code or with another key.
            if (line.indexOf(CryptoUtils.decode(encryptKey)) == -1) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return line;
    }

    /**
     * 读取存储在sd卡上生效数字中的AndroidUUID字符串
     *
     * @return 返回读到的AndroidUUID字符串(返回值有可能为空)
     */
    private static String readSdCardUuid(Context context) {
        // Works like readAndroidUuid but reads the shared-storage file, and it drops decryption
        // exceptions without printing them.
        String line = readSdCardUuidLine(context);
        if (TextUtils.isEmpty(line)) {
            return null;
        }
        byte[] in = Base64Codec.decode(line);
        AesCipher cipher = new AesCipher(encryptKey);
        try {
            line = cipher.decrypt(in);
            LogDebug.d("UUIDManager", "getSDCardUUID str=" + line,context);
            if (line.indexOf(CryptoUtils.decode(encryptKey)) == -1) {
                return null;
            }
        }catch (Exception e){
            return null;
        }

        return line;
    }

    /**
     * UUID加密
     *
     * @param generatedUuid 要加密的UUID
     * @return 加密之后的UUID字符串
     */
    private static String encryptUuid(String generatedUuid) {
        // Null or empty input is returned unchanged, so saveUuid writes an empty string in both
        // cases.
        if (TextUtils.isEmpty(generatedUuid)) {
            return generatedUuid;
        }
        AesCipher cipher = new AesCipher(encryptKey);
        byte[] encrypted = null;// encryted value
        String str = null;// string value of encrypted
        String source = generatedUuid;
        try {
            encrypted = cipher.encrypt(source);

            // The stored form is Base64 text of the cipher bytes, which is what both readers
            // decode.
            str = Base64Codec.encode(encrypted);


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return str;

    }

    /**
     * 将uuid存储到Android文件中
     *
     * @param uuid
     */
    private static void saveUuidToAndroid(Context context, String uuid) {
        // Replaces any earlier content with one line and no newline, which matches the single-line
        // read in readUuidLine.
        File file = getAndroidUuidFile(context);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            byte[] bytes = uuid.getBytes("utf-8");
            fileOutputStream.write(bytes);
            fileOutputStream.flush();

            fileOutputStream.close();
            LogDebug.d("UUIDManager", "saveUUIDToAndroid success",context);

        } catch (IOException e) {
            LogDebug.e("UUIDManager", "saveUUIDToAndroid fail",context);
        } finally {
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 将UUID存储到sd卡上
     *
     * @param uuid
     */
    private static void saveUuidToSdCard(Context context, String uuid) {
        String UUIDFilePath = getSdCardUuidPath(context);
        if (TextUtils.isEmpty(UUIDFilePath)) {
            return;
        }

        LogDebug.d("UUIDManager", "saveUUIDToFile UUIDFilePath=" + UUIDFilePath,context);

        // delete old file
        File file = new File(UUIDFilePath);
        // The old file is deleted first, so createNewFile below starts a new file.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOutoutStream = null;
        try {
            // mkdir creates only the "nd-os" folder and relies on the external root already
            // existing.
            file.getParentFile().mkdir();
            file.createNewFile();
            fileOutoutStream = new FileOutputStream(file);
            byte[] bytes = uuid.getBytes("utf-8");
            fileOutoutStream.write(bytes);
            fileOutoutStream.flush();
            LogDebug.d("UUIDManager", "saveUUIDToSD success",context);

        } catch (Exception e) {
            LogDebug.e("UUIDManager", "saveUUIDToSD fail",context);
        } finally {
            try {
                if (fileOutoutStream != null)
                    fileOutoutStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 查看SD卡是连接是否正常
     *
     * @return
     */
    private static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts as available, so a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
