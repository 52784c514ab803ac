/*
 * Interstitial listener; it adds nothing to the shared adapter events.
 */
package dortanex.tech.unfiled;

public interface InterstitialAdapterListener extends UnfiledAdapterListener {
}
