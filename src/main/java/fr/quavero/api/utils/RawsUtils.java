/*
 * Reads a raw resource by id as text, optionally in a named encoding, or as a parsed JSON tree;
 * each method opens the stream with openRawResource and passes it straight to IOUtils or
 * JsonUtils.
 */
package fr.quavero.api.utils;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;

import fr.quavero.api.QuaveroAPI;

public class RawsUtils {

    static {
        QuaveroAPI.validate();
    }

    public static String getString(Context context, int rawId) {
        return IOUtils.toString(context.getResources().openRawResource(rawId));
    }

    public static String getString(Context context, int rawId, String encoding) {
        return IOUtils.toString(context.getResources().openRawResource(rawId), encoding);
    }

    public static JsonNode getJson(Context context, int rawId) {
        return JsonUtils.getJson(context.getResources().openRawResource(rawId));
    }

}
