package com.privavio.hnmjpeg.device;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import com.privavio.hnmjpeg.Listener.HNMjpegListener;
import com.privavio.hnmjpeg.opengl2.imgvideo.HsnImgVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the drone camera library's device link (a device, not rebuilt): it talks to no
 * drone. hnTcpSend logs each command under the tag HnDevice, where the real one sends it to the
 * drone; the photo size, video reversal and VR settings are logged there too. The latest video frame, hnSocketMjpegUDP.bitmap, stays null until a frame arrives; no
 * state has been reported by the device yet.
 */
public class HnDevice {
    private static final String TAG = "HnDevice";
    private static HnDevice instance;

    /**
     * The frame mode for CarProtocol.Getdata: 2 gives the hex-text frame, any other the binary one.
     */
    public int isMjpeg;
    public final HNSocketMjpegUDP hnSocketMjpegUDP = new HNSocketMjpegUDP();
    private HsnImgVideoView videoView;
    private HNMjpegListener listener;
    private String saveMediaPath;
    private int videoType;
    private int bufferNum;
    private int talkPhotoSize;
    private boolean reversal;
    private boolean vr;
    private boolean resumed;
    private boolean recording;

    /**
     * The video link; bitmap is its latest decoded frame.
     */
    public static class HNSocketMjpegUDP {
        public Bitmap bitmap;
    }

    public static HnDevice getInstance(Context context) {
        if (instance == null) {
            instance = new HnDevice();
        }
        return instance;
    }

    public void start(HsnImgVideoView videoView, HNMjpegListener listener) {
        this.videoView = videoView;
        this.listener = listener;
    }

    public void hnTcpSend(int command) {
        Log.d(TAG, "hnTcpSend: " + command);
    }

    public void startJLVideo(int videoType) {
        this.videoType = videoType;
    }

    public void setBufferNum(int bufferNum) {
        this.bufferNum = bufferNum;
    }

    public void setSaveMediaPath(String saveMediaPath) {
        this.saveMediaPath = saveMediaPath;
    }

    public void setJlReversal(boolean reversal) {
        this.reversal = reversal;
        Log.d(TAG, "setJlReversal: " + reversal);
    }

    public void setIsTalkPhotoSize(int talkPhotoSize) {
        this.talkPhotoSize = talkPhotoSize;
        Log.d(TAG, "setIsTalkPhotoSize: " + talkPhotoSize);
    }

    public void setIsVR(boolean vr) {
        this.vr = vr;
        Log.d(TAG, "setIsVR: " + vr);
    }

    public void Resume() {
        resumed = true;
    }

    public void Pause() {
        resumed = false;
    }

    public void release() {
        resumed = false;
        recording = false;
    }

    /**
     * Shows the picture in the video view until frames arrive.
     */
    public void setSurfaceBg(Resources resources, int resId) {
        videoView.setImageDrawable(resources.getDrawable(resId, null));
    }

    public int getWifiSizeMode() {
        return 0;
    }

    public boolean getTFCardStatus() {
        return false;
    }

    /**
     * Saves the latest frame as a JPEG in the save folder and hands it to the listener; false when
     * there is no frame.
     */
    public boolean talkPhoto(boolean take) {
        Bitmap frame = hnSocketMjpegUDP.bitmap;
        if (!take || frame == null) {
            return false;
        }
        File folder = new File(saveMediaPath);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, System.currentTimeMillis() + ".jpg"))) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "talkPhoto", e);
            return false;
        }
        listener.takePhotoSuccssed(frame);
        return true;
    }

    /**
     * Starting succeeds only while frames arrive; stopping always does.
     */
    public boolean startStopRecording(boolean start) {
        recording = start && hnSocketMjpegUDP.bitmap != null;
        return recording || !start;
    }
}
