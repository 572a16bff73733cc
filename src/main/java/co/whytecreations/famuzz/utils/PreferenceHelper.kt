package co.whytecreations.famuzz.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The app's default shared preferences, where the logged-in user's details are kept.
 */
fun defaultPrefs(context: Context): SharedPreferences =
    PreferenceManager.getDefaultSharedPreferences(context)

/**
 * Stores the value under key.
 */
fun set(prefs: SharedPreferences, key: String, value: String?) {
    prefs.edit().putString(key, value).apply()
}
