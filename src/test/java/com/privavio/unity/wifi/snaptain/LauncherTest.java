package com.privavio.unity.wifi.snaptain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.privavio.unity.wifi.snaptain.data.AppData;
import com.privavio.unity.wifi.snaptain.ui.activity.LauncherActivity;
import com.privavio.unity.wifi.snaptain.ui.activity.SettingsActivity;
import com.privavio.unity.wifi.snaptain.utils.SharedPreferencesUtil;

import org.junit.Test;

import java.io.File;

public class LauncherTest extends AppTest {

    @Test
    public void opensWithSavedSwitchesAndGreetsTheDevice() throws Exception {
        SharedPreferencesUtil.init(app);
        SharedPreferencesUtil.putData("SP_SAVE_DINGGAO", false);
        SharedPreferencesUtil.putData("isRight", true);
        LauncherActivity launcher = launcher();

        assertFalse(LauncherActivity.isDinggao);
        assertTrue(SettingsActivity.isRight);
        assertFalse(SettingsActivity.isFangzhuan);
        assertEquals(R.mipmap.aiswtichoclose, picture(launcher.findViewById(R.id.swtichbtn)));
        assertEquals("Version 1.0", ((TextView) launcher.findViewById(R.id.verso_name)).getText().toString());
        assertEquals(1, shadowOf(launcher).getLastRequestedPermission().requestCode);
        assertTrue(new File(AppData.Path_Photo_Video_Save).isDirectory());
        assertTrue(tcp().contains(23));
        await(() -> frames().size() == 11);
        for (String frame : frames()) {
            assertTrue(frame, frame.matches("66 00 00 00 00 00 00 99 77 00 00 00 88"));
        }
    }
}
