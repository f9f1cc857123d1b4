/*
 * Lets a completion callback travel through a Parcel or through JSON as nothing more than a random
 * id, while the object itself stays in a static map. Writing to a parcel registers the object
 * under its id. Reading from a parcel and JSON creation both look that id up, so they resolve only
 * to objects registered earlier in the same process. The nested One, Two and Three classes fill
 * missing trailing arguments with null.
 */
package com.elvetec.lesenfoires.tic;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import fr.quavero.api.object.ObservableObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class CompletionObject extends ObservableObject implements Parcelable, Completion {

    /**
     * Shared by all instances and keyed by uniqueID; within this class only writeToParcel adds
     * entries.
     */
    public static Map<String, CompletionObject> completions = new HashMap<>();

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static abstract class One<T> extends CompletionObject {

        public abstract void complete(T t);

        @Override
        public void complete() {
            this.complete(null);
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static abstract class Two<T, U> extends One<T> {

        public abstract void complete(T t, U u);

        @Override
        public void complete(T t) {
            this.complete(t, null);
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static abstract class Three<T, U, V> extends Two<T, U> {

        public abstract void complete(T t, U u, V v);

        @Override
        public void complete(T t, U u) {
            this.complete(t, u, null);
        }
    }

    public String uniqueID = UUID.randomUUID().toString();

    /**
     * Jackson writes the whole object as just this id string.
     */
    @JsonValue
    public String uniqueID() {
        return uniqueID;
    }

    @JsonCreator
    public static CompletionObject fromValue(String uniqueID) {
        // An id that was never registered gives null.
        return completions.get(uniqueID);
    }

    @Override
    public abstract void complete();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Registering before writing is what lets createFromParcel turn the id back into this same
        // instance.
        completions.put(uniqueID, this);
        dest.writeString(uniqueID);
    }

    public static final Parcelable.Creator<CompletionObject> CREATOR = new Parcelable.Creator<CompletionObject>() {
        @Override
        public CompletionObject createFromParcel(Parcel in) {
            // An unknown or null id gives null from the map, and the catch returns null for any
            // exception thrown while reading.
            try {
                return completions.get(in.readString());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public CompletionObject[] newArray(int size) {
            return new CompletionObject[size];
        }
    };

}
