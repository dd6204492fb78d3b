package com.privavio.hnmjpeg.opengl2.imgvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the drone camera library's video surface (a renderer, not rebuilt): a plain view
 * that shows the picture it is given.
 */
public class HsnImgVideoView extends ImageView {
    public HsnImgVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
