/*
 * String helpers for URLs: the last path segment of a URL, and appending query parameters through
 * Uri.Builder.
 */
package fr.quavero.api.utils;

import android.net.Uri;

import fr.quavero.api.QuaveroAPI;

import java.util.HashMap;

public class URLUtils {

    static {
        QuaveroAPI.validate();
    }

    public static String getFileName(String url) {

        // E.g. "a/b/c.png" gives "c.png"; a trailing slash gives an empty string, and text without
        // a slash is returned unchanged.
        int lastSlashIndex = url.lastIndexOf('/');

        if (lastSlashIndex != -1) {
            url = url.substring(lastSlashIndex + 1);
        }

        return url;
    }

    public static String addGetParameters(String url, HashMap<String, String> params) {

        Uri.Builder builder = Uri.parse(url).buildUpon();

        if (params != null && params.size() > 0) {

            // appendQueryParameter encodes keys and values and keeps any query already in url;
            // HashMap iteration order decides the parameter order.
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.get(key));
            }

        }

        String builderUrl = builder.build().toString();
        return builderUrl;
    }

}
