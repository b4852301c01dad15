/*
 * Wraps one private SharedPreferences file, named by a string resource, behind typed save and
 * retrieve methods; the named getters and setters look up their key from a string resource and go
 * through these. getInstance keeps one shared instance, while the public constructor can build
 * more over the same file. Every save uses apply, so the in-memory value changes at once and the
 * disk write happens later.
 */
package com.velnelia.nyteamappliction.General;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnelia.nyteamappliction.R;

public class SPManager {

    /**
     * Used to resolve key strings from resources; through getInstance it is the application
     * context.
     */
    public Context context;
    private SharedPreferences sharedPreferences;
    private static SPManager sPManager;

    public SPManager(Context context) {
        this.context = context;
        sharedPreferences = this.context.getSharedPreferences(context.getString(R.string.preferences_sherd_preference_name), Context.MODE_PRIVATE);
    }

    /**
     * The application context of the first caller is kept for the whole process and reused for
     * each later call.
     */
    public static SPManager getInstance(Context context) {
        if (sPManager == null)
            sPManager = new SPManager(context.getApplicationContext());
        return sPManager;
    }

    /**
     * Clears every key of the same file through the context passed in, not the stored one.
     */
    public void deleteSP(Context context) {
        SharedPreferences.Editor myPrefs = context.getSharedPreferences(context.getString(R.string.preferences_sherd_preference_name),Context.MODE_PRIVATE).edit();
        myPrefs.clear();
        myPrefs.apply();
    }

    /**
     * Each save opens its own editor, so consecutive saves are separate apply calls.
     */
    public void saveString(String key, String string) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,string);
        editor.apply();

    }

    public void saveLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();

    }

    public void saveInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();

    }

    public void saveFloat(String key, float value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        editor.apply();

    }
    /**
     * A null Boolean value throws when unboxed for putBoolean.
     */
    public void saveBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Overloaded with the boolean version below; a true or false literal picks that one, and a
     * null Boolean default here throws when unboxed.
     */
    public boolean retrieveBoolean(String key, Boolean value) {
        return sharedPreferences.getBoolean(key, value);
    }

    public String retrieveString(String key, String defaultText) {
        return sharedPreferences.getString(key, defaultText);
    }

    /**
     * Reads a float and returns it widened to double.
     */
    public double retrieveFloat(String key, float value) {
        return sharedPreferences.getFloat(key, value);
    }

    public int retrieveInt(String key, int value) {
        return sharedPreferences.getInt(key, value);
    }

    public long retrieveLong(String key, long value) {
        return sharedPreferences.getLong(key, value);
    }

    public boolean retrieveBoolean(String key, boolean value) {
        return sharedPreferences.getBoolean(key, value);
    }

    /**
     * The named getters give their default when the key was never saved: empty string for strings,
     * 0 for numbers.
     */
    public String getRegistrationId() {
        return retrieveString(context.getString(R.string.preferences_regId), "");
    }
    public void setRegistrationId(String n) {
        saveString(context.getString(R.string.preferences_regId), n);
    }


    public String getPassword() {
        return retrieveString(context.getString(R.string.preferences_password),"");
    }
    public void setPassword(String n) {
        saveString(context.getString(R.string.preferences_password),n);
    }

    public String getUserName() {
        return retrieveString(context.getString(R.string.preferences_user_name),"");
    }
    public void setUserName(String n) {
        saveString(context.getString(R.string.preferences_user_name),n);
    }

    public long getDateLogin() {
        // 0 until setDateLogin has stored a value.
        return retrieveLong(context.getString(R.string.preferences_date), 0);
    }
    public void setDateLogin(long n) {
        saveLong(context.getString(R.string.preferences_date), n);
    }


    /**
     * Reads preferences_id, a separate key from preferences_user_id used by getUserID.
     */
    public int getID() {
        return retrieveInt(context.getString(R.string.preferences_id), 0);
    }
    public void setID(int l) {
        saveInt(context.getString(R.string.preferences_id), l);
    }

    public int getUserID() {
        return retrieveInt(context.getString(R.string.preferences_user_id), 0);
    }
    public void setUserID(int l) {
        saveInt(context.getString(R.string.preferences_user_id), l);
    }

    public String getToken() {
        return retrieveString(context.getString(R.string.preferences_token), "");
    }
    public void setToken(String l) {
        saveString(context.getString(R.string.preferences_token), l);
    }


    /**
     * No getter here reads this key back; retrieveInt with preferences_language does.
     */
    public void setLanguage(int lang) {
        saveInt(context.getString(R.string.preferences_language), lang);
    }

    public int getAppVersion() {
        return retrieveInt(context.getString(R.string.preferences_app_version), 0);
    }
    public void setAppVersion(int l) {
        saveInt(context.getString(R.string.preferences_app_version), l);
    }

    public int getNotificationId() {
        return retrieveInt(context.getString(R.string.preferences_notificationId), 0);
    }

    public void setNotificationId(int l) {
        saveInt(context.getString(R.string.preferences_notificationId), l);
    }

}
