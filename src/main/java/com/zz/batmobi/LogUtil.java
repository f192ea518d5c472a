/*
 * Writes messages to logcat through out, whose overloads fill in the tag "batmobi", INFO level or
 * no throwable and all end in the four-argument form. writeFile separately appends timestamped
 * lines to batmobi.log in a log directory under SDKBuildConfig.ROOT_FILE_PATH.
 */
package com.zz.batmobi;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogUtil {

    private static byte[] NEWLINE = "\n".getBytes();

    public static void out(String msg) {
        out("batmobi", msg, null, Log.INFO);
    }

    public static void out(String msg, int logLevel) {
        out("batmobi", msg, null, logLevel);
    }

    public static void out(String tag, String msg) {
        out(tag, msg, null, Log.INFO);
    }

    public static void out(String tag, String msg, int logLevel) {
        out(tag, msg, null, logLevel);
    }

    public static void out(String msg, Throwable throwable, int logLevel) {
        out("batmobi", msg, throwable, logLevel);
    }

    public static void out(String tag, String msg, Throwable throwable,
            int logLevel) {
        // A null message prints as "null"; a throwable's stack trace is appended after a newline.
        String text = String.valueOf(msg);
        if (throwable != null) {
            text = text + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(logLevel, tag, text);
    }

    /**
     * Synchronized so that appends from different threads of this process do not interleave. Does
     * nothing unless external storage is mounted, and the timestamp carries month, day and time
     * but no year. Missing directories and the file are created, the file is opened for appending,
     * and any failure is only printed.
     */
    public static synchronized void writeFile(String content) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            SimpleDateFormat sd = new SimpleDateFormat("MM/dd HH:mm:ss");
            Date currentTime = new Date(System.currentTimeMillis());
            String date = sd.format(currentTime);
            content = date + " " + content;
            try {
                String loPath = SDKBuildConfig.ROOT_FILE_PATH + File.separator
                        + "log";
                File loFilePath = new File(loPath);
                if (!loFilePath.exists()) {
                    loFilePath.mkdirs();
                }
                File logFile = new File(loPath + File.separator + "batmobi.log");
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(logFile, true);
                try {
                    fos.write(content.getBytes());
                    fos.write(NEWLINE);
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
