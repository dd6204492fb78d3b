/*
 * Shows the contact layout; its only behaviour is closing the screen when the rl_back area is
 * tapped.
 */
package com.privavio.unity.wifi.snaptain.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.privavio.unity.wifi.snaptain.R;

public class ContactActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by identity, so only rl_back closes the screen.
        if (view == rl_back) {
            finish();
        }
    }
}
