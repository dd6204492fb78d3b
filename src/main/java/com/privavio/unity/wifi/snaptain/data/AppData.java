package com.privavio.unity.wifi.snaptain.data;

import android.os.Environment;

import java.io.File;

/**
 * Paths shared by the screens.
 */
public class AppData {
    /**
     * Folder on external storage where photos and videos are saved.
     */
    public static final String Path_Photo_Video_Save =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "WifiDrone" + File.separator;
}
