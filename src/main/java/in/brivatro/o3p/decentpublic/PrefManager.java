/*
 * Wraps a private SharedPreferences file to record whether the app is being launched for the first
 * time. isFirstTimeLaunch reports true until setFirstTimeLaunch stores a value.
 */
package in.brivatro.o3p.decentpublic;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = 0;
    // Sharedpref file name
    private static final String PREF_NAME = "Wel Come - BRIVATRO ";
    // All Shared Preferences Keys
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch1931";
    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // A single Editor is created once here and reused by every later commit.
        editor = pref.edit();
    }
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit() writes to disk synchronously on the calling thread; its boolean result is
        // ignored.
        editor.commit();
    }
    public boolean isFirstTimeLaunch() {
        // The default of true means a fresh install counts as a first launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
