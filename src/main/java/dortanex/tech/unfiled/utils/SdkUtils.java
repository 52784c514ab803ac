/*
 * Static-only helper; the private constructor prevents instances.
 */
package dortanex.tech.unfiled.utils;

import androidx.annotation.NonNull;

public final class SdkUtils {

    private SdkUtils() {
    }

    /**
     * The fully qualified name, e.g. "dortanex.tech.adapters.dortanex.DortanexAdapter".
     */
    @NonNull
    public static String getFormattedClassName(@NonNull Class<?> type) {
        // getName returns the binary name, so a nested class comes out as Outer$Inner.
        return type.getName();
    }
}
