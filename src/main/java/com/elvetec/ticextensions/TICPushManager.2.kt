package com.elvetec.ticextensions

import android.content.Intent
import com.fasterxml.jackson.core.type.TypeReference
import com.elvetec.ticfoundation.Json
import com.elvetec.ticfoundation.getJsonString

var Intent.pushNotification: Map<String, String>?
    get() {
        val s = getStringExtra("pushNotification") ?: return null
        // Malformed JSON reads as null, the same as a missing extra.
        return Json.decodeOr(s, object : TypeReference<Map<String, String>>() {}, null)
    }
    set(value) {
        putExtra("pushNotification", value?.getJsonString())
    }
