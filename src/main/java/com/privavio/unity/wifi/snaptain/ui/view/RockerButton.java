package com.privavio.unity.wifi.snaptain.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.privavio.unity.wifi.snaptain.R;

/**
 * Stick, moved by MainActivity's touch handling. x and y lie in -1..1 in screen directions (y grows
 * downwards); the offsets run 0..255 around 128, and pushing up raises the y offset.
 */
public class RockerButton extends View {
    /**
     * Deflection of the stick along a drawn path's heading.
     */
    private static final float PATH_DEFLECTION = 0.5f;
    private float x, y;
    /**
     * True for the keyboard-style throttle of non-altitude-hold mode, drawn on a straight track.
     */
    private boolean keyboardType;
    /**
     * Which of the two looks is drawn: the left stick's (true) or the right one's.
     */
    private boolean leftLook;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RockerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftLook = getId() == R.id.m_leftrockerbutton;
    }

    private static float clamp(float value) {
        return Math.max(-1, Math.min(1, value));
    }

    private static int offset(float value) {
        return Math.max(0, Math.min(255, Math.round(128 + 128 * value)));
    }

    public int getmOffsetx() {
        return offset(x);
    }

    public int getmOffsety() {
        return offset(-y);
    }

    public float getxflaotvalue() {
        return (getmOffsetx() - 128) / 128f;
    }

    public float getyflaotvalue() {
        return (getmOffsety() - 128) / 128f;
    }

    public void setmOffsetx(float x) {
        this.x = clamp(x);
        invalidate();
    }

    public void setmOffsety(float y) {
        this.y = clamp(y);
        invalidate();
    }

    /**
     * Sets the y offset itself: 0 puts the stick at the bottom.
     */
    public void setrelayoffsety(int offsety) {
        setmOffsety((128 - offsety) / 128f);
    }

    /**
     * From a point inside the view: its centre is 0, 0 and its edges are -1 and 1.
     */
    public void setXY(float posX, float posY) {
        setmOffsetx(posX * 2 / getWidth() - 1);
        setmOffsety(posY * 2 / getHeight() - 1);
    }

    public void sertype(boolean keyboardType) {
        this.keyboardType = keyboardType;
        invalidate();
    }

    public void setDrawable(boolean leftLook) {
        this.leftLook = leftLook;
        invalidate();
    }

    /**
     * Points the stick along a drawn path's heading: the angle points from the next point back to
     * the current one.
     */
    public void setange(double angle) {
        setmOffsetx((float) -Math.cos(angle) * PATH_DEFLECTION);
        setmOffsety((float) -Math.sin(angle) * PATH_DEFLECTION);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(0x80FFFFFF);
        if (keyboardType) {
            canvas.drawRect(cx - r / 4, cy - r, cx + r / 4, cy + r, paint);
        } else {
            canvas.drawCircle(cx, cy, r, paint);
        }
        paint.setColor(leftLook ? Color.CYAN : Color.MAGENTA);
        canvas.drawCircle(cx + x * r * 0.7f, cy + y * r * 0.7f, r * 0.3f, paint);
    }
}
