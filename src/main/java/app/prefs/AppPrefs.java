/*
 * Keeps three app settings in the default SharedPreferences: a string under "camera_pack" and two
 * booleans under "delete_boolean" and "activity_boolean". Each setter writes through one shared
 * editor and commits at once, and each getter reads the value back with a fixed default.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPrefs {
    public Context context;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    /**
     * The editor is created once here and reused by every setter, so each commit also writes any
     * other edits still pending on it.
     */
    public AppPrefs(Context ctx) {
        this.context = ctx;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    public void setCameraPack(String value) {
        editor.putString("camera_pack", value);
        editor.commit();
    }
    public String getCameraPack() {
        // Returns a single space, not null or empty, when no pack has been saved.
        return prefs.getString("camera_pack"," ");
    }

    public Boolean getDeleteBoolean(){
        return prefs.getBoolean("delete_boolean",false);
    }

    public void setDeleteBoolean(Boolean b) {
        editor.putBoolean("delete_boolean", b);
        editor.commit();
    }

    public Boolean getActivityBoolean(){
        return prefs.getBoolean("activity_boolean",false);
    }
    public void setActivityBoolean(Boolean b){
        editor.putBoolean("activity_boolean", b);
        editor.commit();
    }

}
