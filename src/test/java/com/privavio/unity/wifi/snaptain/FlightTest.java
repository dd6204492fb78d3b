/*
 * Drives MainActivity the way a user would, reached from the launcher, and reads the results from
 * the logged control frames, the logged TCP commands, toasts, view pictures and visibility. Stick
 * areas get raw touch events, and the device side is faked by calling the listener that UDPManger
 * holds, or by sending status datagrams. Preferences are saved before the screen opens, so
 * onCreate reads them. Frames are only built while the main looper runs, so every check of a frame
 * goes through nextFrame, and every timer is advanced with idle.
 */
package com.privavio.unity.wifi.snaptain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaActionSound;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hsn.hn_photovideo_ftp.base.PhotoVideoChooseActivity;
import com.privavio.hnmjpeg.Listener.HNMjpegListener;
import com.privavio.hnmjpeg.ai.AiThread;
import com.privavio.hnmjpeg.device.HnDevice;
import com.privavio.unity.wifi.snaptain.data.AppData;
import com.privavio.unity.wifi.snaptain.spekers.PocketSphinxPlugin;
import com.privavio.unity.wifi.snaptain.udp.UDPManger;
import com.privavio.unity.wifi.snaptain.ui.activity.MainActivity;
import com.privavio.unity.wifi.snaptain.ui.view.DarwView;
import com.privavio.unity.wifi.snaptain.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import edu.cmu.pocketsphinx.Hypothesis;

/** The flight screen, opened from the launcher. Frame bytes: 1 ail, 2 ele, 3 thr, 4 rudd, 5 bits, 9 servo. */
public class FlightTest extends AppTest {
    /**
     * Byte positions within the 13-byte control frame, used to index the unsigned array that
     * nextFrame returns.
     */
    private static final int AIL = 1, ELE = 2, THR = 3, RUDD = 4, BITS = 5, SERVO = 9;

    /**
     * Opens the flight screen and presses the on/off key, which shows the stick controls and
     * starts frame sending.
     */
    private MainActivity on() {
        MainActivity main = flight();
        click(main, R.id.onoroff_btn);
        return main;
    }

    /**
     * Calls init first because the screen, which would otherwise do it in BaseActivity.onCreate,
     * has not been opened yet when a test saves.
     */
    private void save(String key, Object value) {
        SharedPreferencesUtil.init(app);
        SharedPreferencesUtil.putData(key, value);
    }

