package com.privavio.unity.wifi.snaptain.utils;

import android.app.Activity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * Pictures shown on the flight screen.
 */
public class BitmapUtils {

    /**
     * Animates the just-taken photo preview in; the caller sets the bitmap and shows the view.
     */
    public static void showTalkPhoto(Activity activity, ImageView view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
    }
}
