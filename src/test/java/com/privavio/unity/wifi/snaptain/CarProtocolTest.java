/*
 * Sets CarProtocol's axis bytes and flag fields and compares the frames it builds byte for byte.
 * Mode 1 gives the 13-byte binary frame, mode 0 is read only for its flag byte, and mode 2 gives
 * the short frame as spaced hex text.
 */
package com.privavio.unity.wifi.snaptain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.privavio.unity.wifi.snaptain.udp.CarProtocol;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class CarProtocolTest {

    /**
     * Sets only the four axis fields; each cast keeps the low eight bits, so 0x80 becomes a
     * negative byte.
     */
    private static CarProtocol sticks(int ail, int ele, int thr, int rudd) {
        CarProtocol protocol = new CarProtocol();
        protocol.ail = (byte) ail;
        protocol.ele = (byte) ele;
        protocol.thr = (byte) thr;
        protocol.rudd = (byte) rudd;
        return protocol;
    }

    @Test
    public void binaryFrameCarriesAxesBitsChecksumAndServo() {
        CarProtocol protocol = sticks(0x11, 0x22, 0x33, 0x44);
        protocol.b4 = 1;
        protocol.b7 = 1;
        protocol.duoji = 50;
        // Byte 5 holds 0xa0 from b4 and b7 together, byte 6 the XOR of bytes 1 to 5, and byte 9
        // the servo value 50.
        byte[] expected = {0x66, 0x11, 0x22, 0x33, 0x44, (byte) 0xa0, (byte) (0x11 ^ 0x22 ^ 0x33 ^ 0x44 ^ 0xa0),
                (byte) 0x99, 0x77, 50, 0, 0, (byte) 0x88};
        assertArrayEquals(expected, protocol.Getdata(1));

        int[][] bits = {{1, 0, 0, 0, 0, 0, 0, 0}, {0, 1, 0, 0, 0, 0, 0, 0}, {0, 0, 1, 0, 0, 0, 0, 0},
                {0, 0, 0, 0, 0, 1, 0, 0}, {0, 0, 0, 0, 0, 0, 1, 0}};
        int[] byte5 = {0x02, 0x04, 0x08, 0x10, 0x40};
        for (int i = 0; i < bits.length; i++) {
            CarProtocol one = new CarProtocol();
            one.b0 = bits[i][0];
            one.b1 = bits[i][1];
            one.b2 = bits[i][2];
            one.b5 = bits[i][5];
            one.b6 = bits[i][6];
            assertEquals(byte5[i], one.Getdata(0)[5] & 0xff);
        }
    }

    @Test
    public void modeTwoGivesTheShortFrameAsHexText() {
        CarProtocol protocol = sticks(0x80, 0x80, 0x00, 0x80);
        protocol.b0 = 1;
        protocol.b2 = 1;
        // b0 and b2 give 0x02 | 0x08 = 0x0a, and 0x80 ^ 0x80 ^ 0x00 ^ 0x80 ^ 0x0a = 0x8a is the
        // checksum that follows it.
        assertEquals("66 80 80 00 80 0a 8a 99 66 00 01", new String(protocol.Getdata(2), StandardCharsets.UTF_8));
    }
}
