/*
 * Reads two string settings from the default SharedPreferences, each with a fallback when unset.
 */
package amazing.bikini.girls.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The ad-slot settings. The app's server used to write them; until it does, the defaults are what
 * a fresh install shows: ads on, in every 5th row.
 */
public class UserSharePreferences {
    public String getAndroidAdsShowImagePage(Context context) {
        // The value "0" turns the ad slots off.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("android_ads_show_image_page", "1");
    }

    public String getNoObjectImagePage(Context context) {
        // With 5, positions 4 and 9 of a twelve-row grid become ad slots.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("no_object_image_page", "5");
    }
}
