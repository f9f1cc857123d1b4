/*
 * Stores and reads objects as JSON text in an annotation-generated string preference. Every reader
 * takes the field's current string with prefField.get() and hands it to JsonUtils, together with a
 * target class, type reference or element class, and a fallback. setJsonObject is the write side:
 * it serializes through JsonUtils and stores the result with put. The overloads without a fallback
 * pass null, so a caller that omits it gets null as the fallback.
 */
package fr.quavero.api.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import fr.quavero.api.QuaveroAPI;

import java.util.ArrayList;
import java.util.Collection;

import org.androidannotations.api.sharedpreferences.StringPrefField;

public class PreferencesUtils {

    static {
        QuaveroAPI.validate();
    }

    public static <T> T getJsonObject(StringPrefField prefField, Class<T> clazz) {
        return getJsonObject(prefField, clazz, null);
    }

    public static <T> T getJsonObject(StringPrefField prefField, Class<T> clazz, T defaultValue) {
        return JsonUtils.getObject(prefField.get(), clazz, defaultValue);
    }

    /**
     * A TypeReference keeps generic parameters, such as a map of lists, that a plain Class cannot
     * express.
     */
    public static <T> T getJsonObject(StringPrefField prefField, TypeReference<T> type) {
        return getJsonObject(prefField, type, null);
    }

    public static <T> T getJsonObject(StringPrefField prefField, TypeReference<T> type, T defaultValue) {
        return JsonUtils.getObject(prefField.get(), type, defaultValue);
    }

    public static JsonNode getJsonNode(StringPrefField prefField) {
        return JsonUtils.getJson(prefField.get());
    }

    public static <T> ArrayList<T> getJsonList(StringPrefField prefField, Class<T> clazz) {
        return getJsonList(prefField, clazz, null);
    }

    public static <T> ArrayList<T> getJsonList(StringPrefField prefField, Class<T> clazz, ArrayList<T> defaultList) {
        return JsonUtils.getList(prefField.get(), clazz, defaultList);
    }

    /**
     * Takes the collection class and the element class separately so both the container type and
     * the element type reach JsonUtils; the result type U is inferred at the call site.
     */
    public static <T extends Collection<?>, U extends Collection<V>, V> U getJsonCollection(StringPrefField prefField, Class<T> collectionClass, Class<V> elementsClass) {
        return getJsonCollection(prefField, collectionClass, elementsClass, null);
    }

    public static <T extends Collection<?>, U extends Collection<V>, V> U getJsonCollection(StringPrefField prefField, Class<T> collectionClass, Class<V> elementsClass, U defaultCollection) {
        return JsonUtils.getCollection(prefField.get(), collectionClass, elementsClass, defaultCollection);
    }

    /**
     * Passes the caller's existing object along with the stored text; what the returned object
     * contains is decided by JsonUtils.updateObject.
     */
    public static <T> T updateJsonObject(StringPrefField prefField, T objectToUpdate) {
        return JsonUtils.updateObject(prefField.get(), objectToUpdate);
    }

    public static void setJsonObject(StringPrefField prefField, Object object) {
        prefField.put(JsonUtils.setObjectAsString(object));
    }

}
