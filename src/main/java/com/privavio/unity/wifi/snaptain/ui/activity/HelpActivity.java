/*
 * Shows help pages in a swipeable pager and closes when the rl_back area is tapped. The pages come
 * from HelpViewPagerAdapter, which is built with this activity.
 */
package com.privavio.unity.wifi.snaptain.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.privavio.unity.wifi.snaptain.R;
import com.privavio.unity.wifi.snaptain.ui.adapter.HelpViewPagerAdapter;

public class HelpActivity extends BaseActivity implements View.OnClickListener{

    private ViewPager vp_bg_big;
    private RelativeLayout rl_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        rl_back = findViewById(R.id.rl_back);
        vp_bg_big = findViewById(R.id.vp_bg_big);
        // The adapter is attached once in onCreate and alone decides how many pages there are.
        HelpViewPagerAdapter ad = new HelpViewPagerAdapter(this);
        vp_bg_big.setAdapter(ad);
        rl_back.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        if (view == rl_back) {
            finish();
        }
    }
}
