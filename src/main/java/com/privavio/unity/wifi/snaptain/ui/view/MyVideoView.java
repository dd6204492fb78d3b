/*
 * Sizes the VideoView from the static WIDTH and HEIGHT, shared by all instances. getDefaultSize
 * uses these values only when the parent's spec is UNSPECIFIED; otherwise it takes the spec's
 * size.
 */
package com.privavio.unity.wifi.snaptain.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView
{
    public static int WIDTH; // 宽度
    public static int HEIGHT; // 高度
    public MyVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 设置视频的宽度和高度
        setMeasuredDimension(getDefaultSize(WIDTH, widthMeasureSpec),
                getDefaultSize(HEIGHT, heightMeasureSpec));
    }
}
