/*
 * Moves objects across Parcels as JSON: writeToParcel writes the runtime class name and then the
 * JSON text, and CREATOR reads both back, resolves the class and rebuilds the instance with
 * JsonUtils. The nested serializer pair lets values travel by reference instead of as JSON. It
 * parks each value in the static mObjects map under a fresh UUID and writes only the class and
 * that key; the deserializer later looks the value up again by the key.
 */
package fr.quavero.api.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.utils.JsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParcelableObject extends ObservableObject implements Parcelable {

  static {
    QuaveroAPI.validate();
  }

  public static final Parcelable.Creator<ParcelableObject> CREATOR = new Parcelable.Creator<ParcelableObject>() {

    @Override
    public ParcelableObject createFromParcel(Parcel parcel) {
      try {
        // Reads in the same order writeToParcel wrote: class name first, JSON second.
        String className = parcel.readString();
        String json = parcel.readString();
        Class cl = Class.forName(className, false, ParcelableObject.class.getClassLoader());
        // Only ParcelableObject subclasses are rebuilt; any other class, an unknown class name or
        // a JSON failure yields null.
        if (!ParcelableObject.class.isAssignableFrom(cl)) {
          return null;
        }
        ParcelableObject obj = (ParcelableObject) JsonUtils.getObject(json, cl);
        return obj;
      } catch (Exception ex) {
        return null;
      }
    }

    @Override
    public ParcelableObject[] newArray(int size) {
      return new ParcelableObject[size];
    }

  };

  /**
   * Holds values written by StaticSerializer so StaticDeserializer can hand back the very same
   * instance, keyed by a UUID made per serialization.
   */
  public static HashMap<String, Object> mObjects = new HashMap<>();

  public abstract static class StaticSerializer<T> extends StdSerializer<T> {

    protected StaticSerializer(Class<T> cl) {
      super(cl);
    }

    @Override
    public void serialize(T object, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonProcessingException {
      // A new key is made on every call, so serializing one object twice stores it under two keys.
      String uuid = UUID.randomUUID().toString();
      mObjects.put(uuid, object);
      jgen.writeStartObject();
      // A null value is still stored and is written as an empty JSON object, which the
      // deserializer turns back into null because it has no uuid.
      if (object != null) {
        jgen.writeStringField("class", object.getClass().getName());
        jgen.writeStringField("uuid", uuid);
      }
      jgen.writeEndObject();
    }

  }

  public static class StaticDeserializer<T> extends StdDeserializer<T> {

    protected StaticDeserializer(Class<T> cl) {
      super(cl);
    }

    @Override
    public T deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
      JsonNode root = JsonUtils.defaultMapper().readTree(jp);
      if (root.has("uuid")) {
        String uuid = root.get("uuid").asText();
        // Returns the stored instance itself rather than a copy; an unknown key gives null.
        return (T) mObjects.get(uuid);
      }
      return null;
    }

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(getClass().getName());
    parcel.writeString(JsonUtils.setObjectAsString(this));
  }

}
