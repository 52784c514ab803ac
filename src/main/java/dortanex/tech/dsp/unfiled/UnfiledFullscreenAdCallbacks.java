/*
 * Adds onClosed to the base ad events for fullscreen ads.
 */
package dortanex.tech.dsp.unfiled;

public interface UnfiledFullscreenAdCallbacks extends UnfiledAdCallbacks {

    void onClosed();

}
