/*
 * Per-object change notification: listeners are stored in a map keyed first by the object's uuid()
 * and then by field name, where the empty field "" means any field. Every notifyChanged overload
 * funnels into the three-argument form. That form first calls this object's own listeners, then
 * forwards the change, tagged with the object's uuid, to the application-wide notifier.
 * Implementers supply both the listener map and uuid(). The map may be shared across many objects,
 * which is why every lookup goes through uuid().
 */
package fr.quavero.api.object;

import android.os.Bundle;

import fr.quavero.api.app.QuaveroApplication_;
import fr.quavero.api.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public interface Observable {

  public static final String EXTRA_OBJECT_NAME = "fr.quavero.api.object.EXTRA_OBJECT_NAME";
  public static final String EXTRA_FIELD_NAME = "fr.quavero.api.object.EXTRA_FIELD_NAME";
  public static final String EXTRA_OBJECT_UUID = "fr.quavero.api.object.EXTRA_OBJECT_UUID";

  public static interface ObjectListener {
    public void onChanged(Object object, String field);
  }

  public HashMap<String, HashMap<String, HashSet<ObjectListener>>> objectsListeners();

  /**
   * Registering under "" makes the listener fire for every field, since notifyObjectListeners
   * merges the "" set into each dispatch.
   */
  public default void addObjectListener(ObjectListener listener) {
    addObjectListener("", listener);
  }

  /**
   * Creates the uuid entry and the field set on first use; the set is a HashSet, so adding the
   * same listener twice keeps one copy.
   */
  public default void addObjectListener(String field, ObjectListener listener) {
    if (!objectsListeners().containsKey(uuid())) {
      objectsListeners().put(uuid(), new HashMap<>());
    }
    HashSet<ObjectListener> listeners = objectsListeners().get(uuid()).get(field);
    if (listeners == null) {
      listeners = new HashSet<>();
    }
    listeners.add(listener);
    objectsListeners().get(uuid()).put(field, listeners);
  }

  /**
   * Removes the listener from every field set of this object, including "", and leaves any emptied
   * sets in place.
   */
  public default void removeObjectListener(ObjectListener listener) {
    if (objectsListeners().containsKey(uuid())) {
      Collection<HashSet<ObjectListener>> listeners = objectsListeners().get(uuid()).values();
      for (HashSet<ObjectListener> list : listeners) {
        if (list.contains(listener)) {
          list.remove(listener);
        }
      }
    }
  }

  public String uuid();

  public default void notifyChanged() {
    notifyChanged("");
  }

  public default void notifyChanged(String field) {
    notifyChanged(field, new Bundle());
  }

  public default void notifyChanged(String objectName, String field) {
    notifyChanged(objectName, field, new Bundle());
  }

  public default void notifyChanged(Bundle extra) {
    notifyChanged("", extra);
  }

  public default void notifyChanged(String field, Bundle extra) {
    // The object name defaults to the runtime class's simple name, so a subclass named Contact
    // reports "Contact".
    notifyChanged(getClass().getSimpleName(), field, extra);
  }

  public default void notifyChanged(String objectName, String field, Bundle extra) {
    // Local listeners run before the extras gain EXTRA_OBJECT_UUID and before the application is
    // told.
    notifyObjectListeners(field);
    extra.putString(EXTRA_OBJECT_UUID, uuid());
    QuaveroApplication_.getInstance().notifyChanged(objectName, field, extra);
  }

  /**
   * Listeners for the field and the "" listeners are combined into one HashSet, so a listener
   * registered under both is called once.
   */
  public default void notifyObjectListeners(String field) {
    if (objectsListeners().containsKey(uuid())) {
      HashSet<ObjectListener> listeners = objectsListeners().get(uuid()).get(field);
      if (listeners == null) {
        listeners = new HashSet<>();
      }
      if (objectsListeners().get(uuid()).get("") != null) {
        listeners.addAll(objectsListeners().get(uuid()).get(""));
      }
      if (listeners != null) {
        // Iterates a snapshot so listeners added or removed during dispatch do not disturb the
        // loop.
        ArrayList<ObjectListener> listenersList = new ArrayList<>(listeners);
        for (ObjectListener listener : listenersList) {
          notifyObjectListener(listener, field);
        }
      }
    }
  }

  public default void notifyObjectListener(ObjectListener listener, String field) {
    // Each callback is handed to ThreadUtils.uiThread, and a ClassCastException thrown by a
    // listener is swallowed there.
    ThreadUtils.uiThread(() -> {
      try {
        listener.onChanged(this, field);
      } catch (ClassCastException ex) {
        // ignored
      }
    });
  }

}
