package edu.cmu.pocketsphinx;

/**
 * Stand-in for PocketSphinx's recognizer callbacks (its served jar needs a native library that no
 * registry serves for a desktop JVM).
 */
public interface RecognitionListener {
    void onBeginningOfSpeech();

    void onEndOfSpeech();

    void onPartialResult(Hypothesis hypothesis);

    void onResult(Hypothesis hypothesis);

    void onError(Exception e);

    void onTimeout();
}
