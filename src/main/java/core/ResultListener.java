package core;

import dortanex.tech.dsp.unfiled.UnfiledCallback;

/**
 * One step of the ad's load chain (layout, advertising ID, location): the use case's result
 * arrives through onSuccess and is handed to onResult.
 */
@SuppressWarnings("rawtypes")
public abstract class ResultListener extends UnfiledCallback {

    public abstract void onResult(Object result);

    @Override
    public void onSuccess(Object result) {
        onResult(result);
    }
}
