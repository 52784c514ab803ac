/*
 * Four states for an ad, declared in order from not loaded through loading and loaded to showing.
 */
package dortanex.tech.core.mediation;

public enum AdLoadState {

    NOT_LOADED,
    LOADING,
    LOADED,
    SHOWING
}
