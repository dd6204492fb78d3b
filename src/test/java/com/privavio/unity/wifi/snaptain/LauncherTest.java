/*
 * Robolectric tests of the launcher screen, each opening it through launcher() and then driving
 * its views. The checks cover the static flags in LauncherActivity, SettingsActivity and the
 * UDPManger singleton, along with saved preferences and the TCP and UDP traffic the screen
 * produces. Those static fields outlive a single test, so a test that needs a saved value writes
 * it before calling launcher(). Device status reaches the app as UDP packets that sendStatus sends
 * to loopback port 5013. The receiver test counts receive threads by looking through every
 * thread's stack.
 */
package com.privavio.unity.wifi.snaptain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.hsn.hn_photovideo_ftp.base.PhotoVideoChooseActivity;
import com.privavio.unity.wifi.snaptain.data.AppData;
import com.privavio.unity.wifi.snaptain.udp.UDPManger;
import com.privavio.unity.wifi.snaptain.ui.activity.ContactActivity;
import com.privavio.unity.wifi.snaptain.ui.activity.LauncherActivity;
import com.privavio.unity.wifi.snaptain.ui.activity.MainActivity;
import com.privavio.unity.wifi.snaptain.ui.activity.PlayVideoActivity;
import com.privavio.unity.wifi.snaptain.ui.activity.SettingsActivity;
import com.privavio.unity.wifi.snaptain.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class LauncherTest extends AppTest {

    @Test
    public void opensWithSavedSwitchesAndGreetsTheDevice() throws Exception {
        // The preferences are written before the launcher is built because the activity reads them
        // when it starts: SP_SAVE_DINGGAO false leads to isDinggao false and the closed switch
        // picture checked below.
        SharedPreferencesUtil.init(app);
        SharedPreferencesUtil.putData("SP_SAVE_DINGGAO", false);
        SharedPreferencesUtil.putData("isRight", true);
        // the sender threads of the test before may still log their greetings
        Thread.sleep(300);
        // Clearing after the pause means the log checks at the end only see lines written once
        // this launcher exists.
        ShadowLog.clear();
        LauncherActivity launcher = launcher();

        assertFalse(LauncherActivity.isDinggao);
        // isRight follows the true saved above.
        assertTrue(SettingsActivity.isRight);
        assertFalse(SettingsActivity.isFangzhuan);
        assertEquals(R.mipmap.aiswtichoclose, picture(launcher.findViewById(R.id.swtichbtn)));
        assertEquals("Version 1.0", ((TextView) launcher.findViewById(R.id.verso_name)).getText().toString());
        // The launcher asks for permissions as it starts with request code 1, which the next step
        // answers.
        assertEquals(1, shadowOf(launcher).getLastRequestedPermission().requestCode);
        // an interrupted request answers with no results
        launcher.onRequestPermissionsResult(1, new String[0], new int[0]);
        // After that answer the photo and video save folder exists as a directory.
        assertTrue(new File(AppData.Path_Photo_Video_Save).isDirectory());
        // The first TCP target recorded is port 23.
        assertEquals(23, (int) tcp().get(0));
        // The greeting frame, given as spaced hex, must be counted exactly 11 times before the
        // wait ends.
        await(() -> frames().stream().filter("66 00 00 00 00 00 00 99 77 00 00 00 88"::equals).count() == 11);
        // drone.address points at this machine, so the frames come back to the app's socket
        await(() -> !logged("aaa", "rev: buf: 66 00").isEmpty());
    }

    @Test
    public void arrowsMoveOnePageFromThePageShown() {
        LauncherActivity launcher = launcher();
        ViewPager pager = launcher.findViewById(R.id.vp_bg_big_1);
        View left = launcher.findViewById(R.id.iv_lacunch_left);
        View right = launcher.findViewById(R.id.iv_lacunch_right);

        // One click from page 0 shows page 1, which selects model 0x10 and reveals the left arrow.
        right.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0x10, UDPManger.getUdpManger().airplaneModel);
        assertEquals(View.VISIBLE, left.getVisibility());
        // Two more clicks stop at the last page, index 2, not 3; that page selects 0x36 and hides
        // the right arrow.
        right.performClick();
        right.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(0x36, UDPManger.getUdpManger().airplaneModel);
        assertEquals(View.GONE, right.getVisibility());

        // Changing the page directly, without an arrow, still sets model 0 and hides the left
        // arrow, so each arrow moves one page from whichever page is shown: 0 to 1 here, and 2 to
        // 1 below.
        pager.setCurrentItem(0);
        assertEquals(0, UDPManger.getUdpManger().airplaneModel);
        assertEquals(View.GONE, left.getVisibility());
        right.performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        left.performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void altitudeHoldSwitchTogglesAndSaves() {
        LauncherActivity launcher = launcher();
        // isDinggao starts true here. Each click flips it, swaps the switch picture and saves the
        // new value, and the saved value is read with the opposite default so that a missing key
        // fails the check.
        assertTrue(LauncherActivity.isDinggao);
        click(launcher, R.id.swtichbtn);
        assertFalse(LauncherActivity.isDinggao);
        assertEquals(R.mipmap.aiswtichoclose, picture(launcher.findViewById(R.id.swtichbtn)));
        assertEquals(false, SharedPreferencesUtil.getData("SP_SAVE_DINGGAO", true));
        click(launcher, R.id.swtichbtn);
        assertEquals(R.mipmap.aiswtichopen, picture(launcher.findViewById(R.id.swtichbtn)));
        assertEquals(true, SharedPreferencesUtil.getData("SP_SAVE_DINGGAO", false));
    }

    /**
     * Each int is cut to its low eight bits, so 0x99 fits in a byte. The packet goes from a new
     * socket to loopback port 5013, where the app receives status.
     */
    static void sendStatus(int... bytes) throws Exception {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 5013));
        }
    }

    @Test
    public void deviceStatusShowsTheModelPictureOfKnownModelsOnly() throws Exception {
        LauncherActivity launcher = launcher();
        View picture = launcher.findViewById(R.id.vp_bg_big);
        // Both packets leave the picture hidden: 0x3f with model 0x36, and 0x3e with model 0x20.
        sendStatus(0x66, 0x3f, 0, 0, 0x36, 0, 0, 0, 0);
        sendStatus(0x66, 0x3e, 0, 0, 0x20, 0, 0, 0, 0);
        // The pause lets the receive thread take both packets before idle runs the main looper, so
        // the GONE check sees their effect.
        Thread.sleep(300);
        idle(0);
        assertEquals(View.GONE, picture.getVisibility());

        // Only 0x3e with the known model 0x36 shows the feijisp360 picture, and it also hides the
        // pager and the right arrow.
        sendStatus(0x66, 0x3e, 0, 0, 0x36, 0, 0, 0, 0);
        await(() -> picture.getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.feijisp360, picture(picture));
        assertEquals(View.GONE, launcher.findViewById(R.id.vp_bg_big_1).getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.iv_lacunch_right).getVisibility());
    }

    /** The threads that run the UDP receive loop. */
    private static long receivers() {
        // A thread counts when any frame of its stack belongs to UDPManger$1, the class whose code
        // runs the receive loop.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> Arrays.stream(thread.getStackTrace())
                .anyMatch(call -> call.getClassName().equals(UDPManger.class.getName() + "$1"))).count();
    }

    @Test
    public void receiverWithoutItsPortEnds() throws Exception {
        LauncherActivity launcher = launcher();
        // the launcher's receive thread has started
        Thread.sleep(300);
        // Baseline count, taken once the launcher's own receiver is running.
        long receivers = receivers();
        // port 5013 is held elsewhere, here by the app's own socket
        new UDPManger().initUDP(launcher);
        Thread.sleep(300);
        // An unchanged count shows that the second manager's receive thread has already ended
        // after it failed to bind the port.
        assertEquals(receivers, receivers());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        LauncherActivity launcher = launcher();
        // Buttons and screens pair up by index. getNextStartedActivity takes each started intent
        // in turn, so every pass sees only its own click.
        int[] buttons = {R.id.a15s_media, R.id.a15s_contact, R.id.a15s_display, R.id.a15s_more, R.id.a15s_more_moni};
        Class<?>[] screens = {PhotoVideoChooseActivity.class, ContactActivity.class, MainActivity.class,
                SettingsActivity.class, PlayVideoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(launcher, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
