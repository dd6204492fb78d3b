package com.privavio.unity.wifi.snaptain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.privavio.unity.wifi.snaptain.ui.activity.MainActivity;

import org.junit.Test;

import java.util.Arrays;

public class FlightTest extends AppTest {

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void onOffShowsControlsAndSendsFrames() throws Exception {
        MainActivity main = flight();
        click(main, R.id.onoroff_btn);
        assertEquals(View.VISIBLE, main.findViewById(R.id.foot_layout).getVisibility());
        assertEquals(R.mipmap.a15s_kongzhi_on, picture(main.findViewById(R.id.onoroff_btn)));
        int[] frame = nextFrame();
        System.out.println(Arrays.toString(frame));
        View right = main.findViewById(R.id.ll_rockerbutton_right);
        touch(right, MotionEvent.ACTION_DOWN, 130, 184);
        idle(20);
        touch(right, MotionEvent.ACTION_MOVE, 250, 20);
        System.out.println(Arrays.toString(nextFrame()));
        touch(right, MotionEvent.ACTION_UP, 250, 20);
        System.out.println(Arrays.toString(nextFrame()));
        System.out.println(tcp());
    }
}
