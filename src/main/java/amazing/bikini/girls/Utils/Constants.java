/*
 * Holds the share message, a store-page redirect and a pass-through to GetLocalBitmapUri.
 */
package amazing.bikini.girls.Utils;

import amazing.bikini.girls.Extra.GetLocalBitmapUri;
import amazing.bikini.girls.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class Constants {
    private static final String PLAY_STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    public static final String APP_NAME = "Photo Grid";
    /**
     * Built once at class load from R's package name, so it always names this app's own store
     * entry, for example ending in ?id=amazing.bikini.girls.
     */
    public static final String SHARE = "Hey Guys,Download " + APP_NAME + " Mobile app and find thousands of photos:" + PLAY_STORE_PAGE + R.class.getPackage().getName();

    /**
     * Opens the app's page in the store app, or on the web where no store app can take it.
     */
    public static void redirectToPlayStore(Activity activity, String packageName) {
        try {
            // The market scheme targets the store app. When nothing resolves it, the web page is
            // tried instead. An ActivityNotFoundException from that second start reaches the
            // caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_PAGE + packageName)));
        }
    }

    public static Uri getLocalBitmapUri(Context context, Bitmap bmp, String name) {
        return GetLocalBitmapUri.getLocalBitmapUri(bmp);
    }
}
