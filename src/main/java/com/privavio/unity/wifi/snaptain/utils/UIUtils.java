package com.privavio.unity.wifi.snaptain.utils;

import android.content.Context;
import android.media.MediaActionSound;

/**
 * Sounds of the camera keys and hex text of protocol frames.
 */
public class UIUtils {
    private static final MediaActionSound SOUND = new MediaActionSound();

    /**
     * Plays one of the MediaActionSound sounds; 0 is the shutter.
     */
    public static void shootSound(Context context, int sound) {
        SOUND.play(sound);
    }

    /**
     * The short sound played when recording starts.
     */
    public static void startAlarm(Context context) {
        shootSound(context, MediaActionSound.START_VIDEO_RECORDING);
    }

    /**
     * Each byte as two lowercase hex digits, separated by spaces: {0x66, (byte) 0x99} gives "66 99".
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(hex.length() == 0 ? "" : " ").append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
