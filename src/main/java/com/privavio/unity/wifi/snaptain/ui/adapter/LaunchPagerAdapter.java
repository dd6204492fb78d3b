/*
 * Supplies a ViewPager with three fixed full-screen images, one cached ImageView per entry in
 * images. The constructor builds those views through updata. instantiateItem sets the image for a
 * position on its view and adds it, and destroyItem removes that same view, so each position maps
 * to one reused view.
 */
package com.privavio.unity.wifi.snaptain.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privavio.unity.wifi.snaptain.R;

import java.util.ArrayList;
import java.util.List;

public class LaunchPagerAdapter extends PagerAdapter {


    private List<ImageView> imageViewList = new ArrayList<>();
    private int[] images = new int[]{R.mipmap.feiji2,R.mipmap.feiji1, R.mipmap.feijisp360};

    private Context context;

    public LaunchPagerAdapter(Context context) {
        this.context = context;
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

        // The background is assigned on every instantiation, so a removed and re-added view still
        // shows its own position's image.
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

        // Passing true makes an attached pager re-query getCount and its pages after the rebuild.
        if (isFast) {
            notifyDataSetChanged();
        }
    }


}
