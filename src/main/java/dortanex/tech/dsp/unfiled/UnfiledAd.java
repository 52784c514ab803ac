/*
 * Base contract for an ad: load may throw any Exception, isLoaded reports readiness, and show
 * displays it.
 */
package dortanex.tech.dsp.unfiled;

import android.app.Activity;

public abstract class UnfiledAd<CallbacksType extends UnfiledAdCallbacks> {

    public abstract boolean isLoaded();

    public abstract void load(Activity activity) throws Exception;

    public abstract void setCallbacks(CallbacksType callbacks);

    public abstract void show();

}
