/*
 * Serves as the home screen: it restores saved switch values into static flags, asks for the
 * listed permissions, makes sure the media save folder exists and fills a three-page pager.
 * Choosing a page, by swipe or arrow, sets UDPManger's airplaneModel, and the arrows step a page
 * index kept within 0..2. Half a second after creation it sends a TCP command through HnDevice and
 * then a burst of UDP packets from a shared static handler, whose pending posts onDestroy drops.
 * Taps on the other tiles open the media, contact, display, settings and video screens.
 */
package com.privavio.unity.wifi.snaptain.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hsn.hn_photovideo_ftp.base.PhotoVideoChooseActivity;
import com.privavio.hnmjpeg.device.HnDevice;
import com.privavio.unity.wifi.snaptain.R;
import com.privavio.unity.wifi.snaptain.data.AppData;
import com.privavio.unity.wifi.snaptain.udp.CarProtocol;
import com.privavio.unity.wifi.snaptain.udp.UDPManger;
import com.privavio.unity.wifi.snaptain.ui.adapter.LaunchPagerAdapter;
import com.privavio.unity.wifi.snaptain.utils.SharedPreferencesUtil;

import java.io.File;

public class LauncherActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private LinearLayout a15s_display;
    private LinearLayout a15s_media;
    private LinearLayout a15s_contact;
    private LinearLayout a15s_tutorial_video;
    private LinearLayout a15s_more;
    private LinearLayout a15s_more_moni;
    private TextView tv_connection;
    private HnDevice hnDevice;

    /**
     * Public static fields, reassigned on each creation, so they point at the views of the most
     * recently created launcher.
     */
    public static ViewPager vp_bg_big_1;
    public static ImageView iv_lacunch_right, iv_lacunch_left;
    /**
     * Static handler shared by the start-up send and the packet bursts; onDestroy clears
     * everything pending on it.
     */
    public static Handler handler = new Handler();
    public static ImageView vp_bg_big;
    RelativeLayout mRedinggao;

    boolean isfirst = true;
    /**
     * Static switch state, persisted under SP_SAVE_DINGGAO; it defaults to true when nothing has
     * been saved.
     */
    public static boolean isDinggao = false;
    public boolean isStart = false;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Requested together in one call whenever any one of them is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO
    };
    /**
     * Index of the shown launcher page, kept within 0..2 for the three pages onPageSelected
     * handles.
     */
    private int currentSelectNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        initView();
        // The two SettingsActivity flags are loaded here, so they hold their saved values before
        // that screen is ever opened.
        isDinggao = (boolean) SharedPreferencesUtil.getData("SP_SAVE_DINGGAO", true);
        SettingsActivity.isRight = (boolean) SharedPreferencesUtil.getData("isRight", false);
        SettingsActivity.isFangzhuan = (boolean) SharedPreferencesUtil.getData("isFangzhuan", false);
        TextView verso_name = findViewById(R.id.verso_name);

        verso_name.setText("Version" + " " + getVerName());
        // The permission request does not wait for the user's answer, so createPath and the pager
        // setup run straight after it.
        verifyStoragePermissions(this);
        createPath();

        vp_bg_big = findViewById(R.id.vp_bg_big);

        LaunchPagerAdapter ad = new LaunchPagerAdapter(this);


        // vp_bg_big_1 is looked up in initView, so initView must run before this line.
        vp_bg_big_1.setAdapter(ad);


        // With this listener, swipes also update currentSelectNum, the arrows and airplaneModel.
        vp_bg_big_1.addOnPageChangeListener(this);


        // UDP is set up first because the delayed task below sends through it.
        UDPManger.getUdpManger().initUDP(LauncherActivity.this);
        hnDevice = HnDevice.getInstance(this);
        // After 500 ms this sends TCP command 23, then starts the first burst of UDP packets.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hnDevice.hnTcpSend(23);
                Log.d("aaa", "run: hnTcpSend(23)");
                handler.post(runnable);
            }
        }, 500);

    }

    /**
     * Binds the views and routes every click to onClick, which tells them apart by identity.
     */
    private void initView() {
        mRedinggao = findViewById(R.id.swtichbtn);
        tv_connection = findViewById(R.id.tv_connection);
        a15s_media = findViewById(R.id.a15s_media);
        a15s_contact = findViewById(R.id.a15s_contact);
        a15s_display = findViewById(R.id.a15s_display);
        a15s_tutorial_video = findViewById(R.id.a15s_tutorial_video);
        a15s_more_moni = findViewById(R.id.a15s_more_moni);
        a15s_more = findViewById(R.id.a15s_more);
        vp_bg_big_1 = findViewById(R.id.vp_bg_big_1);
        iv_lacunch_left = findViewById(R.id.iv_lacunch_left);
        iv_lacunch_right = findViewById(R.id.iv_lacunch_right);
        mRedinggao.setOnClickListener(this);
        a15s_media.setOnClickListener(this);
        a15s_contact.setOnClickListener(this);
        a15s_display.setOnClickListener(this);
        a15s_tutorial_video.setOnClickListener(this);
        a15s_more_moni.setOnClickListener(this);
        a15s_more.setOnClickListener(this);
        iv_lacunch_left.setOnClickListener(this);
        iv_lacunch_right.setOnClickListener(this);
    }

    public void onClick(View view) {
        // Flips the switch, repaints it and saves the new value under the key read in onCreate.
        if (view == mRedinggao) {
            isDinggao = !isDinggao;
            if (isDinggao) {
                mRedinggao.setBackgroundResource(R.mipmap.aiswtichopen);
                SharedPreferencesUtil.putData("SP_SAVE_DINGGAO", true);
            } else {
                mRedinggao.setBackgroundResource(R.mipmap.aiswtichoclose);
                SharedPreferencesUtil.putData("SP_SAVE_DINGGAO", false);
            }
        } else if (view == a15s_media) {
            startActivity(new Intent(LauncherActivity.this, PhotoVideoChooseActivity.class));

        } else if (view == a15s_contact) {
            startActivity(new Intent(LauncherActivity.this, ContactActivity.class));

        } else if (view == a15s_display) {
            startActivity(new Intent(LauncherActivity.this, MainActivity.class));

        } else if (view == a15s_more) {
            startActivity(new Intent(LauncherActivity.this, SettingsActivity.class));


        } else if (view == a15s_more_moni) {
            startActivity(new Intent(LauncherActivity.this, PlayVideoActivity.class));


        } else if (view == iv_lacunch_left) {
            // Example: on page 0 a left tap gives -1, which is clamped back to 0, so the page
            // stays the same.
            currentSelectNum--;
            if (currentSelectNum < 0) {
                currentSelectNum = 0;
            }
            vp_bg_big_1.setCurrentItem(currentSelectNum);
        } else if (view == iv_lacunch_right) {
            // The upper bound 2 is the last of the three pages; onPageSelected then sets the index
            // again from the page shown.
            currentSelectNum++;
            if (currentSelectNum > 2) {
                currentSelectNum = 2;
            }
            vp_bg_big_1.setCurrentItem(currentSelectNum);
        }
    }

    @Override
    protected void onResume() {
        // Repaints the switch each time the screen comes to the front, so it matches isDinggao
        // after returning from another screen.
        super.onResume();
        isStart = true;
        if (isDinggao) {
            mRedinggao.setBackgroundResource(R.mipmap.aiswtichopen);
        } else {
            mRedinggao.setBackgroundResource(R.mipmap.aiswtichoclose);
        }
    }

    @Override
    protected void onDestroy() {
        // handler is static, so the clear below removes every pending post on it, including a
        // burst that is still running.
        isStart = false;
        // Drops the start-up sends still pending, so none runs after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Paints the switch only on the first focus gain; onResume handles the later returns.
        if (isfirst) {

            isfirst = false;
            if (isDinggao) {
                mRedinggao.setBackgroundResource(R.mipmap.aiswtichopen);
            } else {
                mRedinggao.setBackgroundResource(R.mipmap.aiswtichoclose);
            }
        }
    }


    /**
     * Returns an empty string if the package info cannot be found, so the label then reads just
     * "Version ".
     */
    public String getVerName() {
        String verName = "";
        try {
            verName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;

    }

    /**
     * Checks the permissions in order; at the first one not granted it asks for the whole list
     * once with code REQUEST_EXTERNAL_STORAGE, and if all are granted it asks nothing.
     */
    public static void verifyStoragePermissions(Activity activity) {
        try {
            for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
                int permission = ActivityCompat.checkSelfPermission(activity, PERMISSIONS_STORAGE[i]);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // An interrupted request has no results, which counts as denied.
            case REQUEST_EXTERNAL_STORAGE:
                int result = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;

                break;
        }
    }

    /**
     * mkdirs also makes any missing parent folders, and an existing folder is left as it is.
     */
    private void createPath() {
        File file = new File(AppData.Path_Photo_Video_Save);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {
        Log.d("ccc", "onPageScrollStateChanged: " + position);
        // Arrows step from the page shown, also after a swipe.
        currentSelectNum = position;
        // Page 0 hides the left arrow and page 2 the right one; pages 0, 1 and 2 set airplaneModel
        // to 0, 0x10 and 0x36, and any other position changes nothing.
        if (position == 0) {
            iv_lacunch_left.setVisibility(View.GONE);
            iv_lacunch_right.setVisibility(View.VISIBLE);
            UDPManger.getUdpManger().airplaneModel = 0;


        } else if (position == 1) {
            iv_lacunch_left.setVisibility(View.VISIBLE);
            iv_lacunch_right.setVisibility(View.VISIBLE);
            UDPManger.getUdpManger().airplaneModel = 0x10;

        } else if (position == 2) {
            iv_lacunch_left.setVisibility(View.VISIBLE);
            iv_lacunch_right.setVisibility(View.GONE);
            UDPManger.getUdpManger().airplaneModel = 0x36;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    // Sends the protocol packet repeatedly every 50 ms until sendflag reaches 10
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each burst sends 11 packets: the first run with sendflag at 0, then ten re-posts as
            // it climbs to 10, after which it resets to 0 so a later post starts a full new burst.
            UDPManger.getUdpManger().SendData(new CarProtocol().Getdata(1));


            if (sendflag < 10) {
                handler.postDelayed(runnable, 50);
                sendflag++;
            } else {
                sendflag = 0;
            }


        }
    };
    /**
     * Re-post count of the current burst; it is 0 between bursts.
     */
    int sendflag = 0;
}
