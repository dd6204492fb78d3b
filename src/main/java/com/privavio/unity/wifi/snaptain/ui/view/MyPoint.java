/*
 * Mutable integer x, y pair for one sampled touch position.
 */
package com.privavio.unity.wifi.snaptain.ui.view;

public class MyPoint {
    public int m_x;
    public int  m_y;
}
