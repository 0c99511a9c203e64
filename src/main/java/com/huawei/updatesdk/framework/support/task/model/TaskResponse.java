/*
 * Base bean for update server answers that maps itself to and from JSON by reflection. fromJson
 * walks the data fields returned by ReflectionUtils.getAllFields and sets those whose names appear
 * in the JSON, converting each value by field type and recursing into nested beans, lists and
 * maps. toJson does the reverse. Transient fields hold the transport outcome set by the caller,
 * and getResponseCode and isSuccess combine them with the server's resultCode.
 */
package com.huawei.updatesdk.framework.support.task.model;

import com.huawei.updatesdk.text.mapping.ReflectionUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the update server. Its non-transient fields are filled from the JSON answer by name.
 * status: 0 answered, 1 connection or IO error, 2 timeout, 3 no network, 5 bad argument, 6 index error.
 */
public class TaskResponse {

    public enum ErrorType {
        CONNECTION_ERROR, INVALID_ARGUMENT, ACCESS_DENIED, INDEX_OUT_OF_BOUNDS, INTERRUPTED, IO_ERROR,
        NO_NETWORK, EMPTY_RESPONSE
    }

    /**
     * Starts at -1, so a response whose JSON lacks resultCode never counts as success.
     */
    private int resultCode = -1;

    /**
     * Transient, like the fields below, so it is neither filled from nor written to JSON; 0 means
     * the server was reached.
     */
    private transient int status = 0;
    private transient ErrorType errorType;
    private transient String errorMessage;
    private transient int httpCode;

    public void fromJson(JSONObject json) throws JSONException, ReflectiveOperationException {
        fill(this, json);
    }

    /**
     * Any reflection or JSON failure yields null rather than an exception.
     */
    public String toJson() {
        try {
            return toJsonObject(this).toString();
        } catch (JSONException | IllegalAccessException e) {
            return null;
        }
    }

    /**
     * The same rule picks the fields that TaskRequest.getParams sends as request parameters.
     */
    static boolean isDataField(Field field) {
        int modifiers = field.getModifiers();
        return !field.isSynthetic() && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers);
    }

    private static void fill(Object bean, JSONObject json) throws JSONException, ReflectiveOperationException {
        for (Field field : ReflectionUtils.getAllFields(bean.getClass())) {
            // Fields absent from the JSON keep their current values, e.g. resultCode stays -1.
            if (isDataField(field) && json.has(field.getName())) {
                field.setAccessible(true);
                Object value = convert(field.getType(), ReflectionUtils.getElementClass(field), json.get(field.getName()));
                // A JSON null for a primitive field is skipped, since Field.set with null on a
                // primitive throws; object fields are set to null.
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(bean, value);
                }
            }
        }
    }

    private static Object convert(Class<?> type, Class<?> elementType, Object raw)
            throws JSONException, ReflectiveOperationException {
        // Both Java null and JSONObject.NULL mean no value.
        if (raw == null || raw == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return raw.toString();
        }
        // Numbers are narrowed with intValue, so 3.9 becomes 3; strings are parsed, so "42"
        // becomes 42 and "abc" throws NumberFormatException.
        if (type == int.class || type == Integer.class) {
            return raw instanceof Number ? ((Number) raw).intValue() : Integer.parseInt(raw.toString());
        }
        if (type == long.class || type == Long.class) {
            return raw instanceof Number ? ((Number) raw).longValue() : Long.parseLong(raw.toString());
        }
        if (type == double.class || type == Double.class) {
            return raw instanceof Number ? ((Number) raw).doubleValue() : Double.parseDouble(raw.toString());
        }
        if (type == boolean.class || type == Boolean.class) {
            // Non-Boolean values go through parseBoolean, so only the text "true" in any case
            // gives true; "1" gives false.
            return raw instanceof Boolean ? raw : Boolean.parseBoolean(raw.toString());
        }
        if (List.class.isAssignableFrom(type)) {
            JSONArray array = (JSONArray) raw;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // With no element class the raw JSON elements are stored as is; otherwise each is
                // converted with a null element type, so collections nested inside keep raw
                // values.
                list.add(elementType == null ? array.get(i) : convert(elementType, null, array.get(i)));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(type)) {
            JSONObject object = (JSONObject) raw;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, elementType == null ? object.get(key) : convert(elementType, null, object.get(key)));
            }
            return map;
        }
        // Any other JSON object becomes a new instance of the field's type through its no-argument
        // constructor, even a private one, and is filled recursively; a type without such a
        // constructor throws NoSuchMethodException.
        if (raw instanceof JSONObject) {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            fill(bean, (JSONObject) raw);
            return bean;
        }
        // Anything else passes through unchanged, so its type must already suit the field.
        return raw;
    }

    private static JSONObject toJsonObject(Object bean) throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : ReflectionUtils.getAllFields(bean.getClass())) {
            if (isDataField(field)) {
                field.setAccessible(true);
                Object value = field.get(bean);
                // Null fields are left out of the JSON, not written as JSON null.
                if (value != null) {
                    json.put(field.getName(), toJsonValue(value));
                }
            }
        }
        return json;
    }

    private static Object toJsonValue(Object value) throws JSONException, IllegalAccessException {
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                // Inside lists and maps, null entries are kept as JSONObject.NULL so positions and
                // keys survive.
                array.put(item == null ? JSONObject.NULL : toJsonValue(item));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()),
                        entry.getValue() == null ? JSONObject.NULL : toJsonValue(entry.getValue()));
            }
            return object;
        }
        // Any other object is serialized as a nested bean from its data fields.
        return toJsonObject(value);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * @return the failure status when the server was not reached, the HTTP code when it did
     *         not answer 200, else the server's result code
     */
    public int getResponseCode() {
        // A transport failure takes precedence: e.g. status 2 is returned even when an HTTP code
        // was set.
        if (status != 0) {
            return status;
        }
        // Example: status 0 with HTTP 500 returns 500; status 0, HTTP 200 and resultCode 7 returns
        // 7.
        return httpCode != HttpURLConnection.HTTP_OK ? httpCode : resultCode;
    }

    public boolean isSuccess() {
        // All three must hold; httpCode defaults to 0, so a response whose HTTP code was never set
        // is not a success.
        return status == 0 && httpCode == HttpURLConnection.HTTP_OK && resultCode == 0;
    }
}
