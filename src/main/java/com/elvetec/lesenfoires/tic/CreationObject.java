/*
 * Carries a Creation through JSON as an id. Serializing stores the creation in a static map under
 * a random id, and deserializing reads that id back and looks the creation up again.
 */
package com.elvetec.lesenfoires.tic;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import fr.quavero.api.object.ParcelableObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreationObject<T> extends ParcelableObject {

    public static Map<String, Creation> creations = new HashMap<>();

    public Creation<T> creation;

    @JsonGetter
    private String getCreation() {

        // The id is made only once and then reused, so serializing the same object twice keeps a
        // single map entry.
        if (TextUtils.isEmpty(uniqueID))
            uniqueID = UUID.randomUUID().toString();
        
        creations.put(uniqueID, creation);
        return uniqueID;
    }

    @JsonSetter
    private void setCreation(String uniqueID) {
        // An id that is missing from the map leaves creation null.
        creation = creations.get(uniqueID);
    }

    @JsonProperty
    private String uniqueID;

    public CreationObject() {

    }

    public CreationObject(Creation<T> creation) {
        this.creation = creation;
    }
}
