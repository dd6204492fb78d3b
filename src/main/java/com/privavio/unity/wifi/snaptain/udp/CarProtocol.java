/*
 * Holds the control state (four axis bytes, eight flag ints and a duoji byte) and packs it into a
 * frame that starts with 0x66. Getdata builds an 11-byte frame rendered as hex text in mode 2, or
 * a 13-byte binary frame in any other mode. Both frames share the first eight bytes: header, axes,
 * flag byte, XOR checksum and 0x99.
 */
package com.privavio.unity.wifi.snaptain.udp;

import java.io.UnsupportedEncodingException;

// 协议帧
public class CarProtocol {
        /**
         * Single-bit masks for bits 0 through 7, from v1 = 0x01 up to v8 = 0x80.
         */
        public static int v1 = 0x01;
        public static int v2 = 0x02;
        public static int v3 = 0x04;
        public static int v4 = 0x08;
        public static int v5 = 0x10;
        public static int v6 = 0x20;
        public static int v7 = 0x40;
        public static int v8 = 0x80;


        /**
         * The four axis values are copied unchanged into frame bytes 1 to 4.
         */
        public byte ail; //0x00
        public byte ele; //0x00
        public byte thr; //0x00
        public byte rudd; //0x00
        /**
         * Flags packed into frame byte 5. Each should be 0 or 1, because a larger value spills
         * into other bits: b0 = 2 sets bit 2 instead of bit 1.
         */
        public int b0 = 0;
        public int b1 = 0;
        public int b2 = 0;
        public int b3 = 0;
        public int b4 = 0;
        public int b5 = 0;
        public int b6 = 0;
        public int b7 = 0;

        /**
         * Written only to byte 9 of the binary frame.
         */
        public byte duoji = (byte) 0x00;


        /**
         * mode 2 gives the 11-byte frame as spaced hex text. Any other value gives the 13-byte
         * binary frame.
         */
        public byte[] Getdata(int mode) {
                byte[] array = null;

                // 模式2：以十六进制文本形式返回帧
                if (mode == 2) {
                        array = new byte[11];
                        array[0] = (byte) 0x66;
                        array[1] = ail;
                        array[2] = ele;
                        array[3] = thr;
                        array[4] = rudd;
                        // Bit layout: b0→bit1, b1→bit2, b2→bit3, b5→bit4, b4→bit5, b6→bit6,
                        // b7→bit7. b3 is not packed and bit 0 stays clear. Example: b0 = 1 and b7
                        // = 1 gives 0x82.
                        array[5] = (byte) ((b7 << 7) | (b6 << 6) | (b4 << 5) | (b5 << 4) | (b2 << 3) | (b1 << 2) | (b0 << 1));
                        // XOR of bytes 1 to 5. Example: ail 0x80, ele 0x80, thr 0x10, rudd 0x00
                        // and flags 0x02 give 0x12.
                        array[6] = (byte) ((array[1] ^ array[2] ^ array[3] ^ array[4] ^ array[5]) & 0xff);
                        array[7] = (byte) 0x99;
                        array[8] = (byte) 0x66;
                        array[9] = (byte) 0x00;
                        array[10] = (byte) 0x01;

                        String hex = "";
                        String s = "";
                        for (int i = 0; i < 11; i++) {
                                // Zero-pads 0x00 to 0x0f. Negative bytes are formatted by %x as
                                // their unsigned 8-bit value, for example -103 becomes "99", so
                                // each byte always yields two lowercase digits.
                                if (array[i] <= 15 && array[i] >= 0) {
                                        s = "0" + String.format("%x", array[i]);
                                } else {
                                        s = String.format("%x", array[i]);
                                }
                                if (i == 0) {
                                        hex = s;
                                } else {
                                        // Single-space separators, so eleven bytes give 32
                                        // characters, such as "66 80 80 10 00 02 12 99 66 00 01".
                                        hex += " " + s;
                                }
                        }
                        try {
                                return hex.getBytes("UTF-8");//转码
                        } catch (UnsupportedEncodingException e) {
                                // If encoding throws, control falls through to the final return,
                                // which hands back the raw 11-byte array.
                                e.printStackTrace();
                        }
                } else {
                        // The binary frame is 0x66, axes, flags, checksum, 0x99, 0x77, duoji, two
                        // zero bytes and 0x88.
                        array = new byte[13];
                        array[0] = (byte) 0x66;
                        array[1] = ail;
                        array[2] = ele;
                        array[3] = thr;
                        array[4] = rudd;
                        array[5] = (byte) ((b7 << 7) | (b6 << 6) | (b4 << 5) | (b5 << 4) | (b2 << 3) | (b1 << 2) | (b0 << 1));
                        array[6] = (byte) ((array[1] ^ array[2] ^ array[3] ^ array[4] ^ array[5]) & 0xff);
                        array[7] = (byte) 0x99;
                        array[8] = (byte) 0x77;
                        array[9] = duoji;
                        array[10] = (byte) 0x00;
                        array[11] = (byte) 0x00;
                        array[12] = (byte) 0x88;
                }
                return array;
        }

}
