package com.privavio.hnmjpeg.voice;

/**
 * Stand-in for the drone camera library's audio decoder: only the type, which the app declares.
 */
public class AudioDecoder {
}
