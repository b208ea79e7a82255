/*
 * Reads and writes whole UTF-8 text files in a given directory, in a .pritatix folder at the
 * external storage root, or from app assets. Saves create missing folders and overwrite the target
 * file. Missing files and read failures give null, while write failures are only printed.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    private static final String PRITATIX_DIR = ".pritatix";

    private static String getPritatixDir() {
        return new File(Environment.getExternalStorageDirectory(), PRITATIX_DIR).getAbsolutePath();
    }

    public static void saveData(String data, String dir, String fileName) {
        File folder = new File(dir);
        // The result of mkdirs is not checked. If the folder cannot be created, the open below
        // throws and is caught there.
        folder.mkdirs();
        // Without append mode the existing file is truncated, so each save replaces the whole
        // content.
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 文件不存在或读取失败时返回null
    public static String loadData(String dir, String fileName) {
        File file = new File(dir, fileName);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static void deleteFile(String dir, String fileName) {
        // The delete result is ignored, so deleting a missing file is silently fine.
        new File(dir, fileName).delete();
    }

    // 存放在外部存储的.pritatix目录下，卸载重装后仍保留
    public static void savePritatixData(String data, String fileName) {
        saveData(data, getPritatixDir(), fileName);
    }

    public static String loadPritatixData(String fileName) {
        return loadData(getPritatixDir(), fileName);
    }

    public static void deletePritatixFile(String fileName) {
        deleteFile(getPritatixDir(), fileName);
    }

    /**
     * A missing or unreadable asset gives null, the same as loadData.
     */
    public static String readFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, then decodes all the bytes at once. A
     * multibyte UTF-8 character split across two chunks therefore still decodes correctly.
     */
    static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
