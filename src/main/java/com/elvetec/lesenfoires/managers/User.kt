/*
 * Keeps one app-wide User that is read once from the "User" entry in the default Preferences and
 * written back by save. If the entry is missing, or decodeOr gives null, current is a new User.
 * Because current is lazy, later changes to that entry are not read again.
 */
package com.elvetec.lesenfoires.managers

import com.fasterxml.jackson.core.type.TypeReference
import com.elvetec.ticfoundation.Codable
import com.elvetec.ticfoundation.Json
import com.elvetec.ticfoundation.Preferences
import com.elvetec.ticfoundation.jsonString
import fr.quavero.api.`object`.ObservableObject

class User: ObservableObject(), Codable {
    companion object {
        val current: User by lazy {
            val preferences = Preferences.default

            preferences.getString("User", null)?.let { jsonString ->
                Json.decodeOr(jsonString, object: TypeReference<User>() {}, null)
            } ?: User()
        }
    }

    fun save() {
        val editor = Preferences.default.edit()
        // This uses the same key that current reads, so the saved JSON is what the next load
        // decodes.
        editor.putString("User", this.jsonString)
        editor.apply()
    }
}
