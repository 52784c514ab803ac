/*
 * Continues the load chain: it ignores the loaded value and asks the owner's controller for
 * location, passing a LocationReadyCallback that wraps this callback.
 */
package dortanex.tech.dsp.presentation.ads;

import core.AdCallback;

public final class ResponseCallback extends AdCallback {
    final ViewReadyCallback owner;

    public ResponseCallback(ViewReadyCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object value) {
        onLoadResult((String) value);
    }

    public void onLoadResult(String result) {
        this.owner.controller.requestLocation(
                this.owner.activity, new LocationReadyCallback(this));
    }
}