    /**
     * Any non-null bitmap counts as a received video frame; without one, the photo key only shows
     * the not-connected toast.
     */
    private void frameArrives() {
        HnDevice.getInstance(app).hnSocketMjpegUDP.bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    /**
     * The listener the screen registered, used to feed it device codes and status datagrams as if
     * they came from the drone.
     */
    private static HNMjpegListener device() {
        return UDPManger.getUdpManger().hnMjpegListener;
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Puts a finger down in the middle of a stick area and moves it to x, y. */
    private void drag(MainActivity main, int area, float x, float y) {
        View view = main.findViewById(area);
        // The finger always goes down at 130, 184 first, the middle of the stick area, so the
        // stick starts centred and the move that follows sets its deflection.
        touch(view, MotionEvent.ACTION_DOWN, 130, 184);
        // Lets the stick appear before the move is handled.
        idle(20);
        touch(view, MotionEvent.ACTION_MOVE, x, y);
    }

    private static int last(List<Integer> list) {
        return list.get(list.size() - 1);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void opensAndStartsTheDevice() {
        save("isSave", true);
        save("speed", 1);
        save("isFangzhuan", true);
        MainActivity main = flight();
        // With these saved settings the device gets commands 23, 8 and 10 in that order, and the
        // saved reversal flag reaches HnDevice as true.
        assertEquals(List.of(23, 8, 10), tcp());
        assertTrue(logged("HnDevice", "setJlReversal: ").contains("true"));
        assertEquals(R.mipmap.aibg, shadowOf(((ImageView) main.findViewById(R.id.mplay)).getDrawable()).getCreatedFromResId());
        assertNotNull(device());
        // Saved speed 1 shows the middle speed picture.
        assertEquals(R.mipmap.a15s_kongzhisudu_60, picture(main.findViewById(R.id.farm)));
    }

    @Test
    public void onOffShowsControlsAndSendsFramesOnlyWhileShown() throws Exception {
        MainActivity main = on();
        assertEquals(View.VISIBLE, shown(main, R.id.foot_layout));
        assertEquals(R.mipmap.a15s_kongzhi_on, picture(main.findViewById(R.id.onoroff_btn)));
        assertEquals(23, last(tcp()));
        // Only the frame length and its 0x66 header are checked here; the byte contents are
        // covered by CarProtocolTest.
        int[] frame = nextFrame();
        assertEquals(13, frame.length);
        assertEquals(0x66, frame[0]);

        click(main, R.id.onoroff_btn);
        assertEquals(View.GONE, shown(main, R.id.foot_layout));
        assertEquals(24, last(tcp()));
        // The first wait lets sender threads already running log their frames; the count must then
        // stay the same over the next 400 ms.
        Thread.sleep(200);
        idle(0);
        int sent = frames().size();
        Thread.sleep(400);
        idle(0);
        assertEquals(sent, frames().size());
    }

    @Test
    public void sticksMoveTheAxesAndReleaseCentres() throws Exception {
        MainActivity main = on();
        // Pushing right and up from the centre gives 166 on both aileron and elevator; lifting the
        // finger returns both to 128.
        drag(main, R.id.ll_rockerbutton_right, 250, 20);
        int[] frame = nextFrame();
        assertEquals(166, frame[AIL]);
        assertEquals(166, frame[ELE]);
        touch(main.findViewById(R.id.ll_rockerbutton_right), MotionEvent.ACTION_UP, 250, 20);
        frame = nextFrame();
        assertEquals(128, frame[AIL]);
        assertEquals(128, frame[ELE]);

        // The top-left corner of the left area gives full throttle, 255, and full left rudder, 0.
        drag(main, R.id.ll_rockerbutton_left, 0, 0);
        frame = nextFrame();
        assertEquals(255, frame[THR]);
        assertEquals(0, frame[RUDD]);
    }

    @Test
    public void withoutAltitudeHoldThrottleStartsAtZeroAndStays() throws Exception {
        save("SP_SAVE_DINGGAO", false);
        MainActivity main = on();
        // Without altitude hold, throttle starts at 0, and it stays at 255 after the finger is
        // lifted instead of centring, while the up, down and stop keys are hidden.
        assertEquals(0, nextFrame()[THR]);
        for (int id : new int[]{R.id.up_btn, R.id.down_btn, R.id.ai_stop}) {
            assertEquals(View.GONE, shown(main, id));
        }
        drag(main, R.id.ll_rockerbutton_left, 130, 0);
        assertEquals(255, nextFrame()[THR]);
        touch(main.findViewById(R.id.ll_rockerbutton_left), MotionEvent.ACTION_UP, 130, 0);
        assertEquals(255, nextFrame()[THR]);
    }

    @Test
    public void swappedSticksTradePlaces() {
        save("isRight", true);
        MainActivity main = flight();
        // With isRight saved, the left stick area is placed to the right of the right one.
        assertTrue(main.findViewById(R.id.ll_rockerbutton_left).getX() > main.findViewById(R.id.ll_rockerbutton_right).getX());
    }

    /** Puts a finger down on both stick areas: the sticks show, centred. */
    private MainActivity holdingBothSticks() {
        MainActivity main = on();
        // Both fingers go down at the middle, so every axis sits at 128 plus its trim while the
        // sticks are held.
        touch(main.findViewById(R.id.ll_rockerbutton_left), MotionEvent.ACTION_DOWN, 130, 184);
        touch(main.findViewById(R.id.ll_rockerbutton_right), MotionEvent.ACTION_DOWN, 130, 184);
        idle(20);
        return main;
    }

    @Test
    public void trimButtonsAndServoBarOffsetTheAxes() throws Exception {
        MainActivity main = holdingBothSticks();
        // The servo starts at 50 before its bar is touched.
        assertEquals(50, nextFrame()[SERVO]);
        // One trim step away from step 10 moves an axis by 4, and by a further 5 while its stick
        // is held; so 128 - 5 - 4 = 119. Two presses the other way cross to one step on the other
        // side.
        click(main, R.id.left_c, R.id.up_c, R.id.right_c);
        int[] frame = nextFrame();
        assertEquals(128 - 5 - 4, frame[RUDD]);
        assertEquals(128 + 5 + 4, frame[ELE]);
        assertEquals(128 - 5 - 4, frame[AIL]);
        click(main, R.id.leftd_c, R.id.leftd_c, R.id.down_c, R.id.down_c, R.id.rightd_c, R.id.rightd_c);
        frame = nextFrame();
        assertEquals(128 + 5 + 4, frame[RUDD]);
        assertEquals(128 - 5 - 4, frame[ELE]);
        assertEquals(128 + 5 + 4, frame[AIL]);
        // After the right finger lifts, only the trim part of 4 stays on the aileron.
        touch(main.findViewById(R.id.ll_rockerbutton_right), MotionEvent.ACTION_UP, 130, 184);
        assertEquals(128 + 4, nextFrame()[AIL]);

        View servo = main.findViewById(R.id.mtrl_left);
        // The servo bar stands, so touching its bottom gives 0 and its top gives 100.
        touch(servo, MotionEvent.ACTION_DOWN, 5, servo.getHeight());
        assertEquals(0, nextFrame()[SERVO]);
        touch(servo, MotionEvent.ACTION_DOWN, 5, 0);
        assertEquals(100, nextFrame()[SERVO]);
    }

    @Test
    public void trimMapsBeyondOneStepScalesAndClamps() throws Exception {
        MainActivity main = holdingBothSticks();
        // Two steps give 8 from the trim and 9 while held: 128 + 9 + 8 = 145 on rudder and
        // elevator.
        click(main, R.id.leftd_c, R.id.leftd_c, R.id.up_c, R.id.up_c, R.id.rightd_c);
        int[] frame = nextFrame();
        assertEquals(128 + 9 + 8, frame[RUDD]);
        assertEquals(128 + 9 + 8, frame[ELE]);
        // After one press, speed scales the stick before the offsets are added: 127 * 0.6 + 128 +
        // 5 = 209.2, truncated to 209, plus 4 gives 213; on elevator, -128 * 0.6 + 137 = 60.2
        // gives 60, plus 8 gives 68.
        click(main, R.id.farm);
        drag(main, R.id.ll_rockerbutton_right, 250, 250);
        frame = nextFrame();
        assertEquals((int) (127 * 0.6 + 128 + 5) + 4, frame[AIL]);
        assertEquals((int) (-128 * 0.6 + 128 + 9) + 8, frame[ELE]);
        // At the next speed the stick is not scaled: 127 + 128 + 9 + 4 clamps to 255, and -128 +
        // 128 + 9 + 8 = 17.
        click(main, R.id.farm);
        frame = nextFrame();
        assertEquals(255, frame[AIL]);
        assertEquals(17, frame[ELE]);
        // Four down presses move elevator from two steps on one side to two steps on the other,
        // and the negative result clamps to 0.
        click(main, R.id.down_c, R.id.down_c, R.id.down_c, R.id.down_c);
        assertEquals(0, nextFrame()[ELE]);
    }

    @Test
    public void calibrationHoldsB7ThenResetsTheTrims() throws Exception {
        MainActivity main = on();
        // Calibration sets bit 0x80 and keeps the trim for now; after 3 s the bit clears and the
        // trim is back at 128.
        click(main, R.id.leftd_c, R.id.tuoluo1);
        int[] frame = nextFrame();
        assertEquals(0x80, frame[BITS] & 0x80);
        assertEquals(128 + 4, frame[RUDD]);
        assertEquals(R.mipmap.tuoluo, picture(main.findViewById(R.id.tuoluo1)));
        idle(3000);
        frame = nextFrame();
        assertEquals(0, frame[BITS]);
        assertEquals(128, frame[RUDD]);
    }

    @Test
    public void savedTrimsStartAtNoTrimAndComeBackOnTheNextFlightScreen() throws Exception {
        save("isSave", true);
        MainActivity main = on();
        int[] frame = nextFrame();
        // With no saved trims every axis starts at 128.
        assertEquals(List.of(128, 128, 128), List.of(frame[AIL], frame[ELE], frame[RUDD]));
        click(main, R.id.left_c);
        nextFrame();
        // One left press moves the rudder bar from step 10 to 9, and that step is stored under
        // left1.
        assertEquals(9, SharedPreferencesUtil.getData("left1", 0));
        main.finish();
        // The next flight screen restores step 9, so the rudder shows only the trim part, 128 - 4,
        // since no stick is held.
        on();
        assertEquals(128 - 4, nextFrame()[RUDD]);
    }

    @Test
    public void bitButtonsHoldOrToggleTheirBits() throws Exception {
        MainActivity main = on();
        // Pairs of key id and the bit it sets; each bit is held for a while and is cleared once a
        // second of looper time has passed.
        int[] holds = {R.id.up_btn, 0x02, R.id.down_btn, 0x04, R.id.ai_stop, 0x08};
        for (int i = 0; i < holds.length; i += 2) {
            click(main, holds[i]);
            assertEquals(holds[i + 1], nextFrame()[BITS]);
            idle(1000);
            assertEquals(0, nextFrame()[BITS]);
        }
        // No-head is a toggle: 0x20 on the first press, cleared on the second, with a changed
        // picture while on.
        click(main, R.id.ai_nohead);
        assertEquals(0x20, nextFrame()[BITS]);
        assertEquals(R.mipmap.nohead2, picture(main.findViewById(R.id.ai_nohead)));
        click(main, R.id.ai_nohead);
        assertEquals(0, nextFrame()[BITS]);
        // This toggle sets 0x30, both 0x10 and 0x20.
        click(main, R.id.a15s_yijiangxiajiang);
        assertEquals(0x30, nextFrame()[BITS]);
        assertEquals(R.mipmap.a15s_xiajiang_n, picture(main.findViewById(R.id.a15s_yijiangxiajiang)));
        click(main, R.id.a15s_yijiangxiajiang);
        assertEquals(0, nextFrame()[BITS]);
    }

    @Test
    public void flipFiresPastThreeQuartersAndDisarmsAfterFiveSeconds() throws Exception {
        MainActivity main = on();
        // The armed flip bit alone clears after 5 s and the key shows its idle picture.
        click(main, R.id.roolcbtn);
        assertEquals(0x40, nextFrame()[BITS]);
        idle(5000);
        assertEquals(0, nextFrame()[BITS]);
        assertEquals(R.mipmap.roolc2, picture(main.findViewById(R.id.roolcbtn)));

        click(main, R.id.roolcbtn);
        // Armed again, a full forward push sends the flip with elevator at 255; 300 ms later the
        // bit clears and elevator falls back to 166 with the finger still up there.
        drag(main, R.id.ll_rockerbutton_right, 130, 0);
        int[] frame = nextFrame();
        assertEquals(0x40, frame[BITS]);
        assertEquals(255, frame[ELE]);
        idle(300);
        frame = nextFrame();
        assertEquals(0, frame[BITS]);
        assertEquals(166, frame[ELE]);
    }

    @Test
    public void speedButtonCyclesAndSaves() {
        save("isSave", true);
        MainActivity main = flight();
        int[] pictures = {R.mipmap.a15s_kongzhisudu_30, R.mipmap.a15s_kongzhisudu_60, R.mipmap.a15s_kongzhisudu_100};
        // With isSave on, each press stores the new speed index, 0, 1, then 2, and shows its
        // picture.
        for (int speed = 0; speed < 3; speed++) {
            click(main, R.id.farm);
            assertEquals(pictures[speed], picture(main.findViewById(R.id.farm)));
            assertEquals(speed, SharedPreferencesUtil.getData("speed", -1));
        }
    }

    @Test
    public void photoNeedsAFrameThenSavesToastsAndShowsIt() {
        MainActivity main = flight();
        // Without a frame, no photo command 4 is sent.
        click(main, R.id.picture_btn);
        assertEquals("Not connected to the drone", ShadowToast.getTextOfLatestToast());
        assertFalse(tcp().contains(4));

        frameArrives();
        // Counts shutter sounds before the press, so the check does not depend on sounds played by
        // other tests.
        int shutters = ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK);
        click(main, R.id.picture_btn);
        idle(0);
        assertEquals(4, last(tcp()));
        assertEquals("Photo taken", ShadowToast.getTextOfLatestToast());
        assertEquals(shutters + 1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        assertEquals(View.VISIBLE, shown(main, R.id.iv_talkphoto_show));
        // The photo lands as a .jpg in the save folder on external storage; the preview hides
        // again after 2 s.
        assertTrue(new File(AppData.Path_Photo_Video_Save).list((dir, name) -> name.endsWith(".jpg")).length > 0);
        idle(2000);
        assertEquals(View.GONE, shown(main, R.id.iv_talkphoto_show));
    }

    @Test
    public void recordingStartsCountsRefusesBackAndStopsAfterThreeSeconds() throws Exception {
        MainActivity main = flight();
        frameArrives();
        click(main, R.id.voide_btn);
        assertEquals(5, last(tcp()));
        assertEquals(View.VISIBLE, shown(main, R.id.countdown));
        assertEquals(R.mipmap.voide_ic2, picture(main.findViewById(R.id.voide_btn)));
        // The clock reads 00:01 after one second of recording.
        await(() -> text(main, R.id.countdown).equals("00:01"));

        // During the first seconds of recording, a second record press, back and the media list
        // are all refused: no command 6, a toast, no finish and no new screen.
        click(main, R.id.voide_btn, R.id.back_btn, R.id.voidepictrue_btn);
        assertEquals(5, last(tcp()));
        assertEquals("Stop recording first", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // After 3 s a press stops recording with command 6 and hides the clock.
        idle(3000);
        click(main, R.id.voide_btn);
        assertEquals(6, last(tcp()));
        assertEquals(View.INVISIBLE, shown(main, R.id.countdown));
        assertEquals(R.mipmap.voide_ic, picture(main.findViewById(R.id.voide_btn)));
    }

    @Test
    public void recordingClockShowsHoursAboveAnHour() throws Exception {
        MainActivity main = flight();
        frameArrives();
        click(main, R.id.voide_btn);
        // The static counter of recorded seconds is set directly, so one tick later the clock
        // reads 01:00:01 and shows hours.
        Field count = MainActivity.class.getDeclaredField("recordTimeCount");
        count.setAccessible(true);
        count.setInt(null, 3600);
        await(() -> text(main, R.id.countdown).equals("01:00:01"));
    }

    @Test
    public void mediaListOpensTheBrowserForThePhone() {
        MainActivity main = flight();
        click(main, R.id.voidepictrue_btn);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoVideoChooseActivity.class.getName(), browser.getComponent().getClassName());
        // The browser is opened for the phone's files: the isTF extra is false.
        assertFalse(browser.getBooleanExtra("isTF", true));
    }

    @Test
    public void vrHidesTheControlLayerUntilEitherExit() {
        MainActivity main = flight();
        for (int exit : new int[]{R.id.vr_btn1, R.id.vr_btn2}) {
            click(main, R.id.vr_btn);
            assertEquals(View.GONE, shown(main, R.id.mainlayout));
            assertEquals(View.VISIBLE, shown(main, R.id.vr_btn1));
            assertEquals(View.VISIBLE, shown(main, R.id.vr_btn2));
            click(main, exit);
            assertEquals(View.VISIBLE, shown(main, R.id.mainlayout));
            assertEquals(View.GONE, shown(main, R.id.vr_btn1));
            assertEquals(View.GONE, shown(main, R.id.vr_btn2));
        }
        // Each enter and exit of VR mode reaches HnDevice in turn, so two rounds log true, false,
        // true, false.
        assertEquals(List.of("true", "false", "true", "false"), logged("HnDevice", "setIsVR: "));
    }

    @Test
    public void gyroTiltDrivesTheRightAxesUntilSwitchedOff() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric has no orientation sensor until one is added; the screen registers its
        // listener against it.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        MainActivity main = on();
        click(main, R.id.gurty2);
        assertEquals(R.mipmap.girty1, picture(main.findViewById(R.id.gurty2)));
        // Pitch -33.75 and roll 33.75 give aileron 191 and elevator 64; the tilt of 80 and -80
        // below saturates both axes to 0 and 255.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{0, -33.75f, 33.75f}).build());
        int[] frame = nextFrame();
        assertEquals(191, frame[AIL]);
        assertEquals(64, frame[ELE]);
        // leaving the screen and coming back keeps the gyro steering
        controller(main).pause().resume();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{0, 80, -80}).build());
        frame = nextFrame();
        assertEquals(0, frame[AIL]);
        assertEquals(255, frame[ELE]);

        // Switching the gyro off centres both axes at 128.
        click(main, R.id.gurty2);
        frame = nextFrame();
        assertEquals(128, frame[AIL]);
        assertEquals(128, frame[ELE]);
    }

