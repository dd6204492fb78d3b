/*
 * Runs the flight-control screen. It shows the live video from hnDevice in mplay and turns sticks,
 * buttons, phone tilt and voice commands into fields of mCarprotocol. Once the controls are
 * switched on, UDPManger sends that packet every 60 ms. A Timer thread only posts to a main-thread
 * Handler, so the packet is built on the main thread, next to the click handlers and the delayed
 * runnables that end each one-shot command bit. HNListener takes TCP status codes and UDP status
 * packets and turns them into battery and signal icons, photo-size settings, recording toggles and
 * dialogs. onCreate has to run InitView before hnDevice.start, and onResume creates the sensor
 * manager and send timer that the click handlers and onPause rely on.
 */
package com.privavio.unity.wifi.snaptain.ui.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hsn.hn_photovideo_ftp.base.PhotoVideoChooseActivity;
import com.privavio.hnmjpeg.Listener.HNMjpegListener;
import com.privavio.hnmjpeg.ai.AiThread;
import com.privavio.hnmjpeg.device.HnDevice;
import com.privavio.hnmjpeg.opengl2.imgvideo.HsnImgVideoView;
import com.privavio.hnmjpeg.voice.AudioDecoder;
import com.privavio.unity.wifi.snaptain.R;
import com.privavio.unity.wifi.snaptain.data.AppData;
import com.privavio.unity.wifi.snaptain.spekers.PocketSphinxPlugin;
import com.privavio.unity.wifi.snaptain.udp.CarProtocol;
import com.privavio.unity.wifi.snaptain.udp.UDPManger;
import com.privavio.unity.wifi.snaptain.ui.view.DarwView;
import com.privavio.unity.wifi.snaptain.ui.view.Myctrlbar;
import com.privavio.unity.wifi.snaptain.ui.view.RockerButton;
import com.privavio.unity.wifi.snaptain.utils.BitmapUtils;
import com.privavio.unity.wifi.snaptain.utils.SharedPreferencesUtil;
import com.privavio.unity.wifi.snaptain.utils.UIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener, DarwView.Listener {
    /**
     * Set by getWindDisplay from the screen density: 0.8 below 300 dpi and 1 otherwise. It is
     * static, so it keeps the value from the last resume of any instance.
     */
    public static float scale = 1;
    ImageButton mBackbtn;
    ImageButton mPictruebtn;
    ImageButton mVoidebtn;
    ImageButton mPictrueorvoidebtn;
    ImageButton mSpeedbtn;
    ImageButton mOnorOff;
    ImageButton mListstart;
    ImageButton mupbtn;
    ImageButton mDownbtn;
    ImageButton mVRbtn;
    ImageButton mvrbtn;
    ImageButton mvrbtn2;
    ImageButton mNoheadbtn;
    ImageButton mStopbtn;
    ImageButton mTuoluobtn;
    ImageButton mRollbtn;
    ImageButton mroolbtn;
    ImageButton mdinggao;
    ImageView mBg;
    private ImageButton mBtnImageVoiceBtn;
    private ImageButton mBtnImageDarwBtn;
    TextView mtitle;
    private HsnImgVideoView mplay;
    private TextView mCountdown;
    private TextView modesize;
    DarwView mydarw;
    LinearLayout mMidlayout;
    LinearLayout mFootlayout;
    RelativeLayout mMainRelayout;
    LinearLayout mToplayout;
    LinearLayout mLineear;
    RelativeLayout mRelayout1;
    RelativeLayout mRelayout2;
    Myctrlbar mleftctrl1;
    Myctrlbar mRighttctrl1;
    Myctrlbar mRightctrl2;
    RockerButton mLeftRockerBtn;
    RockerButton mRightRockerBtn;
    ImageView mtopbtn1;
    ImageView mtopbtn2;
    ImageView mleftbtn1;
    ImageView mleftbtn2;
    ImageView mrightbtn1;
    ImageView mrightbtn2;
    private Runnable rotatingRunnable;
    /**
     * The send task body and the timed resets of the command bits run on this Handler. It is
     * created with the activity on the main thread, so its posts run on that thread.
     */
    Handler mHandler = new Handler();
    /**
     * Used only for the once-a-second recording clock updates, which keeps them apart from the
     * packet-building posts on mHandler.
     */
    Handler mHandler2 = new Handler();
    /**
     * True means the control layer is hidden and nothing is sent. Each on/off press flips it. The
     * touch areas, sendData and the VR-exit restore only act while it is false.
     */
    boolean ison = true;
    /**
     * True while mLineear is shown in place of the top button bar. While it is set, the on/off
     * button leaves mToplayout alone.
     */
    boolean isstart = false;
    /**
     * Starts true, so the first press of the no-head button sets b4 to 1 and the next press clears
     * it.
     */
    boolean isnohead = true;
    /**
     * True while the tilt listener is registered and the right rocker is disabled. onResume
     * registers the listener again from this flag after a pause.
     */
    boolean isgivter = false;
    /**
     * Index 0 to 2. It picks the 30/60/100 icon, and the send loop scales the right stick by 0.3,
     * 0.6 or 1.0. A press on 2 wraps back to 0.
     */
    int speed = 0;
    private boolean isRecoding = false;
    /**
     * Carries UI work posted from device callbacks, the broadcast receiver and voice results, plus
     * the AI frame loop and its timeouts.
     */
    private Handler handler = new Handler();
    private HnDevice hnDevice;
    /**
     * The single packet object that every input writes into. It holds flag bits b0 to b7, the
     * stick bytes thr, rudd, ail and ele, and duoji. sendData serializes it on each timer tick.
     */
    CarProtocol mCarprotocol = new CarProtocol();

    /**
     * Lets the layout-dependent setup in onWindowFocusChanged run only on the first focus gain.
     */
    boolean misfrist = true;

    //遥感切换
    private LinearLayout leftbtn;
    private RelativeLayout ll_rockerbutton_left;
    private RelativeLayout ll_rockerbutton_right;
    private boolean rockerRight;

    /**
     * Set by the draw button. While set, the send loop uses full stick scale whatever the speed
     * step.
     */
    boolean misdarwmodel = false;

    //灯光
    ImageView a15s_kongzhi_11;

    private HNListener hnListener;

    private Toast mToastShort;

    /**
     * rockerTop, rockerBottom, rockerLeft and rockerRight are each held for 2 s by a voice
     * command. While one is set, the send loop overwrites ail or ele with a fixed value.
     */
    private boolean rockerTop;
    private boolean rockerBottom;
    private boolean rockerLeft;

    /**
     * Replaced by each timersendTask call after the old timer is cancelled, so only one send loop
     * runs at a time.
     */
    public Timer mSendTimer;
    /**
     * Recording clock timer. It is created when recording starts and cancelled when it stops or
     * the screen is destroyed.
     */
    public Timer mCountTimeTask;
    /**
     * misspker tracks whether voice listening is on and only drives the mic button state. isrec is
     * not read in the shown code paths.
     */
    boolean misspker = false;
    boolean isrec = false;
    PocketSphinxPlugin mpockets;

    //陀螺仪
    private SensorManager mSensorManager;
    Sensor mOrientation;
    MySensorEventListener mySensorEventListener;

    /**
     * Roll is armed: the roll button was pressed and the send loop is waiting for a right-stick
     * push past 0.75.
     */
    boolean mBegainTrun = false;
    /**
     * True for the 300 ms in which the send loop forces ail or ele to an extreme in the chosen
     * roll direction.
     */
    boolean mstartTrun = false;
    /**
     * Roll direction: 1 is right, 2 is left, 3 is +y and 4 is -y on the right stick. 0 means none.
     */
    int forword = 0;
    //抖音
    TextView connectext;
    LinearLayout ll_douying;
    private TextView tv_douying;

    /**
     * isRight swaps the two rocker areas on first focus. isSave makes speed and the three trims
     * persist in preferences.
     */
    boolean isRight = false;
    boolean isSave = false;
    /**
     * Seconds of the current recording. It is reset to 0 by both showRecordingUI and
     * HideRecordingUI and increased by the count timer.
     */
    private static int recordTimeCount;
    TextView textViewlog;
    TextView tv_wifipower_show;
    /**
     * Last record bit seen in a status packet. It lets revDataHNSocketUDP react only to changes,
     * not to every packet.
     */
    int recordlast;
    private boolean isAi = false;
    /**
     * Index 0 to 4 into a15s_kongzhi_11_list. It also sets mydarw.detely.
     */
    private int a15s_kongzhi_11_flag = 0;
    private int[] a15s_kongzhi_11_list = new int[]{
            R.mipmap.a15s_kongzhi_11, R.mipmap.a15s_kongzhi_12,
            R.mipmap.a15s_kongzhi_13, R.mipmap.a15s_kongzhi_14,
            R.mipmap.a15s_kongzhi_15,};
    public ImageView iv_photo;
    /**
     * Reposts itself every 1000 ms, handing the latest decoded frame to aiThread. It is removed
     * from handler when AI is turned off or the screen closes.
     */
    Runnable runnableAi = new Runnable() {
        @Override
        public void run() {
            if (hnDevice!=null) {
                // Copies the bitmap currently held by hnDevice.hnSocketMjpegUDP into aiThread.
                // While hnDevice is null, nothing is copied but the loop keeps reposting.
                aiThread.bitmap = hnDevice.hnSocketMjpegUDP.bitmap;
            }
            handler.postDelayed(runnableAi, 1000);
        }
    };
    int send_ison_flag = 0;
    private AiThread aiThread;
    ImageView iv_dianchi;
    ImageView iv_wifi_state;
    private ImageButton a15s_yijiangxiajiang;
    /**
     * Tilt in the range -1 to 1, written by MySensorEventListener and read by the send loop only
     * while isgivter is set and the right rocker is not visible.
     */
    float sensorX = 0;
    float sensorY = 0;
    ImageView iv_photo_datoutie;
    private Myctrlbar mtrl_left;
    ImageView iv_talkphoto_show;
    private AudioDecoder audioDecoder;
    private LinearLayout ll_ai_tishi;
    /**
     * Set to 1 when a status packet shows the photo bit. The photo is taken when a later packet
     * shows the bit back at 0.
     */
    int talkphotolast = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置屏幕常亮
        setContentView(R.layout.activity_main);
        // These flags are read before InitView because InitView checks isSave to decide whether to
        // restore the saved speed.
        isRight = (boolean) SharedPreferencesUtil.getData("isRight", false);
        isSave = (boolean) SharedPreferencesUtil.getData("isSave", false);
        // InitView has to come before hnDevice.start, because start renders into mplay, which
        // InitView looks up.
        InitView();
        SetupPocketSphinx();
        iv_photo = findViewById(R.id.iv_photo);
        // 初始化界面，回调接口
        hnListener = new HNListener();
        // 获取单利三方库的调用类实例
        hnDevice = HnDevice.getInstance(this);
        hnDevice.startJLVideo(2);
        // Buffer count comes from the launching intent and is 0 when the extra is missing.
        hnDevice.setBufferNum(getIntent().getIntExtra("bufferNum",0));
        hnDevice.start(mplay, hnListener);
        //设置录像路径
        hnDevice.setSaveMediaPath(AppData.Path_Photo_Video_Save);
        hnDevice.setJlReversal(SettingsActivity.isFangzhuan);
        hnDevice.setSurfaceBg(getResources(), R.mipmap.aibg);
        // Sends the same pair of codes, 8 and 0x0A, that createHNTCPSusscced sends after a TCP
        // connection succeeds.
        hnDevice.hnTcpSend(8);
        hnDevice.hnTcpSend(0x0A);
        String ssid = com.privavio.hnmjpeg.utils.UIUtils.getConnectWifiSsid3(this);
        Log.d("ccc", "onCreate:ssid= "+ssid);
        //连接A10H或A10时，拍照尺寸设为3
        if (ssid.contains("SNAPTAIN-A10H-z") || ssid.contains("SNAPTAIN-A10-z")){
            hnDevice.setIsTalkPhotoSize(3);
        }
        // The classifier is prepared here, but the thread only starts when the AI button is
        // switched on.
        aiThread = new AiThread(this);
        aiThread.initClassifier();
        //设置监听
        UDPManger.getUdpManger().hnMjpegListener=hnListener;
    }

    //初始化控件和点击事件
    private void InitView() {
        mBtnImageDarwBtn = findViewById(R.id.darwline);
        mBtnImageVoiceBtn = findViewById(R.id.voicebtn);
        mydarw = findViewById(R.id.Darwbg);
        mydarw.setListener(MainActivity.this);
        mtitle = findViewById(R.id.title);
        mBg = findViewById(R.id.iv_beijing);
        mplay = findViewById(R.id.mplay);
        mtopbtn1 = findViewById(R.id.up_c);
        mtopbtn2 = findViewById(R.id.down_c);
        mleftbtn1 = findViewById(R.id.left_c);
        mleftbtn2 = findViewById(R.id.leftd_c);
        mrightbtn1 = findViewById(R.id.right_c);
        mrightbtn2 = findViewById(R.id.rightd_c);
        mySensorEventListener = new MySensorEventListener();
        mroolbtn = findViewById(R.id.roolcbtn);
        mdinggao = findViewById(R.id.dinggao);
        mLineear = findViewById(R.id.btnvir);
        mRelayout1 = findViewById(R.id.layoutsrv1);
        mRelayout2 = findViewById(R.id.layoutsrv2);
        mMainRelayout = findViewById(R.id.mainlayout);
        mMidlayout = findViewById(R.id.mid_layout);
        mFootlayout = findViewById(R.id.foot_layout);
        mLeftRockerBtn = findViewById(R.id.m_leftrockerbutton);
        mRightRockerBtn = findViewById(R.id.m_rightrockerbutton);
        mToplayout = findViewById(R.id.topbtn);
        mBackbtn = findViewById(R.id.back_btn);
        mPictruebtn = findViewById(R.id.picture_btn);
        mVoidebtn = findViewById(R.id.voide_btn);
        mPictrueorvoidebtn = findViewById(R.id.voidepictrue_btn);
        mSpeedbtn = findViewById(R.id.farm);
        mOnorOff = findViewById(R.id.onoroff_btn);
        mListstart = findViewById(R.id.list_btn);
        mupbtn = findViewById(R.id.up_btn);
        mVRbtn = findViewById(R.id.vr_btn);
        mNoheadbtn = findViewById(R.id.ai_nohead);
        mStopbtn = findViewById(R.id.ai_stop);
        mTuoluobtn = findViewById(R.id.gurty2);
        mRollbtn = findViewById(R.id.tuoluo1);
        mDownbtn = findViewById(R.id.down_btn);
        mvrbtn = findViewById(R.id.vr_btn1);
        mvrbtn2 = findViewById(R.id.vr_btn2);
        textViewlog = findViewById(R.id.logtext);
        tv_wifipower_show = findViewById(R.id.tv_wifipower_show);
        mleftctrl1 = findViewById(R.id.mtrl2);
        mRighttctrl1 = findViewById(R.id.mtrl);
        mRightctrl2 = findViewById(R.id.mtrl3);
        mCountdown = findViewById(R.id.countdown);
        modesize = findViewById(R.id.modesize);
        ll_rockerbutton_left = findViewById(R.id.ll_rockerbutton_left);
        ll_rockerbutton_right = findViewById(R.id.ll_rockerbutton_right);
        iv_dianchi = findViewById(R.id.iv_dianchi);
        iv_wifi_state = findViewById(R.id.iv_wifi_state);
        leftbtn = findViewById(R.id.leftbtn);
        mtrl_left = findViewById(R.id.mtrl_left);
        iv_photo_datoutie = findViewById(R.id.iv_photo_datoutie);
        tv_douying = findViewById(R.id.tv_douying);
        ll_douying = findViewById(R.id.ll_douying);
        a15s_kongzhi_11 = findViewById(R.id.a15s_kongzhi_11);
        iv_talkphoto_show = findViewById(R.id.iv_talkphoto_show);
        a15s_yijiangxiajiang = findViewById(R.id.a15s_yijiangxiajiang);
        ll_ai_tishi = findViewById(R.id.ll_ai_tishi);
        mBackbtn.setOnClickListener(this);
        mPictruebtn.setOnClickListener(this);
        mVoidebtn.setOnClickListener(this);
        mPictrueorvoidebtn.setOnClickListener(this);
        mSpeedbtn.setOnClickListener(this);
        mOnorOff.setOnClickListener(this);
        mListstart.setOnClickListener(this);
        mupbtn.setOnClickListener(this);
        mVRbtn.setOnClickListener(this);
        mNoheadbtn.setOnClickListener(this);
        mStopbtn.setOnClickListener(this);
        mTuoluobtn.setOnClickListener(this);
        mRollbtn.setOnClickListener(this);
        mDownbtn.setOnClickListener(this);
        mvrbtn.setOnClickListener(this);
        mvrbtn2.setOnClickListener(this);
        mroolbtn.setOnClickListener(this);
        mdinggao.setOnClickListener(this);
        //十字线的响应
        mtopbtn1.setOnClickListener(this);
        mtopbtn2.setOnClickListener(this);
        mleftbtn1.setOnClickListener(this);
        mleftbtn2.setOnClickListener(this);
        mrightbtn1.setOnClickListener(this);
        mrightbtn2.setOnClickListener(this);
        modesize.setOnClickListener(this);
        ll_douying.setOnClickListener(this);
        a15s_kongzhi_11.setOnClickListener(this);
        a15s_yijiangxiajiang.setOnClickListener(this);
        // One OnTouch instance serves both rocker areas and tells them apart by comparing the view
        // reference.
        OnTouch onTouch = new OnTouch();
        ll_rockerbutton_left.setOnTouchListener(onTouch);
        ll_rockerbutton_right.setOnTouchListener(onTouch);
        //速 度控制3个档位
        if (isSave) {
            speed = (int) SharedPreferencesUtil.getData("speed", 2);
        }
        if (speed == 0) {
            mSpeedbtn.setBackgroundResource(R.mipmap.a15s_kongzhisudu_30);
        } else if (speed == 1) {
            mSpeedbtn.setBackgroundResource(R.mipmap.a15s_kongzhisudu_60);
        } else if (speed == 2) {
            mSpeedbtn.setBackgroundResource(R.mipmap.a15s_kongzhisudu_100);
        }
        // Altitude-hold mode defaults to true. onWindowFocusChanged, the rocker touch-up handler
        // and the send loop all read it later.
        LauncherActivity.isDinggao = (boolean) SharedPreferencesUtil.getData("SP_SAVE_DINGGAO", true);

        //1.语音控制
        mBtnImageVoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips on every press. A press that turns voice on shows the hint title
                // for 5 s and starts listening. A press that turns it off stops the recognizer.
                misspker = !misspker;
                if (misspker) {
                    //开启语音控制
                    mtitle.setVisibility(View.VISIBLE);
                    start();
                    mBtnImageVoiceBtn.setBackgroundResource(R.mipmap.mic2);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //隐藏提示
                            mtitle.setVisibility(View.GONE);
                        }
                    }, 5000);

                } else {
                    mtitle.setVisibility(View.GONE);
                    stop();
                    mBtnImageVoiceBtn.setBackgroundResource(R.mipmap.mic);
                }
            }
        });
        mBtnImageDarwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips on every press, but the draw views only appear when the controls
                // are on (ison false). The send loop reads the flag either way.
                misdarwmodel = !misdarwmodel;
                if (misdarwmodel) {
                    //显示按键模式
                    if (!ison) {
                        mydarw.setVisibility(View.VISIBLE);
                        // The right rocker is made visible with alpha 0. The send loop then uses
                        // its offsets, which onSelected drives from the drawn path, without
                        // showing the stick.
                        mRightRockerBtn.setVisibility(View.VISIBLE);
                        mRightRockerBtn.setAlpha(0f);
                        mBtnImageDarwBtn.setBackgroundResource(R.mipmap.darw2);
                    }
                } else {
                    //显示触摸屏模式
                    mydarw.setVisibility(View.INVISIBLE);
                    // Clearing the drawn points keeps an old path from showing when draw mode is
                    // entered again.
                    mydarw.mMypointList.clear();
                    mRightRockerBtn.setVisibility(View.GONE);
                    mRightRockerBtn.setAlpha(1f);
                    mBtnImageDarwBtn.setBackgroundResource(R.mipmap.draw1);
                }
            }
        });
        // Starting in the hidden state matches ison being true, so the first on/off press shows
        // the controls.
        mOnorOff.setBackgroundResource(R.mipmap.a15s_kongzhi_off);
        mFootlayout.setVisibility(View.GONE);
        mleftctrl1.setVisibility(View.GONE);
        mRighttctrl1.setVisibility(View.GONE);
        mRightctrl2.setVisibility(View.GONE);
        mtopbtn1.setVisibility(View.GONE);
        mtopbtn2.setVisibility(View.GONE);
        mrightbtn1.setVisibility(View.GONE);
        mrightbtn2.setVisibility(View.GONE);
        mleftbtn1.setVisibility(View.GONE);
        mleftbtn2.setVisibility(View.GONE);
        iv_dianchi.setVisibility(View.GONE);
        iv_wifi_state.setVisibility(View.GONE);
        a15s_kongzhi_11.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                //返回键  ||返回到设置界面
                if (isRecoding) {
                    showToast(getString(R.string.stopvideo));
                } else {
                    finish();
                }
                break;
            case R.id.picture_btn:
                //拍照
                if (hnDevice.talkPhoto(true)) {
                    hnDevice.hnTcpSend(4);
                    showToastShort(getResources().getString(R.string.takephoto));
                    UIUtils.shootSound(this,MediaActionSound.SHUTTER_CLICK);
                } else {
                    showToastShort(getResources().getString(R.string.ConnectInformation));
                }
                break;
            case R.id.voide_btn:
                //录像
                toggleRecording();
                break;
            case R.id.voidepictrue_btn:
                //照片录像
                if (isRecoding) {
                    showToast(getString(R.string.stopvideo));
                } else {
                    Intent intent = new Intent(this, PhotoVideoChooseActivity.class);
                    // The photo/video browser gets the device's TF card status under the extra
                    // name isTF.
                    intent.putExtra("isTF", hnDevice.getTFCardStatus());
                    startActivity(intent);
                }
                break;
            case R.id.farm:
                //1.速度控制
                speed++;
                if (speed > 2) {
                    speed = 0;
                }
                if (speed == 0) {
                    mSpeedbtn.setBackgroundResource(R.mipmap.a15s_kongzhisudu_30);
                } else if (speed == 1) {
                    mSpeedbtn.setBackgroundResource(R.mipmap.a15s_kongzhisudu_60);
                } else if (speed == 2) {
                    mSpeedbtn.setBackgroundResource(R.mipmap.a15s_kongzhisudu_100);
                }
                if (isSave) {
                    SharedPreferencesUtil.putData("speed", speed);
                }
                break;
            case R.id.onoroff_btn:
                //开关键
                if (ison) {
                    mOnorOff.setBackgroundResource(R.mipmap.a15s_kongzhi_on);
                    mFootlayout.setVisibility(View.VISIBLE);
                    mleftctrl1.setVisibility(View.VISIBLE);
                    mRighttctrl1.setVisibility(View.VISIBLE);
                    mRightctrl2.setVisibility(View.VISIBLE);
                    mtopbtn1.setVisibility(View.VISIBLE);
                    mtopbtn2.setVisibility(View.VISIBLE);
                    mrightbtn1.setVisibility(View.VISIBLE);
                    mrightbtn2.setVisibility(View.VISIBLE);
                    mleftbtn1.setVisibility(View.VISIBLE);
                    mleftbtn2.setVisibility(View.VISIBLE);
                    mroolbtn.setVisibility(View.VISIBLE);
                    iv_dianchi.setVisibility(View.VISIBLE);
                    iv_wifi_state.setVisibility(View.VISIBLE);
                    mBtnImageVoiceBtn.setVisibility(View.VISIBLE);
                    mBtnImageDarwBtn.setVisibility(View.VISIBLE);
                    a15s_kongzhi_11.setVisibility(View.VISIBLE);
                    // The top bar is only shown or hidden here while the list button has not
                    // replaced it with mLineear.
                    if (!isstart) {
                        mToplayout.setVisibility(View.VISIBLE);
                    }
                    hnDevice.hnTcpSend(23);
                } else {
                    mOnorOff.setBackgroundResource(R.mipmap.a15s_kongzhi_off);
                    mFootlayout.setVisibility(View.GONE);
                    mleftctrl1.setVisibility(View.GONE);
                    mRighttctrl1.setVisibility(View.GONE);
                    mRightctrl2.setVisibility(View.GONE);
                    mtopbtn1.setVisibility(View.GONE);
                    mtopbtn2.setVisibility(View.GONE);
                    mrightbtn1.setVisibility(View.GONE);
                    mrightbtn2.setVisibility(View.GONE);
                    mleftbtn1.setVisibility(View.GONE);
                    mleftbtn2.setVisibility(View.GONE);
                    iv_dianchi.setVisibility(View.GONE);
                    iv_wifi_state.setVisibility(View.GONE);
                    a15s_kongzhi_11.setVisibility(View.GONE);
                    if (!isstart) {
                        mToplayout.setVisibility(View.GONE);
                    }
                    hnDevice.hnTcpSend(24);
                }
                ison = !ison;
                break;
            case R.id.list_btn:
                //切换顶部按键栏的显示
                if (isstart) {
                    mLineear.setVisibility(View.INVISIBLE);
                    mToplayout.setVisibility(View.VISIBLE);
                } else {
                    mLineear.setVisibility(View.VISIBLE);
                    mToplayout.setVisibility(View.GONE);
                }
                // isstart flips after the views change, so the first press shows mLineear and
                // hides the top bar.
                isstart = !isstart;
                break;
            case R.id.ai_nohead:
                //无头模式
                if (isnohead) {
                    mNoheadbtn.setBackgroundResource(R.mipmap.nohead2);
                    mCarprotocol.b4 = 1;
                } else {
                    mNoheadbtn.setBackgroundResource(R.mipmap.nohead1);
                    mCarprotocol.b4 = 0;
                }
                isnohead = !isnohead;
                break;
            case R.id.ai_stop:
                // b2 is held at 1 for 1 s. Each press posts its own reset, so with presses at 0 s
                // and 0.5 s the bit is cleared at 1.0 s, before the second second is up.
                mCarprotocol.b2 = 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCarprotocol.b2 = 0;
                    }
                }, 1000);
                break;
            case R.id.gurty2:
                //陀螺仪
                if (isgivter) {
                    // mSensorManager is first assigned in onResume, so this handler depends on the
                    // activity having resumed. Turning tilt off re-enables the right rocker and
                    // re-centres its offsets.
                    mSensorManager.unregisterListener(mySensorEventListener);
                    mRightRockerBtn.setEnabled(true);
                    mTuoluobtn.setBackgroundResource(R.mipmap.gurty2);
                    mRightRockerBtn.setmOffsetx(0);
                    mRightRockerBtn.setmOffsety(0);
                } else {
                    // Turning tilt on disables the right rocker. The send loop reads sensorX and
                    // sensorY only while that rocker is not visible.
                    mSensorManager.registerListener(mySensorEventListener, mOrientation, SensorManager.SENSOR_DELAY_GAME);
                    mRightRockerBtn.setEnabled(false);
                    mTuoluobtn.setBackgroundResource(R.mipmap.girty1);
                }
                isgivter = !isgivter;
                break;
            case R.id.tuoluo1:
                // b7 is held for 3 s. After that, all three trims return to step 10, the no-trim
                // value that the send loop maps to an offset of 0.
                mCarprotocol.b7 = 1;
                //发送3秒后关闭，并复位微调
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCarprotocol.b7 = 0;
                        mRollbtn.setBackgroundResource(R.mipmap.tuoluo1);
                        mleftctrl1.setcutnum(10);
                        mRighttctrl1.setcutnum(10);
                        mRightctrl2.setcutnum(10);
                    }
                }, 3000);
                mRollbtn.setBackgroundResource(R.mipmap.tuoluo);
                break;
            case R.id.vr_btn:
                // VR mode hides the control layout and overlay icons, tells hnDevice to render in
                // VR, and shows two exit buttons.
                mMainRelayout.setVisibility(View.GONE);
                mroolbtn.setVisibility(View.INVISIBLE);
                mBtnImageVoiceBtn.setVisibility(View.INVISIBLE);
                mBtnImageDarwBtn.setVisibility(View.INVISIBLE);
                iv_dianchi.setVisibility(View.INVISIBLE);
                iv_wifi_state.setVisibility(View.INVISIBLE);
                a15s_kongzhi_11.setVisibility(View.INVISIBLE);
                mFootlayout.setVisibility(View.INVISIBLE);
                hnDevice.setIsVR(true);
                mvrbtn.setVisibility(View.VISIBLE);
                mvrbtn2.setVisibility(View.VISIBLE);
                break;
            case R.id.vr_btn1:
                hnDevice.setIsVR(false);
                mvrbtn.setVisibility(View.GONE);
                mvrbtn2.setVisibility(View.GONE);
                mMainRelayout.setVisibility(View.VISIBLE);
                mroolbtn.setVisibility(View.VISIBLE);
                mBtnImageVoiceBtn.setVisibility(View.VISIBLE);
                mBtnImageDarwBtn.setVisibility(View.VISIBLE);
                // The overlay icons and foot bar come back only if the controls were on, matching
                // the state before VR was entered.
                if (!ison) {
                    iv_dianchi.setVisibility(View.VISIBLE);
                    iv_wifi_state.setVisibility(View.VISIBLE);
                    a15s_kongzhi_11.setVisibility(View.VISIBLE);
                    mFootlayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.vr_btn2:
                hnDevice.setIsVR(false);
                mMainRelayout.setVisibility(View.VISIBLE);
                mroolbtn.setVisibility(View.VISIBLE);
                mvrbtn.setVisibility(View.GONE);
                mvrbtn2.setVisibility(View.GONE);
                mBtnImageVoiceBtn.setVisibility(View.VISIBLE);
                mBtnImageDarwBtn.setVisibility(View.VISIBLE);
                if (!ison) {
                    iv_dianchi.setVisibility(View.VISIBLE);
                    iv_wifi_state.setVisibility(View.VISIBLE);
                    a15s_kongzhi_11.setVisibility(View.VISIBLE);
                    mFootlayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.roolcbtn:
                //翻滚
                mBegainTrun = !mBegainTrun;
                if (mBegainTrun) {
                    mCarprotocol.b6 = 1;
                    //5秒后关闭
                    mroolbtn.setBackgroundResource(R.mipmap.roolc1);
                    rotatingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mBegainTrun = false;
                            mroolbtn.setBackgroundResource(R.mipmap.roolc2);
                            forword = 0;
                            mCarprotocol.b6 = 0;
                        }
                    };
                    // If no stick push starts the roll within 5 s, this runnable disarms it. When
                    // the send loop does start a roll, it removes this callback.
                    mHandler.postDelayed(rotatingRunnable, 5000);
                } else {
                    mHandler.removeCallbacks(rotatingRunnable);
                    mroolbtn.setBackgroundResource(R.mipmap.roolc2);
                    forword = 0;
                    mCarprotocol.b6 = 0;
                }
                break;
            case R.id.dinggao:
                //ai
                isAi = !isAi;
                // Turning AI off stops the thread and the 1 s frame loop. Turning it on starts
                // both and shows the hint row for 3 s.
                if (!isAi) {
                    //关闭ai
                    mdinggao.setBackgroundResource(R.mipmap.uav_shoushi_f);
                    aiThread.stopRunning();
                    handler.removeCallbacks(runnableAi);
                } else {
                    mdinggao.setBackgroundResource(R.mipmap.uav_shoushi_n);
                    //开启ai
                    aiThread.start();
                    handler.post(runnableAi);
                    ll_ai_tishi.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_ai_tishi.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
                break;
            case R.id.up_btn:
                //上升
                mCarprotocol.b0 = 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCarprotocol.b0 = 0;
                    }
                }, 1000);
                break;
            case R.id.down_btn:
                // b1 is pulsed for 1 s, as the voice landing command does.
                mCarprotocol.b1 = 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCarprotocol.b1 = 0;
                    }
                }, 1000);
                break;
            case R.id.up_c:
                // The six cross buttons step a trim bar. Up/down affects mRighttctrl1, and
                // left/right affects mleftctrl1 or mRightctrl2. The send loop reads the new step
                // on its next tick.
                mRighttctrl1.setUporDown(true);
                break;
            case R.id.down_c:
                mRighttctrl1.setUporDown(false);
                break;
            case R.id.left_c:
                mleftctrl1.setLeftorRight(true);
                break;
            case R.id.leftd_c:
                mleftctrl1.setLeftorRight(false);
                break;
            case R.id.right_c:
                mRightctrl2.setLeftorRight(true);
                break;
            case R.id.rightd_c:
                mRightctrl2.setLeftorRight(false);
                break;
            case R.id.a15s_kongzhi_11:
                //灯光
                a15s_kongzhi_11_flag++;
                // The index runs 0 to 4 and wraps. detely becomes (index+1)*240, for example index
                // 2 gives 720.
                if (a15s_kongzhi_11_flag >= 5){
                    //回到第一档
                    a15s_kongzhi_11_flag = 0;
                }
                a15s_kongzhi_11.setBackgroundResource(a15s_kongzhi_11_list[a15s_kongzhi_11_flag]);
                mydarw.detely = (a15s_kongzhi_11_flag + 1) * 240;
                break;
            case R.id.modesize:
                // Size mode 1 sends code 2, and any other mode sends code 1. Code 0x10 follows.
                // The label is updated later, when code 5 comes back in revDataHNSocketTCP.
                if (hnDevice.getWifiSizeMode() == 1) {
                    hnDevice.hnTcpSend(2);
                } else {
                    hnDevice.hnTcpSend(1);
                }
                hnDevice.hnTcpSend(0x10);
                break;
            case R.id.a15s_yijiangxiajiang:
                //一键降落,在解锁状态下代表锁定
                mCarprotocol.b5 =  mCarprotocol.b5 == 0 ? 1 : 0;
                mCarprotocol.b4 = mCarprotocol.b5;
                if (mCarprotocol.b5 == 1){
                    a15s_yijiangxiajiang.setBackgroundResource(R.mipmap.a15s_xiajiang_n);
                }else {
                    a15s_yijiangxiajiang.setBackgroundResource(R.mipmap.a15s_xiajiang_f);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds and sends the control packet on a fixed period. Each tick reads both rockers, the
     * three trim bars, the speed step, tilt, voice flags and the roll state, then writes
     * mCarprotocol.
     */
    public void timersendTask() {
        // Cancelling first keeps repeated onResume calls from running two send loops against the
        // same packet.
        clancsendtimerTask();
        //定时发送控制数据
        mSendTimer = new Timer();
        TimerTask mHearttask = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread only posts here, so views and mCarprotocol are read and written
                // on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //保存微调值
                        if (isSave) {
                            SharedPreferencesUtil.putData("left1", mleftctrl1.getcutnum());
                            SharedPreferencesUtil.putData("right1", mRighttctrl1.getcutnum());
                            SharedPreferencesUtil.putData("right2", mRightctrl2.getcutnum());
                        }
                        int nachavalueM1 = 0;
                        int nachavalueM2 = 0;
                        int nachavalueM4 = 0;
                        //解决PWM问题，M1最大和最小
                        if (mleftctrl1.getcutnum() == 9 || mleftctrl1.getcutnum() == 11) {
                            nachavalueM1 = (mleftctrl1.getcutnum() - 10) * 5;
                        } else {
                            if (mleftctrl1.getcutnum() == 10) {
                                nachavalueM1 = (mleftctrl1.getcutnum() - 10) * 4;
                            } else if (mleftctrl1.getcutnum() > 10) {
                                nachavalueM1 = (mleftctrl1.getcutnum() - 10) * 4 + 1;
                            } else {
                                nachavalueM1 = (mleftctrl1.getcutnum() - 10) * 4 - 1;
                            }
                        }
                        // Same mapping with the sign reversed, so step 12 gives -9 and step 8
                        // gives 9.
                        if (mRighttctrl1.getcutnum() == 9 || mRighttctrl1.getcutnum() == 11) {
                            nachavalueM2 = (10 - mRighttctrl1.getcutnum()) * 5;
                        } else {
                            if (mRighttctrl1.getcutnum() == 10) {
                                nachavalueM2 = (10 - mRighttctrl1.getcutnum()) * 4;
                            } else if (mRighttctrl1.getcutnum() > 10) {
                                nachavalueM2 = (10 - mRighttctrl1.getcutnum()) * 4 - 1;
                            } else {
                                nachavalueM2 = (10 - mRighttctrl1.getcutnum()) * 4 + 1;
                            }
                        }
                        if (mRightctrl2.getcutnum() == 9 || mRightctrl2.getcutnum() == 11) {
                            nachavalueM4 = (mRightctrl2.getcutnum() - 10) * 5;
                        } else {
                            if (mRightctrl2.getcutnum() == 10) {
                                nachavalueM4 = (mRightctrl2.getcutnum() - 10) * 4;
                            } else if (mRightctrl2.getcutnum() > 10) {
                                nachavalueM4 = (mRightctrl2.getcutnum() - 10) * 4 + 1;
                            } else {
                                nachavalueM4 = (mRightctrl2.getcutnum() - 10) * 4 - 1;
                            }
                        }

                        float rightorbig = 1f;
                        //解决遥感和双摇感的差别
                        if (misdarwmodel) {
                            rightorbig = 1f;
                        } else {
                            // Speed 0 gives 0.3, so a right stick at 228 on x gives (100*0.3)+128
                            // = 158 before trim. At speed 2 the same stick gives 228.
                            if (speed == 0) {
                                rightorbig = 0.3f;
                            } else if (speed == 1) {
                                rightorbig = 0.6f;
                            } else if (speed == 2) {
                                rightorbig = 1f;
                            }
                        }
                        int m = mLeftRockerBtn.getmOffsety();
                        // Throttle and rudder use the left stick offsets as they are, around the
                        // centre 128. Rudder adds the M1 trim offset.
                        int thr = (m - 128) * 1 + 128;
                        int rudd = (mLeftRockerBtn.getmOffsetx() - 128) * 1 + 128 + nachavalueM1;
                        //=============
                        int ail = (int) (((mRightRockerBtn.getmOffsetx() - 128) * rightorbig) + 128 + nachavalueM4);
                        int ele = (int) (((mRightRockerBtn.getmOffsety() - 128) * rightorbig) + 128 + nachavalueM2);
                        // Clamping to 0..255 before the byte casts below matters: for example
                        // (byte)256 would wrap to 0 instead of staying high.
                        if (rudd > 255) {
                            rudd = 255;
                        }
                        if (rudd < 0) {
                            rudd = 0;
                        }
                        if (ail > 255) {
                            ail = 255;
                        }
                        if (ail < 0) {
                            ail = 0;
                        }
                        if (ele > 255) {
                            ele = 255;
                        }
                        if (ele < 0) {
                            ele = 0;
                        }
                        // A roll starts only while armed and the right rocker is visible. Its x or
                        // y float value must reach ±0.75. The y checks come last, so a diagonal
                        // push past both thresholds rolls along y.
                        if (mBegainTrun && mRightRockerBtn.getVisibility() == View.VISIBLE) {
                            Log.d("mainactivity", "mBegainTrun=" + mBegainTrun + " x=" + mRightRockerBtn.getxflaotvalue() + " y=" + mRightRockerBtn.getyflaotvalue());
                            if (mRightRockerBtn.getxflaotvalue() >= (0.75)) {
                                forword = 1;
                                mstartTrun = true;
                            }
                            if (mRightRockerBtn.getxflaotvalue() <= (-0.75)) {
                                forword = 2;
                                mstartTrun = true;
                            }
                            if (mRightRockerBtn.getyflaotvalue() >= (0.75)) {
                                forword = 3;
                                mstartTrun = true;
                            }
                            if (mRightRockerBtn.getyflaotvalue() <= (-0.75)) {
                                forword = 4;
                                mstartTrun = true;
                            }
                            if (mstartTrun) {
                                Log.d("mainactivity", "开始翻滚");
                                mBegainTrun = false;
                                // Once started, the armed flag clears so only one 300 ms roll
                                // runs. The 5 s disarm timer is dropped, and b6 stays 1 until this
                                // reset fires.
                                mCarprotocol.b6 = 1;
                                mHandler.removeCallbacks(rotatingRunnable);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("mainactivity", "结束翻滚");
                                        mCarprotocol.b6 = 0;
                                        mstartTrun = false;
                                        forword = 0;
                                        mroolbtn.setBackgroundResource(R.mipmap.roolc2);
                                    }
                                }, 300);
                            }
                        }
                        // During a roll, the roll axis is forced to 0 or 255 and the trim steps
                        // below are skipped.
                        if (mstartTrun) {
                            if (forword == 1) {
                                ail = 255;
                            }
                            if (forword == 2) {
                                ail = 0;
                            }
                            if (forword == 3) {
                                ele = 255;
                            }
                            if (forword == 4) {
                                ele = 0;
                            }
                            if (mLeftRockerBtn.getVisibility() == View.VISIBLE) {
                                mCarprotocol.thr = (byte) (thr);
                                mCarprotocol.rudd = (byte) (rudd);
                            } else {
                                // (byte)-128 is 0x80, unsigned 128, the same centre the stick math
                                // uses. A hidden left rocker therefore sends neutral throttle and
                                // rudder.
                                mCarprotocol.thr = (byte) (-128);
                                mCarprotocol.rudd = (byte) (-128);
                            }
                            mCarprotocol.ail = (byte) (ail);
                            mCarprotocol.ele = (byte) (ele);
                        } else {
                            if (mLeftRockerBtn.getVisibility() == View.VISIBLE) {
                                mCarprotocol.thr = (byte) (thr);
                                mCarprotocol.rudd = (byte) (rudd);
                            } else {
                                mCarprotocol.thr = (byte) (-128);
                                mCarprotocol.rudd = (byte) (-128);
                            }
                            // Outside altitude-hold mode, throttle comes from the left stick even
                            // while that rocker is hidden, so releasing it does not reset the
                            // throttle.
                            if (!LauncherActivity.isDinggao){
                                mCarprotocol.thr = (byte) (thr);
                            }
                            if (mRightRockerBtn.getVisibility() == View.VISIBLE) {
                                mCarprotocol.ail = (byte) (ail);
                                mCarprotocol.ele = (byte) (ele);
                            } else {
                                if (isgivter) {
                                    // Tilt maps to 128 ± 127, so sensorY 0.5 gives 191 and sensorY
                                    // 1 gives 255. sensorX 1 gives 1, which the next lines turn
                                    // into 0 so full tilt reaches the bottom of the range.
                                    mCarprotocol.ail = (byte) (128 + sensorY * 127);
                                    mCarprotocol.ele = (byte) (128 - sensorX * 127);
                                    mCarprotocol.ail = mCarprotocol.ail == 1 ? 0 : mCarprotocol.ail;
                                    mCarprotocol.ele = mCarprotocol.ele == 1 ? 0 : mCarprotocol.ele;
                                } else {
                                    mCarprotocol.ail = (byte) (-128);
                                    mCarprotocol.ele = (byte) (-128);
                                }
                            }
                            // Voice commands override the stick. 78 is below centre, while -78 as
                            // a byte is unsigned 178, above it. These values hold for the 2 s the
                            // flag is set.
                            if (rockerLeft) {
                                mCarprotocol.ail = 50 + 28;
                            }
                            if (rockerRight) {
                                mCarprotocol.ail = -50 + (-28);
                            }
                            if (rockerTop) {
                                mCarprotocol.ele = -50 + (-28);
                            }
                            if (rockerBottom) {
                                mCarprotocol.ele = 50 + 28;
                            }

                            //无符号相加
                            if ((mCarprotocol.rudd & 0xff) + (mleftctrl1.getcutnum() - 10) * 4 > 255) {
                                mCarprotocol.rudd = -1;
                            } else if ((mCarprotocol.rudd & 0xff) + (mleftctrl1.getcutnum() - 10) * 4 < 0) {
                                mCarprotocol.rudd = 0;
                            } else {
                                mCarprotocol.rudd = (byte) (mCarprotocol.rudd + (mleftctrl1.getcutnum() - 10) * 4);
                            }
                            if ((mCarprotocol.ail & 0xff) + (mRightctrl2.getcutnum() - 10) * 4 > 255) {
                                mCarprotocol.ail = -1;
                            } else if ((mCarprotocol.ail & 0xff) + (mRightctrl2.getcutnum() - 10) * 4 < 0) {
                                mCarprotocol.ail = 0;
                            } else {
                                mCarprotocol.ail = (byte) (mCarprotocol.ail + (mRightctrl2.getcutnum() - 10) * 4);
                            }

                            // Elevator trim is subtracted rather than added, matching the sign
                            // reversal used for nachavalueM2.
                            if ((mCarprotocol.ele & 0xff) - (mRighttctrl1.getcutnum() - 10) * 4 > 255) {
                                mCarprotocol.ele = -1;
                            } else if ((mCarprotocol.ele & 0xff) - (mRighttctrl1.getcutnum() - 10) * 4 < 0) {
                                mCarprotocol.ele = 0;
                            } else {
                                mCarprotocol.ele = (byte) (mCarprotocol.ele - (mRighttctrl1.getcutnum() - 10) * 4);
                            }
                        }
                        // duoji is (20 - step) * 5 from the left trim bar, so step 20 gives 0 and
                        // step 16 gives 20.
                        mCarprotocol.duoji = (byte) ((20 - mtrl_left.getcutnum()) * 5);
                        // The packet is built on every tick, but it is only sent while the
                        // controls are switched on.
                        if (!ison) {
                            sendData();
                        }

                    }
                });
            }
        };
        // The first tick comes after 500 ms, then one every 60 ms, about 16 packets a second.
        mSendTimer.schedule(mHearttask, 500, 60);
    }

    public void clancsendtimerTask() {
        if (mSendTimer != null) {
            mSendTimer.cancel();
        }
    }

    /**
     * Drives the recording clock. Ticks start 1 s after the call and repeat each second, and each
     * one posts the increment and the new label to mHandler2.
     */
    public void timercountTask() {
        clanccounttimerTask();
        //录像计时
        mCountTimeTask = new Timer();
        TimerTask mCounttask = new TimerTask() {
            @Override
            public void run() {
                mHandler2.post(new Runnable() {
                    @Override
                    public void run() {
                        recordTimeCount++;
                        mCountdown.setText(formatTime(recordTimeCount));
                    }
                });
            }
        };
        // A Timer cannot be rescheduled after cancel, which is why a new Timer is made on each
        // start after the old one is cancelled.
        mCountTimeTask.schedule(mCounttask, 1000, 1000);
    }

    public void clanccounttimerTask() {
        if (mCountTimeTask != null) {
            mCountTimeTask.cancel();
        }
    }

    public void sendData() {
        // Serializes the current packet state, passing hnDevice.isMjpeg to Getdata, and hands the
        // bytes to UDPManger.
        UDPManger.getUdpManger().SendData(mCarprotocol.Getdata(hnDevice.isMjpeg));
    }

    /**
     * Changes the locale on this Resources configuration. Text that is already inflated keeps its
     * old strings until it is loaded again.
     */
    private void setLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    @Override
    protected void onResume() {
        // scale is refreshed before super.onResume, and the video is resumed when the device
        // instance exists.
        getWindDisplay();
        if (hnDevice!=null){
            hnDevice.Resume();
        }
        super.onResume();
        mSensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ORIENTATION gives azimuth, pitch and roll in degrees, which MySensorEventListener
        // reads from values[1] and values[2].
        mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (isgivter) {
            mSensorManager.registerListener(mySensorEventListener, mOrientation, SensorManager.SENSOR_DELAY_GAME);
        }
        // A new send loop starts on each resume. timersendTask cancels any earlier one first.
        timersendTask();
        IntentFilter intentFilter = new IntentFilter("com.privavio.shift.ai.photo");
        intentFilter.addAction("com.privavio.shift.ai.video");
        // From Android 13, a receiver registered at runtime can be flagged. RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps out of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    @Override
    protected void onPause() {
        if (hnDevice!=null){
            hnDevice.Pause();
        }
        super.onPause();
        // The gyro listener is removed on pause; isgivter keeps its value, so onResume adds it
        // back.
        mSensorManager.unregisterListener(mySensorEventListener);
        // Pairs with the registration in onResume, so the receiver is only active while the screen
        // is in the foreground.
        unregisterReceiver(broadcastReceiver);
        if (mpockets != null) {
            mpockets.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled before the device is released, so no tick posts work that
        // would read hnDevice after release.
        clancsendtimerTask();
        clanccounttimerTask();
        // Gesture mode ends with the screen, as when it is switched off.
        if (isAi) {
            aiThread.stopRunning();
            handler.removeCallbacks(runnableAi);
        }
        if (hnDevice!=null){
            hnDevice.release();
        }
        super.onDestroy();
    }

    public void getWindDisplay() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, 240 dpi gives 0.8, while 320 and 560 dpi both give 1.
        int density = dm.densityDpi;
        if (density < 300) {
            scale = 0.8f;
        } else if (density < 500 && density >= 300) {
            scale = 1f;
        } else {
            scale = 1f;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Deferred to the first focus gain because the rocker areas need their laid-out positions,
        // which are not known in onCreate.
        if (misfrist) {
            misfrist = false;
            if (!LauncherActivity.isDinggao){
                mLeftRockerBtn.sertype(true);
                mLeftRockerBtn.setrelayoffsety(0);
            }
            // Saved trims load only when isSave is set; a missing key gives 10, the step of no trim.
            if (isSave) {
                int left1 = (int) SharedPreferencesUtil.getData("left1", 10);
                mleftctrl1.setcutnum(left1);
                int right1 = (int) SharedPreferencesUtil.getData("right1", 10);
                mRighttctrl1.setcutnum(right1);
                int right2 = (int) SharedPreferencesUtil.getData("right2", 10);
                mRightctrl2.setcutnum(right2);
            }
            // In altitude-hold mode the up, down and stop buttons appear. Otherwise they are
            // hidden and the left rocker works in the other type.
            if (LauncherActivity.isDinggao) {
                //定高模式采用双摇杆
                mupbtn.setVisibility(View.VISIBLE);
                mDownbtn.setVisibility(View.VISIBLE);
                mStopbtn.setVisibility(View.VISIBLE);
                mLeftRockerBtn.sertype(false);
            } else {
                //非定高模式下采用键盘模式
                mupbtn.setVisibility(View.GONE);
                mDownbtn.setVisibility(View.GONE);
                mStopbtn.setVisibility(View.GONE);
                mLeftRockerBtn.sertype(true);
            }
            if (isRight) {
                //1.交换坐标
                int myleftx = (int) ll_rockerbutton_left.getX();
                int myrefty = (int) ll_rockerbutton_left.getY();
                int myrightx = (int) ll_rockerbutton_right.getX();
                int mywrighty = (int) ll_rockerbutton_right.getY();
                ll_rockerbutton_left.setX(myrightx);
                ll_rockerbutton_left.setY(mywrighty);
                ll_rockerbutton_right.setX(myleftx);
                ll_rockerbutton_right.setY(myrefty);
                mToplayout.setX(0);
                mLeftRockerBtn.setDrawable(false);
                mRightRockerBtn.setDrawable(true);
            }
        }
        // Runs on every focus change, because the system bars can come back while the window is
        // unfocused.
        hideBottomUIMenu();
    }

    public void showToastShort(String text) {
        // One Toast is reused, so quick calls replace its text instead of queuing several
        // messages.
        if (mToastShort != null) {
            mToastShort.setText(text);
        } else {
            mToastShort = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            mToastShort.setGravity(Gravity.CENTER_HORIZONTAL, 50, -150);
        }
        mToastShort.show();
    }

    private void showRecordingUI() {
        // The counter restarts at 0 so the clock begins at 00:00 for each recording.
        recordTimeCount = 0;
        mCountdown.setVisibility(View.VISIBLE);
    }

    private void HideRecordingUI() {
        recordTimeCount = 0;
        mCountdown.setText("00:00");
        mCountdown.setVisibility(View.INVISIBLE);
    }

    private String formatTime(int counter) {
        String text;
        // Up to 3600 seconds gives mm:ss, for example 125 shows 02:05, and 3600 itself shows
        // 60:00. Above that the format is hh:mm:ss, so 3661 shows 01:01:01.
        if (counter > 3600) {
            int hour = counter / 3600;
            int minute = counter % 3600 / 60;
            int second = counter % 3600 % 60;
            text = String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            int minute = counter / 60;
            int second = counter % 60;
            text = String.format("%02d:%02d", minute, second);
        }
        return text;
    }

    void SetupPocketSphinx() {
        mpockets = PocketSphinxPlugin.getInstance();
        mpockets.setmCon(this);
        // Prepares the recognizer with "en". Listening itself only starts from the voice button
        // through start().
        mpockets.runRecognizerSetup("en");
    }

    public void start() {
        mpockets.startListening();
    }

    public void stop() {
        mpockets.stop();
    }

    /**
     * Handles a recognized phrase on the main thread through handler. Take-off and landing pulse
     * b0 or b1 for 1 s, direction words hold a voice flag and a 0.4 rocker offset for 2 s, and a
     * few phrases are ignored. Every result, matched or not, is shown as a toast.
     */
    public void OnSphinxResult(final String result) {
        Log.d("ccc", "OnSphinxResult: " + result);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result.equals("起飞") || result.equals("一键起飞") || result.equals("take off") || result.equals("TAKE OFF")) {
                    //起飞
                    mCarprotocol.b0 = 1;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCarprotocol.b0 = 0;
                        }
                    }, 1000);
                } else if (result.equals("降落") || result.equals("一键降落") || result.equals("landing") || result.equals("LANDING")) {
                    //降落
                    mCarprotocol.b1 = 1;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCarprotocol.b1 = 0;
                        }
                    }, 1000);
                } else if (result.equals("停止") || result.equals("紧急停止") || result.equals("stop") || result.equals("高一点") || result.equals("equals") || result.equals("低一点") || result.equals("lower")) {
                    //这些指令不做处理
                } else if (result.equals("向前") || result.equals("forward") || result.equals("FORWARD")) {
                    // The right rocker is made visible so its offset counts. The voice flag then
                    // overrides ele in the send loop until the 2 s reset hides the rocker again.
                    rockerTop = true;
                    mRightRockerBtn.setmOffsety(-0.4f);
                    mRightRockerBtn.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rockerTop = false;
                            mRightRockerBtn.setmOffsety(0);
                            mRightRockerBtn.setVisibility(View.GONE);
                        }
                    }, 2000);
                } else if (result.equals("向左") || result.equals("left") || result.equals("LEFT")) {
                    rockerLeft = true;
                    mRightRockerBtn.setmOffsetx(-0.4f);
                    mRightRockerBtn.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rockerLeft = false;
                            mRightRockerBtn.setmOffsetx(0);
                            mRightRockerBtn.setVisibility(View.GONE);
                        }
                    }, 2000);
                } else if (result.equals("向后") || result.equals("backward") || result.equals("BACKWARD")) {
                    rockerBottom = true;
                    mRightRockerBtn.setmOffsety(0.4f);
                    mRightRockerBtn.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rockerBottom = false;
                            mRightRockerBtn.setmOffsety(0);
                            mRightRockerBtn.setVisibility(View.GONE);
                        }
                    }, 2000);
                } else if (result.equals("向右") || result.equals("right") || result.equals("RIGHT")) {
                    rockerRight = true;
                    mRightRockerBtn.setmOffsetx(0.4f);
                    mRightRockerBtn.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rockerRight = false;
                            mRightRockerBtn.setmOffsetx(0);
                            mRightRockerBtn.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
                showToastShort(result);
            }
        });
    }

    @Override
    public void onSelected(double angle) {
        // While the draw view reports that it is running, the drawn angle steers the right rocker.
        // Otherwise the rocker is re-centred.
        if (DarwView.isRun) {
            mRightRockerBtn.setange(angle);
        } else {
            mRightRockerBtn.setmOffsetx(0);
            mRightRockerBtn.setmOffsety(0);
        }

    }

    @Override
    public void onmyStop() {
        // Called when drawing stops. Re-centring the right rocker sends neutral aileron and
        // elevator on the next tick.
        mRightRockerBtn.setmOffsetx(0);
        mRightRockerBtn.setmOffsety(0);
    }

    //方向传感器监听，陀螺仪模式下控制方向
    class MySensorEventListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Pitch b and roll c are in degrees. For example, c = 30 gives sensorX 30/90/0.75 ≈
            // 0.44, and b = -45 gives sensorY ≈ 0.67.
            float b = event.values[1];
            float c = event.values[2];
            // Values are updated only while pitch is strictly between -85 and 85. Beyond that, the
            // last sensorX and sensorY stay in use.
            if (b > -85 && b < 85) {
                sensorX = c / 90 / 0.75f;
                sensorY = -b / 90 / 0.75f;
                // Anything past 0.9 snaps to full scale, so c = 61 (≈ 0.90) and c = 80 (≈ 1.19)
                // both become 1.
                if (sensorY > 0.9) {
                    sensorY = 1;
                }
                if (sensorY <= -0.9) {
                    sensorY = -1;
                }
                if (sensorX > 0.9) {
                    sensorX = 1;
                }
                if (sensorX <= -0.9) {
                    sensorX = -1;
                }
            }
            Log.d("mymessage","b ="+b+"c="+c);
            Log.d("mymessage","sensorX ="+sensorX +"sensorY="+sensorY);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    //摇杆区域触摸处理
    class OnTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Touches are ignored while the controls are hidden, but they are still consumed by
            // the return true at the end.
            if (!ison) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //按下时把摇杆移到手指位置
                    if (view == ll_rockerbutton_left) {
                        mLeftRockerBtn.setVisibility(View.VISIBLE);
                        // On touch-down the rocker is moved so its centre sits under the finger,
                        // using margins of its RelativeLayout parameters inside the touch area.
                        int left = (int) (event.getX() - mLeftRockerBtn.getWidth() / 2);
                        int top = (int) (event.getY() - mLeftRockerBtn.getHeight() / 2);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLeftRockerBtn.getLayoutParams();
                        layoutParams.leftMargin = left;
                        layoutParams.topMargin = top;
                        mLeftRockerBtn.setLayoutParams(layoutParams);
                    } else if (view == ll_rockerbutton_right) {
                        mRightRockerBtn.setVisibility(View.VISIBLE);
                        int left = (int) (event.getX() - mRightRockerBtn.getWidth() / 2);
                        int top = (int) (event.getY() - mRightRockerBtn.getHeight() / 2);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRightRockerBtn.getLayoutParams();
                        layoutParams.leftMargin = left;
                        layoutParams.topMargin = top;
                        mRightRockerBtn.setLayoutParams(layoutParams);
                    }
                    return true;
                }
                int action = event.getAction();
                float posY = 0;
                if (action == MotionEvent.ACTION_MOVE) {
                    float x = event.getX();
                    float y = event.getY();
                    if (view == ll_rockerbutton_left) {
                        // x is clamped to the rocker's bounds and made local. Left of it gives 0,
                        // right of it gives the width, so a finger 20 px past the left edge gives
                        // 20.
                        float posX = x <= mLeftRockerBtn.getLeft() ? 0
                                : x >= mLeftRockerBtn.getRight()
                                ? mLeftRockerBtn.getWidth()
                                : x - mLeftRockerBtn.getLeft();
                        // A finger above the rocker leaves posY at 0, and one below it gives the
                        // full height.
                        if (!(y <= mLeftRockerBtn.getTop())) {
                            if (y >= mLeftRockerBtn.getBottom()) {
                                posY = mLeftRockerBtn.getHeight();
                            } else {
                                posY = y - mLeftRockerBtn.getTop();
                            }
                        }
                        mLeftRockerBtn.setXY(posX, posY);
                    } else if (view == ll_rockerbutton_right) {
                        float posX = x <= mRightRockerBtn.getLeft() ? 0
                                : x >= mRightRockerBtn.getRight()
                                ? mRightRockerBtn.getWidth()
                                : x - mRightRockerBtn.getLeft();
                        if (!(y <= mRightRockerBtn.getTop())) {
                            if (y >= mRightRockerBtn.getBottom()) {
                                posY = mRightRockerBtn.getHeight();
                            } else {
                                posY = y - mRightRockerBtn.getTop();
                            }
                        }
                        mRightRockerBtn.setXY(posX, posY);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (view == ll_rockerbutton_left) {
                        // The left rocker is re-centred on release only in altitude-hold mode. In
                        // the other mode it keeps its last offsets, and thr with them.
                        if (LauncherActivity.isDinggao) {
                            mLeftRockerBtn.setmOffsetx(0);
                            mLeftRockerBtn.setmOffsety(0);
                        }
                        mLeftRockerBtn.setVisibility(View.INVISIBLE);
                    } else if (view == ll_rockerbutton_right) {
                        // The right rocker always re-centres on release, both its offsets and its
                        // drawn knob.
                        mRightRockerBtn.setmOffsetx(0);
                        mRightRockerBtn.setmOffsety(0);
                        mRightRockerBtn.setXY(mRightRockerBtn.getWidth() / 2,
                                mRightRockerBtn.getHeight() / 2);
                        mRightRockerBtn.setVisibility(View.INVISIBLE);
                    }
                }
            }
            return true;
        }
    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Receives callbacks from hnDevice and UDPManger. Anything that touches views is posted to
     * handler, while photo-size changes are applied directly on the calling thread.
     */
    private class HNListener implements HNMjpegListener {
        @Override
        public void revDataHNSocketTCP(final int code) {
            // Code 1 opens the dialog that ends the app, 5 refreshes the size label, 3 toggles
            // recording, 0x10 and 0x11 report card errors, 0x12 takes a photo and 0x14 asks to
            // format.
            if (code == 1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNormalDialog(5);
                    }
                });

            } else if (code == 5) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hnDevice.getWifiSizeMode() == 1) {
                            modesize.setText("VGA");
                        } else {
                            modesize.setText("720P");
                        }
                    }
                });
                // Runs on the callback thread, outside the post, and sets photo size 6 when the
                // size mode is 4.
                if (hnDevice.getWifiSizeMode() == 4){
                    hnDevice.setIsTalkPhotoSize(6);
                }
            } else if (code == 3) {
                //录像
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        toggleRecording();
                    }
                });
            } else if (code == 4) {
                //不处理
            } else if (code == 0x10) {
                //SD卡出错
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNormalDialog(6);
                    }
                });
            } else if (code == 0x11) {
                //SD卡满了
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNormalDialog(7);
                    }
                });
            }else if (code == 0x12){
                //外接拍照，执行拍照
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hnDevice.talkPhoto(true);
                        hnDevice.hnTcpSend(4);
                        showToastShort(getResources().getString(R.string.takephoto));
                        UIUtils.shootSound(MainActivity.this,MediaActionSound.SHUTTER_CLICK);
                    }
                });
            } else if (code == 0x14) {
                //格式化
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNormalDialog(8);
                    }
                });
            }else if (code == 0x16){
                // Codes 0x15 to 0x1A set photo size code minus 0x15, so 0x15 gives 0, 0x16 gives 1
                // and 0x1A gives 5.
                hnDevice.setIsTalkPhotoSize(code - 0x15);
            }else if (code == 0x15 || code == 0x17 || code == 0x18 || code == 0x19){
                hnDevice.setIsTalkPhotoSize(code - 0x15);
            }else if (code == 0x1A){
                hnDevice.setIsTalkPhotoSize(code - 0x15);
            }
        }

        @Override
        public void createHNTCPSusscced(int ip) {
            // Sent again on each successful TCP connection. The third code is 0 when
            // SettingsActivity.isFangzhuan is set and 1 otherwise.
            hnDevice.hnTcpSend(8);
            hnDevice.hnTcpSend(0x0A);
            hnDevice.hnTcpSend(SettingsActivity.isFangzhuan ? 0 : 1);
        }

        @Override
        public void revDataHNSocketUDP(byte[] data, int len) {

            // Only packets whose first two bytes are 102 and 62 are parsed. Byte 2 is the battery
            // level, bits 0 and 1 of byte 5 are the photo and record flags, and byte 8 gives the
            // signal level.
            if (((data[0] & 0xff) == 102) && ((data[1] & 0xff) == 62)) {
                final int power = (data[2] & 0xff);
                // Byte 8 times 4, divided by 50 with integer division: 40 gives 3, 12 gives 0 and
                // 255 gives 20, which shows the full icon.
                final int wifipower = (data[8] & 0xff) * 4 / 50;
                final int talkphoto = data[5] & 0x01;
                final int record = (data[5] >> 1) & 0x01;
                Log.i("TAGAAAA", "power: " + power + "----wifipower: " + wifipower + "----talkphoto: "+ talkphoto +"----record: " + record);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Battery 0 to 100 picks one of five icons. A value above 100 leaves the
                        // current icon unchanged.
                        if (power == 0){
                            iv_dianchi.setBackgroundResource(R.mipmap.uav_dianchi_0);
                        }else if (power < 25){
                            iv_dianchi.setBackgroundResource(R.mipmap.uav_dianchi_1);
                        }else if (power < 50){
                            iv_dianchi.setBackgroundResource(R.mipmap.uav_dianchi_2);
                        }else if (power < 75){
                            iv_dianchi.setBackgroundResource(R.mipmap.uav_dianchi_3);
                        }else if (power <= 100){
                            iv_dianchi.setBackgroundResource(R.mipmap.uav_dianchi_4);
                        }
                        if (wifipower == 0){
                            iv_wifi_state.setBackgroundResource(R.mipmap.uav_signal_0);
                        }else if (wifipower == 1){
                            iv_wifi_state.setBackgroundResource(R.mipmap.uav_signal_1);
                        }else if (wifipower == 2){
                            iv_wifi_state.setBackgroundResource(R.mipmap.uav_signal_2);
                        }else if (wifipower == 3){
                            iv_wifi_state.setBackgroundResource(R.mipmap.uav_signal_3);
                        }else if (wifipower >= 4){
                            iv_wifi_state.setBackgroundResource(R.mipmap.uav_signal_4);
                        }
                        // The low-signal warning shows at levels 0 and 1, that is, for byte 8
                        // below 25.
                        if (wifipower < 2){
                            tv_wifipower_show.setVisibility(View.VISIBLE);
                        }else {
                            tv_wifipower_show.setVisibility(View.GONE);
                        }
                        if (talkphoto == 1){
                            talkphotolast = 1;
                        }
                        // A photo is taken on the 1 to 0 change of the photo bit. A bit that stays
                        // at 1 across packets triggers only once.
                        if (talkphoto == 0 && talkphotolast == 1){
                            //拍照
                            hnDevice.talkPhoto(true);
                            hnDevice.hnTcpSend(4);
                            showToastShort(getResources().getString(R.string.takephoto));
                            UIUtils.shootSound(MainActivity.this,MediaActionSound.SHUTTER_CLICK);
                            talkphotolast = 0;
                        }
                        // Recording follows changes of the record bit: a 0 to 1 change starts it
                        // if stopped, and a 1 to 0 change stops it if running. A steady bit does
                        // nothing.
                        if(record == 1 && recordlast == 0) {
                            if (!isRecoding) {
                                toggleRecording();
                            }
                        }else if(record == 0 && recordlast == 1){
                            if (isRecoding) {
                                toggleRecording();
                            }
                        }
                        recordlast = record;
                    }
                });
            }

        }

        @Override
        public void videoDecodeSuccssed() {
            Log.d("TAG", "videoDecodeSuccssed: ");
        }

        @Override
        public void takePhotoSuccssed(final Bitmap bitmap) {
            // The pending hide is removed first, so each new photo stays on screen for a full 2 s
            // after it arrives.
            handler.removeCallbacks(runnableTalkphoto);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //显示拍照的图片
                    iv_talkphoto_show.setImageBitmap(bitmap);
                    iv_talkphoto_show.setVisibility(View.VISIBLE);
                    BitmapUtils.showTalkPhoto(MainActivity.this,iv_talkphoto_show);
                }
            });
            handler.postDelayed(runnableTalkphoto, 2000);
        }

        @Override
        public void decodeYuvSusscced(byte[] bytes, int i, int i1) {

        }
        Runnable runnableTalkphoto = new Runnable() {
            @Override
            public void run() {
                iv_talkphoto_show.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Flag 5 is the occupied notice, whose buttons both end the app. Flags 6 and 7 are card
     * errors, which just close. Flag 8 is the format prompt, which sends 0x15 on OK and 0x16 on
     * cancel.
     */
    private void showNormalDialog(final int flag){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        if (flag == 5){
            normalDialog.setMessage(getString(R.string.zhanyong));
        }else if (flag == 6){
            normalDialog.setMessage(getString(R.string.sdcarderror));
        }else if (flag == 7){
            normalDialog.setMessage(getString(R.string.sdcardfull));
        }else if (flag == 8){
            normalDialog.setMessage(getString(R.string.format_sd));
        }
        normalDialog.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (flag == 5){
                            //结束程序
                            MainActivity.this.finishAffinity();
                            // After finishing all activities in the task, the package restart is
                            // requested and the process exits.
                            ActivityManager am = (ActivityManager) MainActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
                            am.restartPackage(MainActivity.this.getPackageName());
                            System.exit(0);
                        }else if (flag == 6 | flag == 7){
                            dialog.dismiss();
                        }else if (flag == 8){
                            //格式化SD卡 发送确定0x15
                            hnDevice.hnTcpSend(0x15);
                            dialog.dismiss();
                        }
                    }
                });
        normalDialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (flag == 5){
                            //结束程序
                            MainActivity.this.finishAffinity();
                            ActivityManager am = (ActivityManager) MainActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
                            am.restartPackage(MainActivity.this.getPackageName());
                            System.exit(0);
                        }else if (flag == 6 | flag == 7){
                            dialog.dismiss();
                        }else if (flag == 8){
                            //格式化SD卡 发送取消0x16
                            hnDevice.hnTcpSend(0x16);
                            dialog.dismiss();
                        }
                    }
                });
        // 显示
        normalDialog.show();
    }

    //录像开始/停止
    private void toggleRecording() {
        // A start goes through only when startStopRecording(true) succeeds. Then the clock, icon
        // and alarm start, and code 5 is sent.
        if (!isRecoding) {
            if (!hnDevice.startStopRecording(true)) {
                showToastShort(getResources().getString(R.string.ConnectInformation));
            } else {
                isRecoding = true;
                UIUtils.startAlarm(MainActivity.this);
                showRecordingUI();
                mVoidebtn.setBackgroundResource(R.mipmap.voide_ic2);
                timercountTask();
                // A stop request is ignored until 3 s after the start, for example a press at 1 s
                // does nothing. This keeps very short recordings and quick double toggles from the
                // status packet out.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRecordingDeley = true;
                    }
                }, 3000);
                hnDevice.hnTcpSend(5);
            }
        } else {
            // Stopping resets the UI, cancels the clock, clears both flags and sends code 6.
            // Without the delay flag the call does nothing.
            if (isRecordingDeley) {
                hnDevice.startStopRecording(false);
                HideRecordingUI();
                mVoidebtn.setBackgroundResource(R.mipmap.voide_ic);
                clanccounttimerTask();
                isRecoding = false;
                isRecordingDeley = false;
                hnDevice.hnTcpSend(6);
            }
        }
    }

    /**
     * Becomes true 3 s after a recording starts and false when it stops. toggleRecording checks it
     * before stopping.
     */
    private boolean isRecordingDeley = false;


    /**
     * Reads a whole raw resource and keeps a leading fraction given by volume: 1000 bytes at 0.5
     * returns the first 500, and a volume of 1 or more returns it all. Returns null on any
     * exception.
     */
    public byte[] getFromRaw(int res,float volume) {
        try {
            Resources resources = getResources();
            InputStream in = resources.openRawResource(res);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            if (volume >= 1){
                return buffer;
            }else {
                int newLength = (int)(length * volume);
                byte[] buffer2 = new byte[newLength];
                System.arraycopy(buffer, 0, buffer2, 0, newLength);
                return buffer2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the leading volume fraction of an existing file, for example 0.25 of 8000 bytes
     * writes 2000. Nothing is written when the source is missing or the first read returns -1.
     */
    public void copyMusicFile(String oldPath, String newPath, float volume) {
        try {
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                int i = (int)(inStream.available() * volume);
                byte[] buffer = new byte[i];
                //将输入流数据读入buffer，再写入新文件
                if (inStream.read(buffer) != -1) {
                    FileOutputStream out = new FileOutputStream(newPath);
                    out.write(buffer, 0, i);
                    out.close();
                }
                inStream.close();
            }
        }
        catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }

    }

    //接收广播
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both AI actions share the isdeleyAi gate, so after any photo or video trigger,
            // further triggers of either kind are dropped for 3 s.
            switch (intent.getAction()){
                case "com.privavio.shift.ai.photo":
                    if (isdeleyAi){
                        isdeleyAi = false;
                        //拍照
                        hnDevice.talkPhoto(true);
                        hnDevice.hnTcpSend(4);
                        UIUtils.shootSound(MainActivity.this,MediaActionSound.SHUTTER_CLICK);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isdeleyAi = true;
                            }
                        },3000);
                    }
                    break;
                case "com.privavio.shift.ai.video":
                    if (isdeleyAi){
                        isdeleyAi = false;
                        //录像
                        toggleRecording();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isdeleyAi = true;
                            }
                        },3000);
                    }
                    break;
            }
        }
    };

    /**
     * Starts true so the first AI broadcast is acted on. The receiver sets it false and a 3 s post
     * sets it true again.
     */
    private boolean isdeleyAi = true;
}
