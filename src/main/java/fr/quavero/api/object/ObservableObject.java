/*
 * Base Observable in which each instance gets a random UUID at construction. All instances of
 * every subclass share one static listener map, kept apart by that uuid.
 */
package fr.quavero.api.object;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import fr.quavero.api.QuaveroAPI;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ObservableObject implements Observable {

  @JsonIgnore
  private static transient HashMap<String, HashMap<String, HashSet<ObjectListener>>> mObjectsListeners;

  static {
    // Runs once when the class is initialised, before the shared map is created.
    QuaveroAPI.validate();
    mObjectsListeners = new HashMap<>();
  }

  protected String uuid;

  public ObservableObject() {
    uuid = UUID.randomUUID().toString();
  }

  @Override
  public String uuid() {
    return uuid;
  }

  @Override
  public HashMap<String, HashMap<String, HashSet<ObjectListener>>> objectsListeners() {
    return mObjectsListeners;
  }

}
