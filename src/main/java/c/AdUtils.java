package c;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AdUtils {

    private AdUtils() {
    }

    /**
     * Opens the URL in the browser. False when no app can open it, so the web view loads it
     * itself.
     */
    public static boolean openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Rounds to the nearest pixel: 50 dp at scale 2.625 gives 131.
     */
    public static int dpToPx(int dp, float scale) {
        return (int) (dp * scale + 0.5f);
    }
}
