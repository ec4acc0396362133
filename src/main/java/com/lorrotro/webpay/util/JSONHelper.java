/*
 * Serializes an object graph to JSON text with a JSONStringer, dispatching recursively in
 * writeValue. Null becomes JSON null; booleans, numbers, strings and characters are written as
 * values; arrays and collections become JSON arrays; maps become objects; any other object becomes
 * an object built from its get-prefixed getters. Most errors are logged or silently skipped, so a
 * failing member drops out instead of aborting the whole document. Input must be acyclic, because
 * writeValue recurses into every member without recording what it has visited.
 */
package com.lorrotro.webpay.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class JSONHelper {
    private static String tag = "JSONHelper";

    /**
     * For a null argument the result is the text null.
     */
    public static String toJson(Object o) {
        JSONStringer jsonStringer = new JSONStringer();
        writeValue(jsonStringer, o);
        return jsonStringer.toString();
    }

    private static void writeValue(JSONStringer jsonStringer, Object value) {
        // Only a Java null takes this branch. A JSONObject instance never equals JSONObject.NULL,
        // and JSONObject.NULL itself is not a JSONObject, so both fall through.
        if (value instanceof JSONObject ? JSONObject.NULL.equals(value) : value == null) {
            try {
                jsonStringer.value(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Class cls = value.getClass();
            // Anything that is not a plain value, array, collection or map is written as an object via its getters
            if (!((cls != null && ((Boolean.TYPE.isAssignableFrom(cls) || Boolean.class.isAssignableFrom(cls)) || (Byte.TYPE.isAssignableFrom(cls) || Short.TYPE.isAssignableFrom(cls) || Integer.TYPE.isAssignableFrom(cls) || Long.TYPE.isAssignableFrom(cls) || Float.TYPE.isAssignableFrom(cls) || Double.TYPE.isAssignableFrom(cls) || Number.class.isAssignableFrom(cls)) || (String.class.isAssignableFrom(cls) || Character.TYPE.isAssignableFrom(cls) || Character.class.isAssignableFrom(cls)))) || isArrayClass(cls) || isCollectionClass(cls) || isMapClass(cls))) {
                try {
                    jsonStringer.object();
                    // Only the class's own declared fields and methods are used, so inherited
                    // fields are not written.
                    Field[] fields = cls.getDeclaredFields();
                    Method[] methods = cls.getDeclaredMethods();
                    for (Field field : fields) {
                        try {
                            String fieldType = field.getType().getSimpleName();
                            String fieldName = field.getName();
                            String getterName;
                            if (fieldName == null || "".equals(fieldName)) {
                                getterName = null;
                            } else {
                                // The getter name is "get" plus the capitalized first letter plus
                                // the rest, e.g. field "model" gives "getModel"; boolean "isX"
                                // getters are not matched.
                                getterName = new StringBuilder("get").append(fieldName.substring(0, 1).toUpperCase()).append(fieldName.substring(1)).toString();
                            }
                            if (hasMethod(methods, getterName)) {
                                // hasMethod matches by name only, but getMethod needs a public
                                // no-argument method. If none exists, the exception is swallowed
                                // and the field is skipped. The key is written only after invoke
                                // succeeds, so a failing getter leaves no dangling key.
                                Object fieldVal = cls.getMethod(getterName, new Class[0]).invoke(value, new Object[0]);
                                if ("Date".equals(fieldType)) {
                                    // Any type whose simple name is "Date" is formatted as
                                    // "yyyy-MM-dd HH:mm:ss" in the default time zone; a null date
                                    // throws and the field is skipped.
                                    fieldVal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format((Date) fieldVal);
                                }
                                jsonStringer.key(field.getName());
                                writeValue(jsonStringer, fieldVal);
                            }
                        } catch (Exception e) {
                        }
                    }
                    jsonStringer.endObject();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            if (isArrayClass(cls)) {
                writeArray(jsonStringer, value);
            } else if (isCollectionClass(cls)) {
                writeCollection(jsonStringer, (Collection) value);
            } else if (isMapClass(cls)) {
                writeMap(jsonStringer, (Map) value);
            } else {
                try {
                    // Only booleans, numbers, strings and characters reach this call. A NaN or
                    // infinite number makes JSONStringer throw, which is only logged.
                    jsonStringer.value(value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void writeCollection(JSONStringer jsonStringer, Collection<?> collection) {
        try {
            jsonStringer.array();
            for (Object value : collection) {
                writeValue(jsonStringer, value);
            }
            jsonStringer.endArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void writeArray(JSONStringer jsonStringer, Object value) {
        try {
            jsonStringer.array();
            int i = 0;
            while (true) {
                // Reflection lets this handle primitive arrays too, e.g. an int array {1, 2} is
                // written as [1,2].
                int len = Array.getLength(value);
                if (i < len) {
                    writeValue(jsonStringer, Array.get(value, i));
                    i++;
                } else {
                    jsonStringer.endArray();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at the first declared method with exactly this name, whatever its parameters or
     * visibility.
     */
    private static boolean hasMethod(Method[] methods, String name) {
        boolean result = false;
        for (Method method : methods) {
            if (name.equals(method.getName())) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static void writeMap(JSONStringer jsonStringer, Map<?, ?> map) {
        try {
            jsonStringer.object();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys must be Strings; any other key type throws ClassCastException, which stops
                // writing this map.
                jsonStringer.key((String) entry.getKey());
                writeValue(jsonStringer, entry.getValue());
            }
            jsonStringer.endObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isMapClass(Class<?> cls) {
        return (cls == null || !Map.class.isAssignableFrom(cls)) ? false : true;
    }

    private static boolean isCollectionClass(Class<?> cls) {
        return (cls == null || !Collection.class.isAssignableFrom(cls)) ? false : true;
    }

    private static boolean isArrayClass(Class<?> cls) {
        return cls != null && cls.isArray();
    }
}
