/*
 * Manages one UDP socket on port 5013 that both receives from and sends to the drone, with a Wi-Fi
 * multicast lock held around every receive and send. initUDP creates the lock and starts a thread
 * that binds the socket and then loops forever. Each datagram starting 0x66 0x3e stores byte 4 in
 * airplaneModel, changes the LauncherActivity background for known models and goes to
 * hnMjpegListener. SendData starts a new SendUdp thread per frame on the same socket, so sends
 * made before initUDP's thread has bound the socket are dropped. Getdata renders any byte array as
 * spaced hex text.
 */
package com.privavio.unity.wifi.snaptain.udp;

import android.app.Activity;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;

import com.privavio.hnmjpeg.Listener.HNMjpegListener;
import com.privavio.unity.wifi.snaptain.R;
import com.privavio.unity.wifi.snaptain.ui.activity.LauncherActivity;
import com.privavio.unity.wifi.snaptain.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPManger {
        /**
         * Bound by the receiver thread and shared with every SendUdp thread.
         */
        private DatagramSocket socket = null;

        private int pos;

        /**
         * Unsigned byte 4 of the last accepted frame, 0 to 255, written by the receiver thread.
         */
        public int airplaneModel;

        private int leijiaflag;

        /**
         * Created in initUDP, so sending or receiving before initUDP would fail on a null lock.
         * WifiManager multicast locks count references by default, so every acquire needs a
         * matching release.
         */
        private WifiManager.MulticastLock lock;

        private InetAddress serverAddress;
        /**
         * Gets every accepted frame, called on the receiver thread.
         */
        public HNMjpegListener hnMjpegListener;
        /**
         * Holds only the most recently started sender thread.
         */
        private static SendUdp mysend_udp;

        private static UDPManger udpManger;

        public static UDPManger getUdpManger() {
                if (udpManger == null) {
                        udpManger = new UDPManger();
                }
                return udpManger;
        }

        public UDPManger() {

        }

        /**
         * 创建组播锁并启动接收线程
         *
         * @param activity
         */
        public void initUDP(Activity activity) {

                // The WifiManager is taken from the application context, so the lock does not
                // depend on this Activity staying alive.
                WifiManager wm = (WifiManager) activity.getApplicationContext()
                        .getSystemService(Activity.WIFI_SERVICE);
                lock = wm.createMulticastLock("test wifi");

                mreceive = new Runnable() {
                        public void run() {
                                // 接收数据的线程
                                byte[] data = new byte[9];

                                try {
                                        UDPManger.this.socket = new DatagramSocket(5013);//5013端口号度是固定的
                                } catch (Exception e) {
                                        e.printStackTrace();
                                        // Where an earlier thread holds the port, this one reads
                                        // its socket too. With no socket at all it ends.
                                        if (UDPManger.this.socket == null) {
                                                return;
                                        }
                                }

                                // One packet and one buffer are reused for every receive, so buf
                                // always has 9 entries and a shorter datagram leaves earlier bytes
                                // in the tail.
                                DatagramPacket pack = new DatagramPacket(data, data.length);
                                while (true) {
                                        try {
                                                // 等待接收数据直到收到数据包才会继续进行//接收返回值//接受端口5013返回的数据
                                                UDPManger.this.lock.acquire();
                                                // The multicast lock is held for the whole blocking
                                                // wait in receive, and released also when receive
                                                // fails. The sender thread also acquires and
                                                // releases it.
                                                try {
                                                        UDPManger.this.socket.receive(pack);
                                                } finally {
                                                        UDPManger.this.lock.release();
                                                }
                                                byte[] buf = pack.getData();
                                                String rev = UIUtils.byte2hex(buf);
                                                Log.d("aaa", "rev: buf: " + rev);
                                                // Only frames with header bytes 0x66 0x3e are acted
                                                // on; all other frames are just logged above.
                                                if ((buf[0] & 0xFF) == 0x66
                                                        && (buf[1] & 0xFF) == 0x3e
                                                        ) {//数组第0位是否等于0x66  第0位是  帧头  是否正确

                                                        Log.d("aaa", "udp rev: buf: " + rev);

                                                        UDPManger.this.airplaneModel = buf[4] & 0xFF;//第4位
                                                        Log.d("aaa", "run: airplaneModel="+UDPManger.this.airplaneModel);
                                                        // Model 0 selects feiji2, 0x10 selects feiji1 and
                                                        // 0x36 selects feijisp360; any other value leaves
                                                        // the screen as it is. Views are changed through
                                                        // LauncherActivity.handler rather than from this
                                                        // receiver thread.
                                                        if (UDPManger.this.airplaneModel==0){
                                                                LauncherActivity.handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                                LauncherActivity.vp_bg_big.setBackgroundResource(R.mipmap.feiji2);
                                                                                LauncherActivity.vp_bg_big.setVisibility(View.VISIBLE);
                                                                                LauncherActivity.vp_bg_big_1.setVisibility(View.GONE);
                                                                                LauncherActivity.iv_lacunch_left.setVisibility(View.GONE);
                                                                                LauncherActivity.iv_lacunch_right.setVisibility(View.GONE);

                                                                        }
                                                                });
                                                        }else if (UDPManger.this.airplaneModel==0x10){
                                                                LauncherActivity.handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                                LauncherActivity.vp_bg_big.setBackgroundResource(R.mipmap.feiji1);
                                                                                LauncherActivity.vp_bg_big.setVisibility(View.VISIBLE);
                                                                                LauncherActivity.vp_bg_big_1.setVisibility(View.GONE);
                                                                                LauncherActivity.iv_lacunch_left.setVisibility(View.GONE);
                                                                                LauncherActivity.iv_lacunch_right.setVisibility(View.GONE);

                                                                        }
                                                                });

                                                        }
                                                        else if (UDPManger.this.airplaneModel==0x36){
                                                                LauncherActivity.handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                                LauncherActivity.vp_bg_big.setBackgroundResource(R.mipmap.feijisp360);
                                                                                LauncherActivity.vp_bg_big.setVisibility(View.VISIBLE);
                                                                                LauncherActivity.vp_bg_big_1.setVisibility(View.GONE);
                                                                                LauncherActivity.iv_lacunch_left.setVisibility(View.GONE);
                                                                                LauncherActivity.iv_lacunch_right.setVisibility(View.GONE);

                                                                        }
                                                                });

                                                        }

                                                        if (hnMjpegListener != null) {
                                                                // The length passed is always 9, the whole buffer,
                                                                // not the received datagram length.
                                                                hnMjpegListener.revDataHNSocketUDP(buf, buf.length);
                                                        }
                                                }
                                        } catch (Exception e) {
                                                // Any failure is printed and the loop keeps
                                                // receiving, so once it has a socket this thread never ends.
                                                e.printStackTrace();
                                        }
                                }
                        }
                };
                (new Thread(mreceive)).start();
        }

        private Runnable mreceive;

        /**
         * Both branches start a fresh thread per call. Earlier threads are not waited on, so the
         * order in which the datagrams go out is not fixed.
         */
        public void SendData(byte[] buf) {
                if (mysend_udp == null) {
                        mysend_udp = new SendUdp(buf);
                        mysend_udp.setSendData(buf);
                        mysend_udp.start();
                } else {
                        mysend_udp = new SendUdp(buf);
                        mysend_udp.setSendData(buf);
                        mysend_udp.start();
                }

        }

        /**
         * Same spaced hex text as CarProtocol mode 2, but for any length; for example {0x66,
         * (byte) 0x99, 0x05} gives "66 99 05". An empty array gives an empty result, and it
         * returns null only if encoding fails.
         */
        public byte[] Getdata(byte[] array) {
                String hex = "";
                String s = "";
                for (int i = 0; i < array.length; i++) {
                        if (array[i] <= 15 && array[i] >= 0) {
                                s = "0" + String.format("%x", array[i]);
                        } else {
                                s = String.format("%x", array[i]);
                        }
                        if (i == 0) {
                                hex = s;
                        } else {
                                hex += " " + s;
                        }
                }
                Log.d("senddata", hex);
                try {
                        return hex.getBytes("UTF-8");//转码
                } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                }
                return null;
        }

        /**
         * 继承Thread
         */
        public class SendUdp extends Thread {
                /**
                 * Holds the caller's array itself, so changes made before run sends them go out in
                 * the frame.
                 */
                byte[] sendData;

                SendUdp(byte[] _sendData) {
                        sendData = _sendData;
                }

                public void setSendData(byte[] Data) {
                        sendData = Data;
                }

                @Override
                public void run() {
                        // Thread.run without a Runnable target does nothing, so this call has no
                        // effect.
                        super.run();
                        try {
                                // Until the receiver thread has bound the socket, the frame is
                                // logged as dropped and not sent.
                                if (UDPManger.this.socket == null) {
                                        Log.e("CamreaFragment", "SendUdp: socket=null");
                                        return;
                                }
                                // Frames go to the drone's address, the system property
                                // drone.address (default 192.168.1.1), on port 5013, the same port
                                // the socket is bound to locally.
                                InetAddress serverAddress = InetAddress.getByName(System.getProperty("drone.address", "192.168.1.1"));

                                // 新建一个可以发送的数据的包，赋值为需要发送的数据
                                DatagramPacket myout = new DatagramPacket(sendData, sendData.length, serverAddress, 5013);
                                myout.setData(sendData);
                                Log.d("aaa", "SendUdp: " + UIUtils.byte2hex(sendData));
                                UDPManger.this.lock.acquire();
                                // 将包发送到socket中
                                try {
                                        UDPManger.this.socket.send(myout);
                                } finally {
                                        UDPManger.this.lock.release();
                                }
                        } catch (Exception e) {
                                // Any failure, including an unresolvable address, loses this
                                // frame; nothing retries it.
                                e.printStackTrace();
                        }
                }
        }

}