    @Test
    public void voiceCommandsSetBitsOrPushTheStick() throws Exception {
        MainActivity main = on();
        // Waits until the speech plugin has logged its start-up, so results can be delivered.
        await(() -> !logged(PocketSphinxPlugin.class.getSimpleName(), "PocketSphinx").isEmpty());
        click(main, R.id.voicebtn);
        assertEquals(View.VISIBLE, shown(main, R.id.title));
        assertEquals(R.mipmap.mic2, picture(main.findViewById(R.id.voicebtn)));

        // Results are fed straight to the plugin: take off sets bit 0x02 and toasts the heard
        // words.
        PocketSphinxPlugin.getInstance().onResult(new Hypothesis("take off", 0));
        assertEquals(0x02, nextFrame()[BITS]);
        assertEquals("take off", ShadowToast.getTextOfLatestToast());
        idle(1000);
        // Forward pushes elevator to 178, 128 + 50, and shows the right stick; a left command
        // pushes aileron to 78, 128 - 50, and clears the earlier elevator push and bits.
        PocketSphinxPlugin.getInstance().onResult(new Hypothesis("forward", 0));
        assertEquals(178, nextFrame()[ELE]);
        assertEquals(View.VISIBLE, shown(main, R.id.m_rightrockerbutton));
        idle(2000);
        PocketSphinxPlugin.getInstance().onResult(new Hypothesis("向左", 0));
        int[] frame = nextFrame();
        assertEquals(78, frame[AIL]);
        assertEquals(128, frame[ELE]);
        assertEquals(0, frame[BITS]);

        click(main, R.id.voicebtn);
        assertEquals(R.mipmap.mic, picture(main.findViewById(R.id.voicebtn)));
        assertEquals(View.GONE, shown(main, R.id.title));
    }

