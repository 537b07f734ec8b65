package com.elvano.bcore.base;

/**
 * Whether the game is published abroad ("foreign" in the settings).
 */
public class BCoreUrls {
    private static final BCoreUrls mInstance = new BCoreUrls();
    private boolean foreign;

    public static BCoreUrls getInstance() {
        return mInstance;
    }

    public boolean isForeign() {
        return foreign;
    }

    public void setForeign(boolean foreign) {
        this.foreign = foreign;
    }
}
