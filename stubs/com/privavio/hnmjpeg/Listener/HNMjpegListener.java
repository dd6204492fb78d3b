package com.privavio.hnmjpeg.Listener;

import android.graphics.Bitmap;

/**
 * Stand-in for the drone camera library's callback interface: what the device reports to the app.
 */
public interface HNMjpegListener {
    void revDataHNSocketTCP(int code);

    void createHNTCPSusscced(int ip);

    void revDataHNSocketUDP(byte[] data, int len);

    void videoDecodeSuccssed();

    void takePhotoSuccssed(Bitmap bitmap);

    void decodeYuvSusscced(byte[] bytes, int width, int height);
}
