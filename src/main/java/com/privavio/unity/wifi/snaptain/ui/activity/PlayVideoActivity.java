/*
 * Plays a video bundled in the app's raw resources as soon as the screen opens, and closes when
 * the back label is tapped.
 */
package com.privavio.unity.wifi.snaptain.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.privavio.unity.wifi.snaptain.R;
import com.privavio.unity.wifi.snaptain.ui.view.MyVideoView;

public class PlayVideoActivity extends BaseActivity implements View.OnClickListener {

    private MyVideoView sfv_ijk;
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        sfv_ijk = findViewById(R.id.sfv_ijk);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        initVideo();


    }

    public void initVideo() {

        Log.d("BitmapUtils", "initVideo: ");
        // The android.resource URI names the package and the numeric id of R.raw.booter, a form
        // the video view can open; focus is requested before playback starts.
        sfv_ijk.setVideoURI(Uri.parse("android.resource://com.privavio.unity.wifi.snaptain/"+ R.raw.booter));
        sfv_ijk.requestFocus();
        sfv_ijk.start();
    }

    @Override
    public void onClick(View view) {
        if (view== tv_back){
            finish();
        }
    }
}