    @Test
    public void drawnPathSteersTheRightStickUntilItsEnd() throws Exception {
        MainActivity main = on();
        click(main, R.id.darwline);
        DarwView draw = main.findViewById(R.id.Darwbg);
        assertEquals(View.VISIBLE, draw.getVisibility());
        assertEquals(R.mipmap.darw2, picture(main.findViewById(R.id.darwline)));
        // x, y pairs: right 90, up 75, right 85, up 75; each step is longer than the 60 pixels a
        // new point needs.
        float[] path = {40, 170, 130, 170, 130, 95, 215, 95, 215, 20};
        touch(draw, MotionEvent.ACTION_DOWN, path[0], path[1]);
        for (int i = 0; i < path.length; i += 2) {
            touch(draw, MotionEvent.ACTION_MOVE, path[i], path[i + 1]);
        }
        assertEquals(5, draw.getPointList().size());
        // Two presses set the replay interval to 720 ms before the finger lifts and replay starts.
        click(main, R.id.a15s_kongzhi_11, R.id.a15s_kongzhi_11);
        touch(draw, MotionEvent.ACTION_UP, path[8], path[9]);
        // each step heads from its point to the next: right, forward, right, forward, then centre
        List<String> moves = new ArrayList<>(List.of("128 128"));
        // Collects only changes of aileron and elevator, and stops once the stick is back at the
        // centre after moving, or after 60 frames.
        for (int i = 0; i < 60 && (moves.size() == 1 || !moves.get(moves.size() - 1).equals("128 128")); i++) {
            int[] frame = nextFrame();
            String move = frame[AIL] + " " + frame[ELE];
            if (!move.equals(moves.get(moves.size() - 1))) {
                moves.add(move);
            }
        }
        assertEquals(List.of("128 128", "192 128", "128 192", "192 128", "128 192", "128 128"), moves);
        // Replay ends by itself at the path's end.
        assertFalse(DarwView.isRun);
    }

