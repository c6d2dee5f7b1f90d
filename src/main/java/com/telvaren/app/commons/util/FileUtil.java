package com.telvaren.app.commons.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: delete a tree, join paths, write, append and read files, the error log folder.
 */
public class FileUtil {

    /** Deletes the file, or the folder with everything in it. A missing path is left as it is. */
    public static void deletePath(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** Joins folder and name with exactly one separator between them. */
    public static String appendToPath(String folder, String name) {
        String head = folder;
        while (head.endsWith(File.separator)) {
            head = head.substring(0, head.length() - 1);
        }
        String tail = name;
        while (tail.startsWith(File.separator)) {
            tail = tail.substring(1);
        }
        return head + File.separator + tail;
    }

    /** Replaces the file's content with text (UTF-8), creating its folder if needed. */
    public static void write(String path, String text) {
        writeBytes(path, text, "utf-8", false);
    }

    /** Appends text in the given charset to the file, creating it and its folder if needed. */
    public static void writeString(String path, String text, String charset) {
        writeBytes(path, text, charset, true);
    }

    private static void writeBytes(String path, String text, String charset, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            byte[] bytes = (text == null ? "" : text).getBytes(charset);
            out = new FileOutputStream(file, append);
            out.write(bytes);
        } catch (IOException e) {
            LogUtil.e("write failed: " + path + " " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /** The file's bytes, or null when it can't be read. */
    public static byte[] readStream(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /** The error log folder in the app's files dir, created if needed; the path ends in a separator. */
    public static String getErrorLogFolder(Context context) {
        File folder = new File(context.getFilesDir(), "errorlog");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + File.separator;
    }
}
