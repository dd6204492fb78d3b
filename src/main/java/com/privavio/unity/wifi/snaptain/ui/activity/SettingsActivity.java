/*
 * Shows switches for settings held in public static flags and repaints them from saved values on
 * the first window focus. Each tap flips a flag and swaps the switch image, and every switch
 * except the 720p one also saves its flag through SharedPreferencesUtil, while is720p lives only
 * in its static field. The reset button writes 10 under three keys, and the help row opens
 * HelpActivity.
 */
package com.privavio.unity.wifi.snaptain.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privavio.unity.wifi.snaptain.R;
import com.privavio.unity.wifi.snaptain.utils.SharedPreferencesUtil;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout mRedinggao1;
    RelativeLayout mRedinggao4;
    RelativeLayout a15s_more_help_start_up;
    Button mbutton;
    boolean isfirst = true;
    LinearLayout mback;
    RelativeLayout rl_fangzhuan;
    RelativeLayout rl_720p;
    /**
     * Static flags: LauncherActivity loads isRight and isFangzhuan on start-up, and this screen
     * reloads all three on its first focus.
     */
    public static boolean isSave = false;
    public static boolean isRight = false;
    public static boolean isFangzhuan = false;
    int movewith = 0;
    int heiht = 0;
    /**
     * Starts true and is never written to preferences, so it returns to true whenever the process
     * restarts.
     */
    public static boolean is720p = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mback = findViewById(R.id.settings_back);
        mRedinggao1 = findViewById(R.id.swtichbtn);
        mRedinggao4 = findViewById(R.id.swtichbtn4);
        a15s_more_help_start_up = findViewById(R.id.a15s_more_help_start_up);
        rl_fangzhuan = findViewById(R.id.swtichbtn3);
        rl_720p = findViewById(R.id.swtichbtn5);
        mbutton = findViewById(R.id.surebtn);

        mback.setOnClickListener(this);
        mRedinggao1.setOnClickListener(this);

        mRedinggao4.setOnClickListener(this);

        mbutton.setOnClickListener(this);

        a15s_more_help_start_up.setOnClickListener(this);
        rl_fangzhuan.setOnClickListener(this);
        rl_720p.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mback) {
            finish();
        } else if (view == mRedinggao1) {
            // Saved under the same key that onWindowFocusChanged reads back.
            isSave = !isSave;
            if (isSave) {
                mRedinggao1.setBackgroundResource(R.mipmap.aiswtichopen);
                SharedPreferencesUtil.putData("isSave", isSave);
            } else {
                mRedinggao1.setBackgroundResource(R.mipmap.aiswtichoclose);
                SharedPreferencesUtil.putData("isSave", isSave);
            }
        } else if (view == mRedinggao4) {
            // Same pattern as the other switches: flip the flag, swap the image, then save it
            // under isRight.
            if (isRight) {

                isRight = false;

                mRedinggao4.setBackgroundResource(R.mipmap.aiswtichoclose);

                SharedPreferencesUtil.putData("isRight", isRight);

            } else {
                isRight = true;
                mRedinggao4.setBackgroundResource(R.mipmap.aiswtichopen);
                SharedPreferencesUtil.putData("isRight", isRight);

            }

        } else if (view == mbutton) {

            // Writes 10 under left1, right1 and right2, then confirms with a toast.
            SharedPreferencesUtil.putData("left1", 10);
            SharedPreferencesUtil.putData("right1", 10);
            SharedPreferencesUtil.putData("right2", 10);

            showToast(getString(R.string.resetsuccess));
        } else if (view == a15s_more_help_start_up) {

            startActivity(new Intent(SettingsActivity.this, HelpActivity.class));

        } else if (view == rl_fangzhuan) {
            // Saved under isFangzhuan, the key LauncherActivity also reads at start-up.
            if (isFangzhuan) {
                isFangzhuan = false;

                rl_fangzhuan.setBackgroundResource(R.mipmap.aiswtichoclose);
                SharedPreferencesUtil.putData("isFangzhuan", isFangzhuan);


            } else {
                isFangzhuan = true;
                rl_fangzhuan.setBackgroundResource(R.mipmap.aiswtichopen);
                SharedPreferencesUtil.putData("isFangzhuan", isFangzhuan);
            }
        } else if (view == rl_720p) {
            // Only the static flag and the image change here; nothing is saved.
            if (is720p) {
                is720p = false;
                rl_720p.setBackgroundResource(R.mipmap.aiswtichoclose);
            } else {
                is720p = true;
                rl_720p.setBackgroundResource(R.mipmap.aiswtichopen);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, on the first focus gain, when the views are laid out and their widths can be
        // read instead of 0.
        if (isfirst) {
            movewith = mRedinggao4.getWidth();
            heiht = mRedinggao4.getWidth();

            isfirst = false;
            // The saved values replace whatever the static flags held, and missing keys default to
            // false.
            isRight = (boolean) SharedPreferencesUtil.getData("isRight", false);
            if (isRight) {
                mRedinggao4.setBackgroundResource(R.mipmap.aiswtichopen);
            } else {
                mRedinggao4.setBackgroundResource(R.mipmap.aiswtichoclose);
            }
            isSave = (boolean) SharedPreferencesUtil.getData("isSave", false);
            if (isSave) {
                mRedinggao1.setBackgroundResource(R.mipmap.aiswtichopen);
            } else {
                mRedinggao1.setBackgroundResource(R.mipmap.aiswtichoclose);
            }
            isFangzhuan = (boolean) SharedPreferencesUtil.getData("isFangzhuan", false);
            if (isFangzhuan) {
                rl_fangzhuan.setBackgroundResource(R.mipmap.aiswtichopen);
            } else {
                rl_fangzhuan.setBackgroundResource(R.mipmap.aiswtichoclose);
            }
            // is720p is not reloaded; the switch is only painted from its current value.
            if (is720p) {
                rl_720p.setBackgroundResource(R.mipmap.aiswtichopen);
            } else {
                rl_720p.setBackgroundResource(R.mipmap.aiswtichoclose);
            }
        }
    }
}