    @Test
    public void drawnPointsNeedMoreThanSixtyPixels() {
        MainActivity main = on();
        click(main, R.id.darwline);
        DarwView draw = main.findViewById(R.id.Darwbg);
        // The first move at the touch-down point adds one point; 36, 48 lies exactly 60 pixels
        // away and is not added, while 37, 48 lies about 60.6 pixels away and is.
        touch(draw, MotionEvent.ACTION_DOWN, 0, 0);
        touch(draw, MotionEvent.ACTION_MOVE, 0, 0);
        touch(draw, MotionEvent.ACTION_MOVE, 36, 48);
        assertEquals(1, draw.getPointList().size());
        touch(draw, MotionEvent.ACTION_MOVE, 37, 48);
        assertEquals(2, draw.getPointList().size());
    }

    @Test
    public void lightButtonStepsPictureAndReplayInterval() {
        MainActivity main = on();
        DarwView draw = main.findViewById(R.id.Darwbg);
        int[] pictures = {R.mipmap.a15s_kongzhi_12, R.mipmap.a15s_kongzhi_13, R.mipmap.a15s_kongzhi_14,
                R.mipmap.a15s_kongzhi_15, R.mipmap.a15s_kongzhi_11};
        for (int step = 1; step <= 5; step++) {
            click(main, R.id.a15s_kongzhi_11);
            assertEquals(pictures[step - 1], picture(main.findViewById(R.id.a15s_kongzhi_11)));
            // The interval goes 480, 720, 960, 1200, then back to 240 on the fifth press, as step
            // % 5 * 240 + 240.
            assertEquals(step % 5 * 240 + 240, draw.detely);
        }
    }

