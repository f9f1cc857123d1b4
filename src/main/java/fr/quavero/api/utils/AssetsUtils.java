package fr.quavero.api.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;

import fr.quavero.api.QuaveroAPI;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class AssetsUtils
{

    static
    {
        QuaveroAPI.validate();
    }

    /*************************************************************
     *
     * Strings
     *
     *************************************************************/

    /**
     * Get string in asset folder relative to the locale
     * @param context Activity
     * @param assetPath Path in assets folder
     * @return String
     */
    public static String getLocaleString(Context context, String assetPath)
    {
        try {
            return IOUtils.toString(context.getResources().getAssets().open(getLocaleFileName(context, assetPath)));
        } catch (Exception e) {
            // Any failure, including a missing file, yields null.
            return null;
        }
    }

    /**
     * Get string in asset folder relative to the locale
     * @param context Activity
     * @param assetPath Path in assets folder
     * @return String
     */
    public static String getLocaleString(Context context, String assetPath, String charsetName)
    {
        try {
            return IOUtils.toString(context.getResources().getAssets().open(getLocaleFileName(context, assetPath)), charsetName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get json in asset folder relative to the locale
     * @param context Activity
     * @param assetPath Path in assets folder
     * @return JsonNode
     */
    public static JsonNode getLocaleJson(Context context, String assetPath)
    {
        try {
            return JsonUtils.getJson(context.getResources().getAssets().open(getLocaleFileName(context, assetPath)));
        } catch (Exception e) {
            // On failure this returns a MissingNode rather than null, so callers can query the
            // result without a null check.
            return MissingNode.getInstance();
        }
    }

    /**
     * Get locale file name for asset path
     * @param context Activity
     * @param assetPath Path in assets folder
     * @return Locale file name (en/assets/index.html)
     */
    public static String getLocaleFileName(Context context, String assetPath)
    {
        String languageCode = getLocaleLanguageForFile(context, assetPath);
        return (!TextUtils.isEmpty(languageCode) ? languageCode + "/" : "") + assetPath;
    }

    /**
     * Get locale url for asset path
     * @param context Activity
     * @param path Path in assets folder
     * @return Locale url (file:///android_asset/en/assets/index.html)
     */
    public static String getLocaleUrl(Context context, String path)
    {
        return getLocaleBaseUrl(context, path) + "/" + path ;
    }

    /**
     * Get locale base url for asset path without file name
     * @param context Activity
     * @param path Path in assets folder
     * @return Locale base url (file:///android_asset/en)
     */
    public static String getLocaleBaseUrl(Context context, String path)
    {
        String languageCode = getLocaleLanguageForFile(context, path);
        return "file:///android_asset" + (!TextUtils.isEmpty(languageCode) ? "/" + languageCode : "");
    }

    /**
     * Get locale language for asset path
     * @param context Activity
     * @param path Path in assets folder
     * @return Locale language; en
     */
    public static String getLocaleLanguageForFile(Context context, String path)
    {

        String languageCode = Locale.getDefault().getLanguage();
        InputStream stream = null;
        try
        {
            stream = context.getResources().getAssets().open(languageCode + "/" + path);
            return languageCode;
        }
        catch (IOException e)
        {
            ;
        }
        finally
        {
            // stream is still null when open failed. Any exception from close, including that
            // case, is swallowed.
            try
            {
                stream.close();
            }
            catch (Exception e)
            {
                ;
            }
        }
        return "";
    }

}
