/*
 * Robolectric tests of the screens that open from the launcher. follow takes a screen and a button
 * id and yields the activity that button opened, and settings() reaches Settings through the More
 * button. The help pages depend on UDPManger's airplaneModel, which is written before help opens,
 * and on the locale qualifiers. Switch states sit in SettingsActivity's static fields and in the
 * saved preferences, so the checks read both of them.
 */
package com.privavio.unity.wifi.snaptain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.privavio.unity.wifi.snaptain.udp.UDPManger;
import com.privavio.unity.wifi.snaptain.ui.activity.HelpActivity;
import com.privavio.unity.wifi.snaptain.ui.activity.SettingsActivity;
import com.privavio.unity.wifi.snaptain.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.HashSet;
import java.util.Set;

/** Settings, help, contact and the demo video. */
public class ScreensTest extends AppTest {

    private SettingsActivity settings() {
        return follow(launcher(), R.id.a15s_more);
    }

    @Test
    public void settingsSwitchesPaintSavedValuesAndSaveTheirKeys() {
        // isRight is saved as true before Settings opens, so swtichbtn4 paints open while
        // swtichbtn paints closed.
        SharedPreferencesUtil.init(app);
        SharedPreferencesUtil.putData("isRight", true);
        SettingsActivity settings = settings();
        assertEquals(R.mipmap.aiswtichopen, picture(settings.findViewById(R.id.swtichbtn4)));
        assertEquals(R.mipmap.aiswtichoclose, picture(settings.findViewById(R.id.swtichbtn)));

        // The starting is720p is kept because swtichbtn5 only flips whatever value it finds, so
        // both checks compare against that start.
        boolean was720p = SettingsActivity.is720p;
        // One click each: swtichbtn sets isSave, swtichbtn4 clears isRight, swtichbtn3 sets
        // isFangzhuan and swtichbtn5 flips is720p. The reads below use the opposite defaults, so
        // an unsaved key fails.
        click(settings, R.id.swtichbtn, R.id.swtichbtn4, R.id.swtichbtn3, R.id.swtichbtn5);
        assertTrue(SettingsActivity.isSave && !SettingsActivity.isRight && SettingsActivity.isFangzhuan);
        assertEquals(true, SharedPreferencesUtil.getData("isSave", false));
        assertEquals(false, SharedPreferencesUtil.getData("isRight", true));
        assertEquals(true, SharedPreferencesUtil.getData("isFangzhuan", false));
        assertEquals(!was720p, SettingsActivity.is720p);
        assertEquals(R.mipmap.aiswtichopen, picture(settings.findViewById(R.id.swtichbtn)));
        assertEquals(R.mipmap.aiswtichoclose, picture(settings.findViewById(R.id.swtichbtn4)));
        assertEquals(R.mipmap.aiswtichopen, picture(settings.findViewById(R.id.swtichbtn3)));
        click(settings, R.id.swtichbtn5);
        assertEquals(was720p, SettingsActivity.is720p);
    }

    @Test
    public void settingsResetHelpAndBack() {
        SettingsActivity settings = settings();
        // surebtn writes 10 to all three trim keys; reading with default 0 means a key that was
        // not written fails.
        click(settings, R.id.surebtn);
        for (String key : new String[]{"left1", "right1", "right2"}) {
            assertEquals(10, SharedPreferencesUtil.getData(key, 0));
        }
        assertEquals("Trims reset", ShadowToast.getTextOfLatestToast());
        click(settings, R.id.a15s_more_help_start_up);
        assertEquals(HelpActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.settings_back);
        assertTrue(settings.isFinishing());
    }

    /**
     * The HelpActivity from the latest sixthHelpPage call, kept so that tests can press its back
     * button.
     */
    private HelpActivity help;

    /** The pictures of the help pages around the sixth, for the model the launcher selected. */
    private Set<Integer> sixthHelpPage(int model) {
        SettingsActivity settings = settings();
        // The model is set before help opens, and the pages help shows change with it, as the
        // tests below check.
        UDPManger.getUdpManger().airplaneModel = model;
        help = follow(settings, R.id.a15s_more_help_start_up);
        ViewPager pager = help.findViewById(R.id.vp_bg_big);
        // Jumps to index 5 without scrolling, then idles so the pager lays out the pages next to
        // it as well.
        pager.setCurrentItem(5, false);
        idle(100);
        Set<Integer> pictures = new HashSet<>();
        // Every attached child is collected, so the set holds the sixth page's picture along with
        // those of its neighbours.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pictures.add(picture(pager.getChildAt(i)));
        }
        return pictures;
    }

    @Test
    public void helpShowsTheModelsSixthPageAndBackCloses() {
        assertTrue(sixthHelpPage(0x10).contains(R.mipmap.feiji2_help));
        click(help, R.id.rl_back);
        assertTrue(help.isFinishing());
    }

    @Test
    public void helpPagesByModelAndCountry() {
        // Model 0x36 gives sp360_help and model 0 gives a15s_help_6.
        assertTrue(sixthHelpPage(0x36).contains(R.mipmap.sp360_help));
        assertTrue(sixthHelpPage(0).contains(R.mipmap.a15s_help_6));
        // Under a Japanese locale, model 0x10 gets a15s_helpz_6 in place of feiji2_help.
        RuntimeEnvironment.setQualifiers("+ja-rJP");
        Set<Integer> japanese = sixthHelpPage(0x10);
        assertTrue(japanese.contains(R.mipmap.a15s_helpz_6));
        assertTrue(!japanese.contains(R.mipmap.feiji2_help));
    }

    @Test
    public void contactOpensAndBackCloses() {
        Activity contact = follow(launcher(), R.id.a15s_contact);
        click(contact, R.id.rl_back);
        assertTrue(contact.isFinishing());
    }

    @Test
    public void demoVideoPlaysAtOnceAndBackCloses() {
        Activity video = follow(launcher(), R.id.a15s_more_moni);
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.sfv_ijk));
        // The video view is given the raw booter resource by URI and starts playing as soon as the
        // screen opens.
        assertEquals("android.resource://com.privavio.unity.wifi.snaptain/" + R.raw.booter, player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        click(video, R.id.tv_back);
        assertTrue(video.isFinishing());
    }
}
