/*
 * Inputs given to an adapter's initialize: metadata strings, server parameters, the consent flag
 * and the debug flag.
 */
package dortanex.tech.unfiled;

import androidx.annotation.NonNull;

import java.util.HashMap;

public interface AdapterInitializationParameters {

    @NonNull
    HashMap<String, String> getMetaData();

    @NonNull
    HashMap<String, Object> getServerParameters();

    boolean hasUserConsent();

    boolean isDebugMode();
}