    @Test
    public void gestureModeTogglesAndItsBroadcastsTakePhotoAndRecord() {
        MainActivity main = flight();
        frameArrives();
        for (int round = 0; round < 2; round++) {
            // Gesture mode shows its tip for 3 s; the second press switches it off again.
            click(main, R.id.dinggao);
            assertEquals(R.mipmap.uav_shoushi_n, picture(main.findViewById(R.id.dinggao)));
            assertEquals(View.VISIBLE, shown(main, R.id.ll_ai_tishi));
            idle(3000);
            assertEquals(View.GONE, shown(main, R.id.ll_ai_tishi));
            click(main, R.id.dinggao);
            assertEquals(R.mipmap.uav_shoushi_f, picture(main.findViewById(R.id.dinggao)));
        }
        // The photo broadcast sends command 4; the video broadcast sent right after it is not
        // acted on, and only the one sent 3 s later starts recording with 5.
        app.sendBroadcast(new Intent("com.privavio.shift.ai.photo"));
        app.sendBroadcast(new Intent("com.privavio.shift.ai.video"));
        idle(0);
        assertEquals(4, last(tcp()));
        idle(3000);
        app.sendBroadcast(new Intent("com.privavio.shift.ai.video"));
        idle(0);
        assertEquals(5, last(tcp()));

        // closing the screen with gesture mode on stops feeding it frames
        click(main, R.id.dinggao);
        // After the screen closes, a new frame must not reach the gesture thread's bitmap.
        controller(main).close();
        frameArrives();
        idle(2000);
        AiThread ai = ReflectionHelpers.getField(main, "aiThread");
        assertNotSame(HnDevice.getInstance(app).hnSocketMjpegUDP.bitmap, ai.bitmap);
    }

