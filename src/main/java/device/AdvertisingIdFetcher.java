/*
 * Obtains the device advertising id on a background thread and passes it to a listener. If the
 * Google Play services package is installed, it uses Google's AdvertisingIdClient. Otherwise it
 * looks up Huawei's client by reflection. Either path reports null when anything fails, so the
 * listener is always called, with a string or with null. There is no fallback from the Google path
 * to the Huawei one.
 */
package device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Method;

import providers.AdvertisingIdProvider;

import model.ResultListener;

public final class AdvertisingIdFetcher implements AdvertisingIdProvider {

    // Reads the Huawei advertising id through reflection
    private String getHuaweiAdvertisingId(Context context) {
        try {
            // Reflection means the Huawei library is needed only at runtime. If it is absent, the
            // resulting exception is caught and null is returned.
            Class<?> adIdClient =
                Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient");
            Method getAdvertisingIdInfo =
                adIdClient.getMethod("getAdvertisingIdInfo", Context.class);
            // A null target invokes the method statically.
            Object adIdInterface = getAdvertisingIdInfo.invoke(null, context);
            if (adIdInterface == null) {
                return null;
            }
            // getId is looked up on the runtime class of the returned object, not on a
            // compile-time type.
            Method getId = adIdInterface.getClass().getMethod("getId");
            return (String) getId.invoke(adIdInterface);
        } catch (Exception error) {
            return null;
        }
    }

    private void deliverHuaweiId(ResultListener listener, Context context) {
        String adId = getHuaweiAdvertisingId(context);
        listener.onResult(adId);
    }

    private String getGoogleAdvertisingId(Context context) {
        try {
            // This call blocks, which is why it runs only inside AsyncTask.execute and never on
            // the caller's thread.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info.getId();
        } catch (Exception error) {
            return null;
        }
    }

    private void deliverGoogleId(ResultListener listener, Context context) {
        String adId = getGoogleAdvertisingId(context);
        listener.onResult(adId);
    }

    private boolean isGmsInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String gmsPackage = "com.google.android.gms";

        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only signal checked.
            packageManager.getPackageInfo(gmsPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Package not found, indicating GMS is not installed
            return false;
        }
    }

    public void fetchAdvertisingId(@NonNull Context context, ResultListener listener) {
        if (isGmsInstalled(context)) {
            // AsyncTask.execute uses a background executor, so the listener is called on that
            // thread and not on the UI thread.
            AsyncTask.execute(() -> deliverGoogleId(listener, context));
        } else {
            AsyncTask.execute(() -> deliverHuaweiId(listener, context));
        }
    }
}
