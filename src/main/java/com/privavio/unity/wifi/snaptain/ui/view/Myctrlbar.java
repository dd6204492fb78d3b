package com.privavio.unity.wifi.snaptain.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Trim bar. It holds a step 0..20; 10 is the step of zero offset. A bar wider than high lies, any
 * other stands, and a touch sets the step at the touched place.
 */
public class Myctrlbar extends View {
    private static final int MAX = 20;
    private int cutnum = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Myctrlbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getcutnum() {
        return cutnum;
    }

    public void setcutnum(int cutnum) {
        this.cutnum = Math.max(0, Math.min(MAX, cutnum));
        invalidate();
    }

    /**
     * A left trim lowers rudder or aileron, so it steps down; a right trim steps up.
     */
    public void setLeftorRight(boolean left) {
        setcutnum(cutnum + (left ? -1 : 1));
    }

    /**
     * An up trim raises elevator, which the sender subtracts, so it steps down.
     */
    public void setUporDown(boolean up) {
        setcutnum(cutnum + (up ? -1 : 1));
    }

    private boolean isLying() {
        return getWidth() > getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float place = isLying() ? event.getX() / getWidth() : event.getY() / getHeight();
        setcutnum(Math.round(place * MAX));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float at = (float) cutnum / MAX;
        paint.setStrokeWidth(Math.min(w, h) / 4);
        boolean lying = isLying();
        paint.setColor(Color.GRAY);
        canvas.drawLine(lying ? 0 : w / 2, lying ? h / 2 : 0, lying ? w : w / 2, lying ? h / 2 : h, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawCircle(lying ? at * w : w / 2, lying ? h / 2 : at * h, Math.min(w, h) / 2, paint);
    }
}