    @Test
    public void sizeModeSendsItsCommandsAndDeviceCodeFiveLabelsIt() {
        MainActivity main = flight();
        click(main, R.id.modesize);
        // The size key sends 1 then 16, and device code 5 sets the label to 720P.
        assertEquals(List.of(1, 16), tcp().subList(tcp().size() - 2, tcp().size()));
        device().revDataHNSocketTCP(5);
        idle(0);
        assertEquals("720P", text(main, R.id.modesize));
    }

    @Test
    public void deviceCodesOpenDialogsTakePhotosRecordAndSetPhotoSize() {
        MainActivity main = flight();
        frameArrives();
        // Pairs of device code and the message of the dialog it opens.
        int[] dialogs = {0x10, R.string.sdcarderror, 0x11, R.string.sdcardfull, 1, R.string.zhanyong};
        for (int i = 0; i < dialogs.length; i += 2) {
            device().revDataHNSocketTCP(dialogs[i]);
            idle(0);
            assertEquals(main.getString(dialogs[i + 1]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        // Code 0x12 takes a photo (4) and code 3 starts recording (5).
        device().revDataHNSocketTCP(0x12);
        idle(0);
        assertEquals(4, last(tcp()));
        device().revDataHNSocketTCP(3);
        idle(0);
        assertEquals(5, last(tcp()));
        // Codes 0x15 to 0x1A set photo sizes 0 to 5 in order.
        for (int code = 0x15; code <= 0x1A; code++) {
            device().revDataHNSocketTCP(code);
        }
        assertEquals(List.of("0", "1", "2", "3", "4", "5"), logged("HnDevice", "setIsTalkPhotoSize: "));
        // A successful TCP connection sends 8, 10 and 1 in that order.
        device().createHNTCPSusscced(0);
        assertEquals(List.of(8, 10, 1), tcp().subList(tcp().size() - 3, tcp().size()));
    }

    @Test
    public void formatDialogAnswersOkOrCancel() {
        flight();
        // Pairs of dialog button and the command it sends: OK sends 0x15, cancel 0x16.
        int[] answers = {AlertDialog.BUTTON_POSITIVE, 0x15, AlertDialog.BUTTON_NEGATIVE, 0x16};
        for (int i = 0; i < answers.length; i += 2) {
            device().revDataHNSocketTCP(0x14);
            idle(0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(answers[i]).performClick();
            idle(0);
            assertEquals(answers[i + 1], last(tcp()));
        }
    }

    @Test
    public void deviceStatusDatagramShowsBatteryAndSignal() throws Exception {
        MainActivity main = flight();
        // Power 50 shows the third battery picture and signal 25 the third signal picture, with no
        // weak-signal text.
        LauncherTest.sendStatus(0x66, 0x3e, 50, 0, 0, 0, 0, 0, 25);
        await(() -> picture(main.findViewById(R.id.iv_dianchi)) == R.mipmap.uav_dianchi_3);
        assertEquals(R.mipmap.uav_signal_2, picture(main.findViewById(R.id.iv_wifi_state)));
        assertEquals(View.GONE, shown(main, R.id.tv_wifipower_show));
    }

    private static void status(int power, int keys, int signal) {
        // Status datagram of 9 bytes: header 0x66 0x3e, power at byte 2, key bits at byte 5,
        // signal at byte 8.
        device().revDataHNSocketUDP(new byte[]{0x66, 0x3e, (byte) power, 0, 0, (byte) keys, 0, 0, (byte) signal}, 9);
    }

    @Test
    public void statusThresholds() {
        MainActivity main = flight();
        // Battery bounds: below 25 the second picture, 25 to 74 the third, 100 and above the last;
        // 0 has its own picture.
        int[] battery = {0, R.mipmap.uav_dianchi_0, 24, R.mipmap.uav_dianchi_1, 25, R.mipmap.uav_dianchi_2,
                74, R.mipmap.uav_dianchi_3, 100, R.mipmap.uav_dianchi_4, 101, R.mipmap.uav_dianchi_4};
        for (int i = 0; i < battery.length; i += 2) {
            status(battery[i], 0, 0);
            idle(0);
            assertEquals(battery[i + 1], picture(main.findViewById(R.id.iv_dianchi)));
        }
        // Signal bounds lie at 13, 37 and 38, and the weak-signal text shows only below 25.
        int[] signal = {12, R.mipmap.uav_signal_0, 13, R.mipmap.uav_signal_1, 37, R.mipmap.uav_signal_2,
                38, R.mipmap.uav_signal_3, 255, R.mipmap.uav_signal_4};
        for (int i = 0; i < signal.length; i += 2) {
            status(50, 0, signal[i]);
            idle(0);
            assertEquals(signal[i + 1], picture(main.findViewById(R.id.iv_wifi_state)));
            assertEquals(signal[i] < 25 ? View.VISIBLE : View.GONE, shown(main, R.id.tv_wifipower_show));
        }
    }

    @Test
    public void photoKeyFiresOnReleaseAndRecordKeyOnItsEdges() {
        flight();
        frameArrives();
        // Key bit 0x01 does nothing while pressed; the release sends one photo, and a second
        // released status adds none.
        status(50, 0x01, 50);
        idle(0);
        assertFalse(tcp().contains(4));
        status(50, 0, 50);
        status(50, 0, 50);
        idle(0);
        assertEquals(1, tcp().stream().filter(command -> command == 4).count());

        // Key bit 0x02 starts recording on its press, and the release 3 s later stops it.
        status(50, 0x02, 50);
        status(50, 0x02, 50);
        idle(0);
        assertEquals(5, last(tcp()));
        idle(3000);
        status(50, 0, 50);
        idle(0);
        assertEquals(6, last(tcp()));
    }

    @Test
    public void listButtonTogglesTheTopBarAndBackCloses() {
        MainActivity main = flight();
        // The list key hides the top bar and shows the other bar, and a second press swaps them
        // back; back then finishes the screen.
        click(main, R.id.list_btn);
        assertEquals(View.GONE, shown(main, R.id.topbtn));
        assertEquals(View.VISIBLE, shown(main, R.id.btnvir));
        click(main, R.id.list_btn);
        assertEquals(View.VISIBLE, shown(main, R.id.topbtn));
        assertEquals(View.INVISIBLE, shown(main, R.id.btnvir));
        click(main, R.id.back_btn);
        assertTrue(main.isFinishing());
    }
}
