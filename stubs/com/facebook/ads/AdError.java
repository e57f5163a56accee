// Stand-in for Audience Network: why an ad did not load. Every load here fails with NO_SERVER.
package com.facebook.ads;

public class AdError {

    static final AdError NO_SERVER = new AdError("No ad server here: the Audience Network stand-in serves no ads");

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
