/*
 * Adds nothing; gives interstitial listeners their own type over the fullscreen events.
 */
package dortanex.tech.dsp.unfiled;

public interface UnfiledInterstitialCallbacks extends UnfiledFullscreenAdCallbacks {

}
