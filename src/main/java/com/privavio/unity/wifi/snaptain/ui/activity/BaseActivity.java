package com.privavio.unity.wifi.snaptain.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.privavio.unity.wifi.snaptain.utils.SharedPreferencesUtil;

/**
 * Base of every screen. It hands the application context to SharedPreferencesUtil and shows short
 * toasts.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferencesUtil.init(getApplicationContext());
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
