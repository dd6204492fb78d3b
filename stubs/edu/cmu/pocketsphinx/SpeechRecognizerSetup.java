/*
 * Needs only a dictionary file; other settings are dropped, whereas PocketSphinx applies them to
 * its decoder.
 */
package edu.cmu.pocketsphinx;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for PocketSphinx's recognizer builder: it checks that the dictionary is there and
 * builds the plain recognizer.
 */
public class SpeechRecognizerSetup {
    private File dictionary;

    public static SpeechRecognizerSetup defaultSetup() {
        return new SpeechRecognizerSetup();
    }

    public SpeechRecognizerSetup setAcousticModel(File model) {
        return this;
    }

    public SpeechRecognizerSetup setDictionary(File dictionary) {
        this.dictionary = dictionary;
        return this;
    }

    public SpeechRecognizerSetup setString(String key, String value) {
        return this;
    }

    public SpeechRecognizerSetup setKeywordThreshold(float threshold) {
        return this;
    }

    public SpeechRecognizer getRecognizer() throws IOException {
        if (dictionary == null || !dictionary.isFile()) {
            throw new IOException("dictionary not found: " + dictionary);
        }
        return new SpeechRecognizer();
    }
}
