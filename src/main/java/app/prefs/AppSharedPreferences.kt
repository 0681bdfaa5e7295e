package app.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own private preferences.
 */
class AppSharedPreferences(context: Context) :
    SharedPreferences by context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
