package com.privavio.unity.wifi.snaptain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.privavio.hnmjpeg.device.HnDevice;
import com.privavio.unity.wifi.snaptain.ui.activity.LauncherActivity;
import com.privavio.unity.wifi.snaptain.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Opens the app's screens the way the app does, from the launcher, and reads what it did: control
 * frames and device commands from the log, pictures of views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void noFrameYet() {
        HnDevice.getInstance(app).hnSocketMjpegUDP.bitmap = null;
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.close();
        }
    }

    protected <T extends Activity> T open(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
            opened.add(controller);
            controller.windowFocusChanged(true);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The lifecycle of a screen opened here, to leave it, come back or close it. */
    protected ActivityController<?> controller(Activity screen) {
        return opened.stream().filter(controller -> controller.get() == screen).findFirst().get();
    }

    /** The launcher, from the manifest's MAIN/LAUNCHER intent, after its start-up and permission request. */
    protected LauncherActivity launcher() {
        LauncherActivity launcher = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idle(1000);
        shadowOf(launcher).clearNextStartedActivities();
        return launcher;
    }

    /** Clicks the view and opens the screen the click started. */
    protected <T extends Activity> T follow(Activity from, int id) {
        from.findViewById(id).performClick();
        return open(shadowOf(from).getNextStartedActivity());
    }

    protected MainActivity flight() {
        return follow(launcher(), R.id.a15s_display);
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    protected static int picture(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    protected static List<String> logged(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith(prefix)).map(msg -> msg.substring(prefix.length()))
                .collect(Collectors.toList());
    }

    /** The TCP commands handed to the device so far. */
    protected static List<Integer> tcp() {
        return logged("HnDevice", "hnTcpSend: ").stream().map(Integer::valueOf).collect(Collectors.toList());
    }

    protected static List<String> frames() {
        return logged("aaa", "SendUdp: ");
    }

    /** The control frame the app sends next, built after this call, as unsigned bytes. */
    protected int[] nextFrame() throws InterruptedException {
        // frames are built only while the main looper runs; this wait lets the sender threads of
        // frames built before this call log theirs first
        Thread.sleep(100);
        int seen = frames().size();
        await(() -> frames().size() > seen);
        List<String> sent = frames();
        return Arrays.stream(sent.get(sent.size() - 1).split(" ")).mapToInt(hex -> Integer.parseInt(hex, 16)).toArray();
    }

    /** Waits, running the main looper, until the condition holds. */
    protected void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
