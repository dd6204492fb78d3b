package edu.cmu.pocketsphinx;

/**
 * Stand-in for PocketSphinx's recognition hypothesis: the recognised text and its probability.
 */
public class Hypothesis {
    private final String hypstr;
    private final int prob;

    public Hypothesis(String hypstr, int prob) {
        this.hypstr = hypstr;
        this.prob = prob;
    }

    public String getHypstr() {
        return hypstr;
    }

    public int getProb() {
        return prob;
    }
}
