/*
 * Wraps a PocketSphinx speech recognizer as a lazily created singleton that listens against one
 * grammar search named "command". The first getInstance call starts a looper thread.
 * runRecognizerSetup then syncs the model assets and builds the recognizer off the main thread.
 * startListening, stop and cancel only post messages to that looper thread, which applies them to
 * the recognizer in the order they were posted. Each partial match restarts the search. Final
 * results are passed to the MainActivity held in mCon, so mCon must be set before setup and must
 * be a MainActivity.
 */
package com.privavio.unity.wifi.snaptain.spekers;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.privavio.unity.wifi.snaptain.ui.activity.MainActivity;

import edu.cmu.pocketsphinx.Assets;
import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.IOException;

public class PocketSphinxPlugin implements
        RecognitionListener {

    public Activity getmCon() {
        return mCon;
    }

    public void setmCon(Activity mCon) {
        this.mCon = mCon;
    }

    /**
     * Context shared by the asset sync, the toasts and GetNewActivity; it has to be set through
     * setmCon before runRecognizerSetup runs.
     */
    Activity mCon;
    private static final String TAG = PocketSphinxPlugin.class.getSimpleName();
    /**
     * Written by the setup task on a background thread and read by the looper thread and the
     * listener callbacks; stays null until setup succeeds.
     */
    private SpeechRecognizer recognizer;
    private static PocketSphinxPlugin mPlugin = null;
    /**
     * Search name passed to startListening; it matches the name registered in setupRecognizer.
     */
    private static final String command = "command";
    private static String unityObject = null;
    private static String unityOnBeginningOfSpeech = "OnBeginningOfSpeech";
    private static String unityOnEndOfSpeech = "OnEndOfSpeech";
    private static String unityOnPartialResult = "OnPartialResult";
    private static String unityOnResult = "OnResult";
    private static String unityOnError = "OnError";
    private static String unityOnTimeout = "OnTimeout";
    private static String unityOnSetup = "OnSetup";
    private String startspekstr;
    /**
     * Private so that instances come only from getInstance; starting the thread here means each
     * instance has exactly one looper thread.
     */
    private PocketSphinxPlugin()  {
        mRecognizerThread = new RecognizerThread();
        mRecognizerThread.start();
    }

    public static PocketSphinxPlugin getInstance() {
        if(mPlugin == null) {
            mPlugin = new PocketSphinxPlugin();
        }
        return mPlugin;
    }

    /**
     * lmDir is a subdirectory of the synced asset directory. Only IOException is caught and
     * returned, and onPostExecute just prints it, so a failed setup leaves recognizer null.
     */
    public void runRecognizerSetup(final String lmDir) {
        // Recognizer initialization is a time-consuming and it involves IO,
        // so we execute it in async task
        new AsyncTask<Void, Void, Exception>() {

            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    Assets assets = new Assets(mCon);
                    // Returns the local directory holding the synced asset copies, which
                    // setupRecognizer resolves lmDir against.
                    File assetDir = assets.syncAssets();
                    setupRecognizer(assetDir, lmDir);
                } catch (IOException e) {
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Exception result) {
                if (result != null) {
                    result.printStackTrace();
                } else {
                    Log.d(TAG, "PocketSphinx初始化成功");
                }
            }
        }.execute();
    }
    /**
     * languageDir must hold the acoustic model together with command.dic, command.lm and
     * command.gram; the missing-file cases surface as the IOException handled by the caller.
     */
    private void setupRecognizer(File assetsDir, String languageDir) throws IOException {
        File modelsDir = new File(assetsDir, languageDir);
        File modelFile = new File(modelsDir, "command.dic");
        recognizer = SpeechRecognizerSetup.defaultSetup()
                .setAcousticModel(modelsDir)
                .setDictionary(modelFile)
                .setString("-lm", new File(modelsDir, "command.lm").getAbsolutePath())
                 .setKeywordThreshold(1e-20f).getRecognizer();
        // Registers this object so that the RecognitionListener methods below receive the
        // recognizer's events.
        recognizer.addListener(this);
        File command = new File(modelsDir, "command.gram");
        // The local File shadows the static String field, but the literal search name here matches
        // that field's value.
        recognizer.addGrammarSearch("command", command);
    }

    /** 开始识别 */
    public void startListening() {
        // Ignored until the setup task has made the recognizer.
        mRecognizerThread.mHandler.sendEmptyMessage(MSG_START);
    }

    /** 停止识别 */
    public void stop() {
        // In PocketSphinx, stop ends the utterance and still delivers a final hypothesis to
        // onResult.
        mRecognizerThread.mHandler.sendEmptyMessage(MSG_STOP);
    }

    /** 终止识别*/
    public void cancel() {
        // Unlike stop, cancel discards the utterance, so onResult gets no final result.
        mRecognizerThread.mHandler.sendEmptyMessage(MSG_CANCEL);
    }

    /**
     * Any non-null partial match ends the utterance at once. stop makes the library deliver the
     * final hypothesis to onResult, and the "command" search then starts again, so listening
     * continues.
     */
    @Override
    public void onPartialResult(Hypothesis hypothesis) {
        if (hypothesis == null)
            return;
        String text = hypothesis.getHypstr();
        Log.d(TAG, "onPartialResult " + text + " " + hypothesis.getProb());
        recognizer.stop();
        recognizer.startListening(command);
    }


    @Override
    public void onResult(Hypothesis hypothesis) {
        // A null hypothesis means nothing was recognized, and it is not forwarded.
        if (hypothesis == null) {
            return;
        }
        String text = hypothesis.getHypstr();

        Log.d(TAG, "onResult " + hypothesis.getHypstr());
        // Casts mCon, so a context that is not a MainActivity throws ClassCastException here.
        GetNewActivity().OnSphinxResult(text);
    }


    @Override
    public void onBeginningOfSpeech() {
        Log.d(TAG, "onBeginningOfSpeech");
        Toast.makeText(mCon,"开始说话",Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onEndOfSpeech() {
        Log.d(TAG, "onEndOfSpeech");
        Toast.makeText(mCon,"结束说话",Toast.LENGTH_SHORT).show();

    }
    /**
     * Errors and timeouts are only logged; recognition is not restarted from here.
     */
    @Override
    public void onError(Exception e) {
        Log.d(TAG, "onError");
    }
    @Override
    public void onTimeout() {
        Log.d(TAG, "onTimeout");
    }

/**
 * Values of Message.what handled by RecognizerThread; any other value is ignored.
 */
private static final int MSG_START = 0;
private static final int MSG_STOP = 1;
private static final int MSG_CANCEL = 2;

RecognizerThread mRecognizerThread;

/**
 * Owns a Looper so that start, stop and cancel requests run one at a time, in the order they were
 * posted.
 */
private class RecognizerThread extends Thread {
    /**
     * Assigned inside run on this thread, so it is null until the thread has reached that point.
     */
    public Handler mHandler = null;

    @Override
    public void run() {
        Log.d(TAG, "开始运行识别线程");
        // Must come before the Handler is created, because the no-argument Handler binds to the
        // current thread's Looper and fails without one.
        Looper.prepare();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Until the setup task has made the recognizer, or when it failed, there is
                // nothing to start, stop or cancel.
                if (recognizer == null) {
                    return;
                }
                switch (msg.what) {
                    case MSG_START:
                        recognizer.startListening(command);
                        break;
                    case MSG_STOP:
                        recognizer.stop();
                        break;
                    case MSG_CANCEL:
                        recognizer.cancel();
                        break;
                    default:
                        break;
                }
            }
        };
        // Blocks and dispatches messages for as long as the looper runs; nothing here quits it.
        Looper.loop();
    }
}

    public MainActivity GetNewActivity()
    {
        return ((MainActivity)getmCon());
    }
}
