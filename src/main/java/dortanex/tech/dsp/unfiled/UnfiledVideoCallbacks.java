/*
 * Adds onFinished, which UnfiledVideoAd calls when the player reports completion.
 */
package dortanex.tech.dsp.unfiled;

public interface UnfiledVideoCallbacks extends UnfiledFullscreenAdCallbacks{

    void onFinished();

}
