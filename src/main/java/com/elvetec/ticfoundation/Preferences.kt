package com.elvetec.ticfoundation

import android.content.Context
import android.preference.PreferenceManager

class Preferences {
    companion object {

        /**
         * Lazy, so context is first read on first access.
         */
        val default by lazy {

            PreferenceManager.getDefaultSharedPreferences(context)
        }

        val secured by lazy {

            // Separate app-private file, distinct from the default preferences.
            context.getSharedPreferences("secured", Context.MODE_PRIVATE)
        }
    }
}
