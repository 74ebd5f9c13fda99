/*
 * Reads and writes simple values in the app's private SharedPreferences file. Each call fetches
 * the file by package name, and writes go through apply, so they return before the data is on
 * disk.
 */
package com.bb.zhzx.config

import android.content.Context
import android.content.SharedPreferences

/**
 * Stored login account and the send times of SMS codes, kept in the preference file named after
 * the package.
 */
object PreferencesService {
    private const val ACCOUNT_KEY = "AccountKey"
    private const val ACCOUNT_VALUE = "AccountValue"
    /**
     * Prefix for per-key timestamps: setDownTimer(ctx, "reg", t) stores t under "DownTimer_reg".
     */
    private const val DOWN_TIMER = "DownTimer_"

    private fun preferences(context: Context): SharedPreferences =
            context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    fun getAccountKey(context: Context): String? = preferences(context).getString(ACCOUNT_KEY, null)

    fun getAccountValue(context: Context): String? = preferences(context).getString(ACCOUNT_VALUE, null)

    fun saveAccount(context: Context, key: String, value: String) {
        // Both values go in one edit, so they are saved together.
        preferences(context).edit().putString(ACCOUNT_KEY, key).putString(ACCOUNT_VALUE, value).apply()
    }

    // 0 when no time is stored for the key.
    fun getDownTimer(context: Context, key: String): Long = preferences(context).getLong(DOWN_TIMER + key, 0)

    fun setDownTimer(context: Context, key: String, time: Long) {
        preferences(context).edit().putLong(DOWN_TIMER + key, time).apply()
    }
}
