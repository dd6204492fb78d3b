/*
 * Supplies a ViewPager with six full-screen help images, one cached ImageView per page. The
 * constructor first settles the image set. The sixth image is swapped by the airplaneModel value
 * read from UDPManger. A JP region then replaces the whole array. After that, updata builds one
 * ImageView per entry. instantiateItem and destroyItem attach and detach those same views, so the
 * view list must be rebuilt whenever images changes length.
 */
package com.privavio.unity.wifi.snaptain.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privavio.unity.wifi.snaptain.R;
import com.privavio.unity.wifi.snaptain.udp.UDPManger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HelpViewPagerAdapter extends PagerAdapter {

    /**
     * info：界面部分
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    private int[] images = new int[]{R.mipmap.a15s_help_1,R.mipmap.a15s_help_2,R.mipmap.a15s_help_3,R.mipmap.a15s_help_4,R.mipmap.a15s_help_5,R.mipmap.a15s_help_6};

    private Context context;

    public HelpViewPagerAdapter(Context context) {
        this.context = context;
        // 按飞机型号替换最后一张帮助图
        if (UDPManger.getUdpManger().airplaneModel == 16) {
            images[5] = R.mipmap.feiji2_help;
        } else if (UDPManger.getUdpManger().airplaneModel == 54) {
            images[5] = R.mipmap.sp360_help;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        // The check uses the region code from getCountry, not the language. A JP match replaces
        // the whole array, so the model swap above no longer applies.
        String language = locale.getCountry();
        Log.d("ccc", "HelpViewPagerAdapter: " + language);
        if(language.equals("JP")){
            images = new int[]{R.mipmap.a15s_helpz_1,R.mipmap.a15s_helpz_2,R.mipmap.a15s_helpz_3,R.mipmap.a15s_helpz_4,R.mipmap.a15s_helpz_5,R.mipmap.a15s_helpz_6};
        }

        // Runs after images is final, so imageViewList ends with exactly one view per image.
        // Passing false skips notifyDataSetChanged during construction.
        updata(false);

    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same cached view is reused for its position, and its image is set again each time
        // the page is created.
        imageViewList.get(position).setBackgroundResource(images[position]);
        container.addView(imageViewList.get(position));
        return imageViewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * info：重建图片视图列表
     */
    public void updata(boolean isFast) {
        imageViewList.clear();
        for (int i = 0; i < images.length; i++) {
            ImageView imagev = new ImageView(context);
            imagev.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imagev.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            imageViewList.add(imagev);
        }

        if (isFast) {
            notifyDataSetChanged();
        }
    }


}
