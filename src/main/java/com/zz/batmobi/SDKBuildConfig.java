package com.zz.batmobi;

import android.os.Environment;

import java.io.File;

public final class SDKBuildConfig {
    /**
     * The library's folder on external storage.
     */
    public static final String ROOT_FILE_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "batmobi";
}
