/*
 * Lets the user trace a path over a background image, then replays it with a moving aircraft icon.
 * onTouchEvent records thinned MyPoint samples as the finger moves, and onDraw strokes smooth
 * curves through them. Lifting the finger starts a Timer whose ticks are posted through mHandler.
 * Each tick moves the icon to the next point and reports a heading through Listener; at the last
 * point, onmyStop fires. onDraw invalidates itself, so the icon follows these fields on the next
 * frame.
 */
package com.privavio.unity.wifi.snaptain.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.privavio.unity.wifi.snaptain.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DarwView extends View {
    private Path path, path2;
    private Paint paintQ;
    private Context mcontext;
    /**
     * Static, so every DarwView shares it. A tick does its step only while this is true, which
     * also stops runnables still queued after the timer is cancelled.
     */
    public static boolean isRun = true;

    /**
     * Replay tick period in milliseconds; 240 moves the icon about four points per second.
     */
    public long detely = 240;
    private int mstarx = 0;
    private int mstary = 0;
    private int mendx = 0;
    private int mendy = 0;

    private ArrayList<MyPoint> msave=new ArrayList<MyPoint>();

    private Drawable mMyprobgDrawable;
    private int mMyprobgWidth;
    private int mMyprobgHeigh;
    private int mMyprobgLeft;
    private int mMyprobgTop;
    private int mMyprobgRight;
    private int mMyprobgBottom;

    private Drawable mFlybg;
    private int mMyflyWidth;
    private int mMyflyHeigh;
    private int mMyflyLeft;
    private int mMyflyTop;
    private int mMyflyRight;
    private int mMyflyBottom;
    Bitmap  bbgbmp ;
    Canvas  mcavas ;
    Handler mHandler =new Handler();
    /**
     * Index of the point the icon sits on. The value -1 hides the icon in onDraw.
     */
    int  flycout=-1;
    int offsetx=0;
    int offsetf=0;
    double mFlyangle=0;
    public double getmFlyangle() {
        return mFlyangle;
    }

    public void setmFlyangle(double mFlyangle) {
        this.mFlyangle = mFlyangle;
    }

    /**飞机移动点信息*/
    public List<MyPoint> mMypointList;
    public DarwView(Context context) {
        super(context);

    }

    public DarwView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    public DarwView(Context context , AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setSoundEffectsEnabled(true);

        mcontext=context;

        // Index 0 is read as the background drawable and index 1 as the aircraft icon.
        TypedArray aa=context.obtainStyledAttributes(attrs, R.styleable.DarwView);
        mMyprobgDrawable =aa.getDrawable(0);
        mFlybg =aa.getDrawable(1);

        if (mMyprobgDrawable!=null){
            mMyprobgDrawable.setCallback(this);
        }
        if (mFlybg!=null){
            mFlybg.setCallback(this);
        }

        if(mMypointList==null){
            mMypointList=new ArrayList<MyPoint>();
        }
        bbgbmp=Bitmap.createBitmap(mMyprobgDrawable.getIntrinsicWidth(), mMyprobgDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        mcavas=new Canvas( bbgbmp);
        /**关闭硬件加速*/
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        invalidate();

        aa.recycle();
        path = new Path();
        path2 = new Path();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMyprobgDrawable!=null){
            Paint paintQ=new Paint();
            paintQ.setAntiAlias(true);
            paintQ.setColor(Color.GREEN);
            paintQ.setStyle(Paint.Style.STROKE);
            paintQ.setStrokeWidth(5);
            paintQ.setStrokeCap(Paint.Cap.ROUND);
            paintQ.setStrokeJoin(Paint.Join.ROUND);
            // Green is drawn first and the wider white stroke on top, so the blurred green shows
            // as a halo past the white edges. BlurMaskFilter is why the view uses a software
            // layer.
            paintQ.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));

            Paint paintc=new Paint();
            paintc.setAntiAlias(true);
            paintc.setColor(Color.WHITE);
            paintc.setStyle(Paint.Style.STROKE);
            paintc.setStrokeCap(Paint.Cap.ROUND);
            paintc.setStrokeJoin(Paint.Join.ROUND);
            paintc.setStrokeWidth(7);

            canvas.save();

            mMyprobgDrawable.setBounds(mMyprobgLeft, mMyprobgTop,mMyprobgRight,mMyprobgBottom);
            mMyprobgDrawable.draw(canvas);
            canvas.restore();

            // Joins each consecutive pair through its midpoint, e.g. (0,0) and (100,40) meet at
            // (50,20). With fewer than two points, no curve is drawn.
            for(int i = 0; i< mMypointList.size()-1; i++){
                float x2 = mMypointList.get(i + 1).m_x;
                float y2 = mMypointList.get(i + 1).m_y;
                float x1 = mMypointList.get(i).m_x;
                float y1 = mMypointList.get(i).m_y;
                float dx = Math.abs(x2-x1);
                float dy = Math.abs(y2-y1);
                float mx = (x2+x1)/2;
                float my = (y2+y1)/2;
                // Pairs recorded by onTouchEvent are more than 60 pixels apart, so they always
                // pass this test.
                if (dx >= 3 || dy >= 3) {
                    path.quadTo(x1, y1, mx, my);

                    // path and path2 are fields that still hold an earlier contour, such as the
                    // touch-down point or the previous frame's end. The curve appended when i is 0
                    // starts there, so it is not drawn.
                    if(i!=0 )canvas.drawPath(path,paintQ);

                    path2.quadTo(x1, y1, mx, my);

                    if(i!=0 )canvas.drawPath(path2, paintc);

                    // Restarts at the midpoint so the next pair continues from here. The quadTo
                    // back to the same midpoint adds a short loop bent toward the pair's second
                    // point.
                    path.reset();
                    path.moveTo(mx, my);
                    path.quadTo(x2, y2, mx, my);

                    canvas.drawPath(path, paintQ);

                    path2.reset();
                    path2.moveTo(mx, my);
                    path2.quadTo(x2, y2, mx, my);

                    canvas.drawPath(path2,paintc);
                }

            }
        }
        canvas.save();
        if(flycout>=0){

            mFlybg.setBounds(mMyflyLeft+offsetx,mMyflyTop+offsetf,mMyflyRight+offsetx,mMyflyBottom+offsetf);
            mFlybg.draw(canvas);
        }
        canvas.restore();
        // Schedules another frame at once, so the icon tracks offsetx and offsetf as ticks change
        // them.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is the background's intrinsic size scaled 1.6 wide and 1.4 high; e.g. 500x300
        // gives 800x420, filled from the top-left corner.
        int heigh=(int) (mMyprobgDrawable.getIntrinsicHeight()*1.4);
        int with=(int) (mMyprobgDrawable.getIntrinsicWidth()*1.6);

        mMyprobgWidth=with;
        mMyprobgHeigh= heigh;
        mMyprobgLeft=0;
        mMyprobgRight=0+with;
        mMyprobgTop=0;
        mMyprobgBottom=0+ heigh;


        heigh= mFlybg.getIntrinsicHeight();
        with=mFlybg.getIntrinsicWidth();
        mMyflyWidth=with;
        mMyflyHeigh= heigh;
        // Bounds are centred on the origin, so adding a point's coordinates centres the icon on
        // it; e.g. a 60x40 icon spans -30..30 by -20..20.
        mMyflyLeft=-with/2;
        mMyflyRight=mMyflyLeft+with;
        mMyflyTop=-heigh/2;
        mMyflyBottom=mMyflyTop+ heigh;

        setMeasuredDimension(mMyprobgWidth, mMyprobgHeigh);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMypointList.clear();
                path.reset();
                path.moveTo(event.getX(), event.getY());
                path2.reset();
                path2.moveTo(event.getX(), event.getY());
                flycout=-1;
                break;

            case MotionEvent.ACTION_MOVE:

                mendx = (int)event.getX();
                mendy = (int)event.getY();

                // The first move sample is always kept; later ones are kept only if more than 60
                // pixels from the last kept point. E.g. from (100,100), a move to (140,140) is
                // 56.6 away and dropped, while (150,150) at 70.7 is kept.
                if(mMypointList.size() == 0) {

                    MyPoint mp=new MyPoint();
                    mp.m_x = mendx;
                    mp.m_y = mendy;
                    mMypointList.add(mp);
                } else {

                    MyPoint lp = mMypointList.get(mMypointList.size() - 1);
                   double distance = Math.hypot(Math.abs(mendx - lp.m_x),
                          Math.abs(mendy - lp.m_y));
                   Log.i("DarwView","distance: " + distance);
                    if (distance > 60) {
                        MyPoint mp=new MyPoint();
                        mp.m_x = mendx;
                        mp.m_y = mendy;
                        mMypointList.add(mp);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                Log.i("轨迹数据","mMypointList.size(): " + mMypointList.size());
                timersendTask();
                break;
        }
        mstarx = (int) event.getX();
        mstary = (int) event.getY();
        return true;
    }



    public List<MyPoint> getPointList() {
        return mMypointList;
    }

    public void setPointList(List<MyPoint> mPointList) {
        // The view keeps the caller's list object itself, so later touches and clears edit that
        // list.
        this.mMypointList = mPointList;
    }

    public void clearpoint(){
        mMypointList.clear();
        msave.clear();

    }
    public int getmywith(){
        return mMyprobgHeigh;
    }
   public Timer mSendTimer ;



    public void timersendTask() {
        clancsendtimerTask();
        isRun = true;
        mSendTimer = new Timer();//Timer 计时器
        // The first tick fires after 150 ms, then every detely ms. Timer runs on its own thread,
        // so each tick is handed to mHandler, bound to the thread that built the view.
        mSendTimer.schedule(new TimerTask() {//在指定的时间间隔内调用一次或重复调用指定的TimerTask
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRun) {
                            flycout++;
                            if(mMypointList.size()>0){
                                offsetx=mMypointList.get(flycout).m_x;
                                offsetf=mMypointList.get(flycout).m_y;
                            }
                            // Headings are reported only for paths of more than three points.
                            // Shorter paths get no onSelected calls.
                            if(mMypointList.size()>3){
                                if (flycout >= 0 && flycout <= mMypointList.size() - 2) {
                                    // The current point minus the next points back along the path;
                                    // e.g. moving right from (0,0) to (100,0) yields pi. On the
                                    // last point, the previous heading is reported once more.
                                    mFlyangle= Math.atan2(mMypointList.get(flycout).m_y-mMypointList.get(flycout+1).m_y,mMypointList.get(flycout).m_x-mMypointList.get(flycout+1).m_x);
                                }
                                if (mListener != null) {
                                    mListener.onSelected(mFlyangle);
                                }
                            }

                            // At the last point, flycout returns to -1 to hide the icon, the
                            // heading resets to 0, onmyStop fires and the timer is cancelled. E.g.
                            // five points tick through indices 0 to 4.
                            if(flycout>=mMypointList.size()-1){
                                flycout=-1;
                                mFlyangle=0;
                                if (mListener != null) {
                                    mListener.onmyStop();
                                }
                                isRun=false;
                                clancsendtimerTask();
                            }
                        }
                    }
                });
            }
        }, 150, detely);
    }
    public void clancsendtimerTask() {
        if (mSendTimer != null)
            mSendTimer.cancel();
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private Listener mListener;

    /**
     * Callbacks run on mHandler's thread: onSelected once per tick with the heading in radians,
     * and onmyStop once per finished replay.
     */
    public interface Listener {
        void onSelected(double angle);

        void onmyStop();
    }
}
