/*
 * Events every ad type reports: click, load failure with request info, load, shown.
 */
package dortanex.tech.dsp.unfiled;

public interface UnfiledAdCallbacks {

    void onClicked();

    void onLoadFailed(String message, RequestInfo requestInfo);

    void onLoaded();

    void onShown();

}
