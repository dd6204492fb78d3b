package edu.cmu.pocketsphinx;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for PocketSphinx's recognizer (a plain one: it hears nothing). It keeps its listeners,
 * its named grammar searches and the search it listens with; results reach the listeners through
 * their RecognitionListener calls.
 */
public class SpeechRecognizer {
    private final List<RecognitionListener> listeners = new ArrayList<>();
    private final Map<String, File> searches = new HashMap<>();
    private String searchName;

    public void addListener(RecognitionListener listener) {
        listeners.add(listener);
    }

    public void addGrammarSearch(String name, File grammar) {
        searches.put(name, grammar);
    }

    /**
     * Starts listening with a search added before; false for an unknown one.
     */
    public boolean startListening(String name) {
        if (!searches.containsKey(name)) {
            return false;
        }
        searchName = name;
        return true;
    }

    /**
     * Ends listening; the listeners get the final result, null since nothing was heard.
     */
    public boolean stop() {
        boolean wasListening = cancel();
        if (wasListening) {
            for (RecognitionListener listener : listeners) {
                listener.onResult(null);
            }
        }
        return wasListening;
    }

    public boolean cancel() {
        boolean wasListening = searchName != null;
        searchName = null;
        return wasListening;
    }
}
