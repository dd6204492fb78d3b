package com.hsn.hn_photovideo_ftp.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.privavio.unity.wifi.snaptain.data.AppData;

import java.io.File;

/**
 * Stand-in for the media browser of the photo/video library: it says whether it browses the TF
 * card (the isTF extra) or the phone, and lists the photos and videos in the app's save folder.
 */
public class PhotoVideoChooseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder(getIntent().getBooleanExtra("isTF", false) ? "TF card" : "Phone");
        File[] files = new File(AppData.Path_Photo_Video_Save).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().matches("(?i).*\\.(jpg|png|mp4|avi)")) {
                text.append('\n').append(file.getName());
            }
        }
        TextView list = new TextView(this);
        list.setText(text);
        setContentView(list);
    }
}
