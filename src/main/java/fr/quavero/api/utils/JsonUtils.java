/*
 * Converts between JSON and Java objects through one shared Jackson ObjectMapper. It reads from
 * strings, JsonNode trees, input streams and files, and writes to strings and files. Every reader
 * catches any exception, logs it, and returns a fallback instead of throwing: a caller-supplied
 * default, null, or MissingNode. Stream readers close the stream they are given in a finally
 * block. The static initializer runs QuaveroAPI.validate before the mapper is built, so any first
 * use of the class runs that check first.
 */
package fr.quavero.api.utils;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import fr.quavero.api.QuaveroAPI;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class JsonUtils {
	public static final ObjectMapper objectMapper;
	static {
		QuaveroAPI.validate();
		objectMapper = new ObjectMapper().setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
	}

	public static ObjectNode createObjectNode() {
	    // The node comes from the shared mapper, so it carries the same configuration as the trees
	    // produced by getJson.
	    return defaultMapper().createObjectNode();
	}
	
	public static JsonNode getJson(final String json) {
		try {
			// A null or empty string skips parsing and gives MissingNode. Callers can therefore
			// test isMissingNode() instead of checking for null.
			if (!TextUtils.isEmpty(json)) {
				return defaultMapper().readTree(json);
			} else {
				return MissingNode.getInstance();
			}
		} catch (Exception ex) {
			Log.e(JsonUtils.class.getSimpleName(), "", ex);
			return MissingNode.getInstance();
		}
	}

	public static JsonNode getJson(final Object object) {
	    try {
			// The same visibility rule applies here, so only annotated properties appear in the
			// tree.
			return defaultMapper().valueToTree(object);
		} catch (Exception ex) {
			Log.e(JsonUtils.class.getSimpleName(), "", ex);
            return MissingNode.getInstance();
		}
	}
	
	//json string => T
	public static <T> T getObject(final String json, final TypeReference<T> typeReference, T defaultValue) {
		try {
			if (!TextUtils.isEmpty(json)) {
				return defaultMapper().readValue(json, typeReference);
			} else {
				return defaultValue;
			}
		} catch (Exception ex) {
			Log.e(JsonUtils.class.getSimpleName(), "", ex);
			return defaultValue;
		}
	}
	
	public static <T> T getObject(final String json, final Class<T> clazz) {
        // The Class argument selects the String/Class/default overload below, with null as the
        // fallback.
        return getObject(json, clazz,  null);
    }

    public static <T> ArrayList<T> getList(String content, Class<T> clazz) {
        // A fresh empty list is the default, so a failed parse returns an empty list rather than
        // null.
        return getCollection(content, ArrayList.class, clazz, new ArrayList<T>());
    }

    public static <T> ArrayList<T> getList(String content, Class<T> clazz,  ArrayList<T> def) {
        return getCollection(content, ArrayList.class, clazz, def);
    }

    /**
     * Unlike the other string readers, there is no emptiness check here. A null or empty string
     * fails inside Jackson, an error is logged, and def is returned. The raw collectionClass and
     * entityClass are combined into a concrete type, such as ArrayList of Foo, through the type
     * factory.
     */
    public static <T extends Collection<?>, U extends Collection<V>, V> U getCollection(String json, Class collectionClass,  Class<V> entityClass,  U def) {
		try {
			return defaultMapper().readValue(json, defaultMapper().getTypeFactory().constructCollectionType(collectionClass, entityClass));
		} catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
			return def;
		}
	}
	
	/**
	 * The static type of def picks between this overload and the LinkedHashMap one, so a bare null
	 * default does not compile without a cast.
	 */
	public static <T, U> HashMap<T, U> getMap(String json, Class<T> keyClass, Class<U> valueClass,  HashMap<T, U> def) {
		try {
            if (!TextUtils.isEmpty(json)) {
			    return defaultMapper().readValue(json, defaultMapper().getTypeFactory().constructMapType(HashMap.class, keyClass, valueClass));
            } else {
                return def;
            }
		} catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
			return def;
		}
	}
    
	public static <T, U> LinkedHashMap<T, U> getMap(String json, Class<T> keyClass, Class<U> valueClass,  LinkedHashMap<T, U> def) {
		try {
            if (!TextUtils.isEmpty(json)) {
			    // A LinkedHashMap keeps the key order in which the JSON object listed its fields.
			    return defaultMapper().readValue(json, defaultMapper().getTypeFactory().constructMapType(LinkedHashMap.class, keyClass, valueClass));
            } else {
                return def;
            }
		} catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
			return def;
		}
	}

    /**
     * Serves as the fallback for the two-argument string getObject. The empty-string check returns
     * def without invoking Jackson.
     */
    public static <T> T getObject(String json, Class<T> typeReference, T def) {
        try {
            if (!TextUtils.isEmpty(json)) {
                return defaultMapper().readValue(json, typeReference);
            } else {
                return def;
            }
        } catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
            return def;
        }
    }
	
	//json node => T
	public static <T> T getObject(final JsonNode json, final TypeReference<T> typeReference, T defaultValue) {
		try {
			// traverse() turns the tree back into a token stream, so a tree goes through the same
			// readValue path as text. A null node throws inside the try, and defaultValue is
			// returned.
			return defaultMapper().readValue(json.traverse(), typeReference);
		} catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
			return defaultValue;
		}
	}

    public static <T> T getObject(final JsonNode json, final Class<T> clazz) {
        return getObject(json, clazz, null);
    }

    public static <T> ArrayList<T> getList(final JsonNode json, final Class<T> clazz) {
        return getCollection(json, ArrayList.class, clazz, new ArrayList<T>());
    }

    public static <T> ArrayList<T> getList(final JsonNode json, final Class<T> clazz, ArrayList<T> def) {
        return getCollection(json, ArrayList.class, clazz, def);
    }

    public static <T extends Collection<?>, U extends Collection<V>, V> U getCollection(final JsonNode json, final Class<T> collectionClass,  final Class<V> entityClass, U def) {
        try {
            // A failure is printed to standard output as well as logged, and def is returned.
            return defaultMapper().readValue(json.traverse(), defaultMapper().getTypeFactory().constructCollectionType(collectionClass, entityClass));
        } catch (Exception ex) {
            System.out.println(ex);
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
            return def;
        }
    }
	
	public static <T, U> HashMap<T, U> getMap(final JsonNode json, final Class<T> keyClass, final Class<U> valueClass,  final HashMap<T, U> def) {
		try {
			return defaultMapper().readValue(json.traverse(), defaultMapper().getTypeFactory().constructMapType(HashMap.class, keyClass, valueClass));
		} catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
			return def;
		}
	}

    /**
     * Accepts a JavaType built at runtime, for targets that neither a Class nor a compile-time
     * TypeReference can describe.
     */
    public static <T> T getObject(final JsonNode json, final JavaType javaType, T def) {
        try {
            return defaultMapper().readValue(json.traverse(), javaType);
        } catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
            return def;
        }
    }
	
	public static <T> ArrayList<T> getArrayList(final JsonNode json, final JavaType javaType,  ArrayList<T> def) {
		try {
			// Wraps the given element JavaType in an ArrayList type, so elements can themselves be
			// generic.
			return defaultMapper().readValue(json.traverse(), defaultMapper().getTypeFactory().constructCollectionType(ArrayList.class, javaType));
		} catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
			return def;
		}
	}
	
    public static <T> T getObject(final JsonNode json, final Class<T> clazz,  T def) {
        try {
            return defaultMapper().readValue(json.traverse(), clazz);
        } catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
            return def;
        }
    }

    public static <T> T updateObject(final String json, final T valueToUpdate) {
        try {
            // readerForUpdating merges the JSON fields into the existing instance. Properties
            // absent from the JSON keep their current values. On failure, the instance passed in
            // is returned as the result.
            return (T)defaultMapper().readerForUpdating(valueToUpdate).readValue(json);
        } catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
            return valueToUpdate;
        }
    }

    public static <T> T updateObject(final JsonNode json, final T valueToUpdate) {
        try {
            return (T)defaultMapper().readerForUpdating(valueToUpdate).readValue(json);
        } catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
            return valueToUpdate;
        }
    }

    public static <T> T updateObject(final File jsonFile, final T valueToUpdate) {
        try {
            // A missing file leaves the object untouched and returns it as is.
            if (jsonFile.exists()) {
                return (T)defaultMapper().readerForUpdating(valueToUpdate).readValue(jsonFile);
            } else {
                return valueToUpdate;
            }
        } catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
            return valueToUpdate;
        }
    }
	
	//json inputStream => T
	public static JsonNode getJson(final InputStream stream) {
        try {
			return defaultMapper().readTree(stream);
        } catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
			return MissingNode.getInstance();
        } finally {
            // The stream is closed in every case, including on success, so callers must not read
            // it again afterwards.
            IOUtils.close(stream);
        }
    }
    
    public static <T> T getObject(final InputStream stream, final Class<T> clazz) {
        return getObject(stream, clazz,  null);
    }

    public static <T> T getObject(final InputStream stream, final Class<T> clazz,  T def) {
        try {
            return defaultMapper().readValue(stream, clazz);
        } catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
            return def;
        } finally {
            IOUtils.close(stream);
        }
    }

    public static <T> ArrayList<T> getList(final InputStream stream, final Class<T> clazz,  ArrayList<T> def) {
        return getCollection(stream, ArrayList.class, clazz, def);
    }

    public static <T extends Collection<?>, U extends Collection<V>, V>  U getCollection(final InputStream stream, final Class<T> collectionClass,  final Class<V> entityClass,  U def) {
        try {
            // Closes the stream in finally, like the other stream readers.
            return defaultMapper().readValue(stream, defaultMapper().getTypeFactory().constructCollectionType(collectionClass, entityClass));
        } catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
            return def;
        } finally {
            IOUtils.close(stream);
        }
    }

    //json file => T
    public static JsonNode getJson(final File file) {
        try {
            // A missing file gives MissingNode, just as an empty string does in the String
            // overload.
            if (file.exists()) {
                return defaultMapper().readTree(file);
            } else {
                return MissingNode.getInstance();
            }
        } catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
            return MissingNode.getInstance();
        }
    }
    
    public static <T> T getObject(final File file, final Class<T> clazz) {
        return getObject(file, clazz,  null);
    }

    public static <T> ArrayList<T> getList(final File file, final Class<T> clazz,  ArrayList<T> def) {
        return getCollection(file, ArrayList.class, clazz, def);
    }

    public static <T extends Collection<?>, U extends Collection<V>, V> U getCollection(final File file, final Class<T> collectionClass,  final Class<V> entityClass,  U def) {
        try {
            // The file is checked for existence first, so a missing file returns def without an
            // error being logged.
            if (file.exists()) {
                return defaultMapper().readValue(file, defaultMapper().getTypeFactory().constructCollectionType(collectionClass, entityClass));
            } else {
                return def;
            }
        } catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
            return def;
        }
    }
	
	public static <T> T getObject(final File file, final Class<T> clazz,  T def) {
        try {
            if (file.exists()) {
                return defaultMapper().readValue(file, clazz);
            } else {
                return def;
            }
        } catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
            return def;
        }
    }

	public static <T> String setObjectAsString(final T object) {
        try {
			return defaultMapper().writeValueAsString(object);
        } catch (Exception ex) {
            Log.e(JsonUtils.class.getSimpleName(), "", ex);
			// An empty string on failure lets callers concatenate the result without a null check.
			return "";
        }
    }
	
	public static void setObject(final File file,  final Object object) {
		try {
            // A null object deletes the target file instead of writing the JSON literal null.
            // Write failures are only logged, so callers cannot tell whether the file was written.
            if (object != null) {
                defaultMapper().writeValue(file, object);
            } else {
                System.out.println("delete file :"+file.getAbsolutePath());
                file.delete();
            }
        } catch (Exception ex) {
			Log.e(JsonUtils.class.getSimpleName(), "", ex);
		}
	}

	/**
	 * Every method reaches the mapper through this accessor, so any configuration change on the
	 * returned instance affects all callers.
	 */
	public static ObjectMapper defaultMapper() {
		return objectMapper;
	}
}
