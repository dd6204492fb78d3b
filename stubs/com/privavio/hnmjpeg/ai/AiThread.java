package com.privavio.hnmjpeg.ai;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the drone camera library's gesture classifier (nothing served does its work, so it
 * is plain): it is fed frames and recognises nothing. The real one sends the broadcasts
 * com.privavio.shift.ai.photo and com.privavio.shift.ai.video. Unlike a java.lang.Thread it can be
 * started again after stopRunning.
 */
public class AiThread {
    public Bitmap bitmap;

    public AiThread(Context context) {
    }

    public void initClassifier() {
    }

    public void start() {
    }

    public void stopRunning() {
    }
}
