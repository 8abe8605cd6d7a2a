/*
 * Converts between plain Java values (null, Number, Boolean, String, List, and Map with String
 * keys) and JavaScript values, and serializes them to or from JSON through the browser's JSON
 * object and JSURL through the jsurl library at $wnd.jsurl. Writing runs objectToJs, which
 * recurses through mapToJs and listToJs, then a native stringify. Reading runs a native parse,
 * then jsToObject, which recurses through jsObjectToMap and jsListToList. Numbers come back as
 * Double, maps as HashMap and lists as ArrayList, so a round trip turns an Integer 3 into 3.0.
 */
package com.landetia.platform.storemodel.client;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArrayMixed;
import com.google.gwt.json.client.JSONBoolean;
import com.google.gwt.json.client.JSONNumber;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.json.client.JSONValue;
import com.landetia.wx.common.shared.SharedUtil;
import com.landetia.wx.webcomp.common.LibraryInjector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ClientJsonUtils {

    private ClientJsonUtils() {
        throw new AssertionError("Utility class");
    }

    static {
        // Runs once when the class is initialized; every JSURL method is a static member of this
        // class, so the script is in place before any of them executes.
        LibraryInjector.inject(JsUrlResources.INSTANCE.script());
    }

    /**
     * Scalars are written directly, with strings quoted and escaped by JSONString; only other
     * values go through a JavaScript object and JSON.stringify.
     */
    public static String stringifyObjectToJson(final Object state) {
        if (state == null) {
            return "null";
        } else if (state instanceof Number) {
            return state + "";
        } else if (state instanceof Boolean) {
            return state + "";
        } else if (state instanceof String) {
            return new JSONString((String) state).toString();
        } else {
            return stringifyJsToJson(objectToJs(state));
        }
    }

    /**
     * Only containers are accepted: null and scalars throw here, and anything other than a List or
     * Map throws from objectToJs.
     */
    public static String stringifyObjectToJsUrl(final Object state) {
        if (state == null) {
            throw new IllegalStateException("Unsupported type to JSURL: null");
        } else if (state instanceof Number) {
            throw new IllegalStateException("Unsupported type to JSURL: " + state);
        } else if (state instanceof Boolean) {
            throw new IllegalStateException("Unsupported type to JSURL: " + state);
        } else if (state instanceof String) {
            throw new IllegalStateException("Unsupported type to JSURL: " + state);
        } else {
            return stringifyJsToJsUrl(objectToJs(state));
        }
    }

    public native static String stringifyJsToJsUrl(final Object json) /*-{
        return $wnd.jsurl.stringify(json);
    }-*/;

    public static Object parseJsonToObject(final String json) {
        // Input rejected by SharedUtil.isDefined yields null, the same result as the literal
        // "null".
        if (SharedUtil.isDefined(json)) {
            if (json.equals("null")) {
                return null;
            } else if (json.startsWith("{") || json.startsWith("[")) {
                return jsToObject(parseJson(json));
            } else {
                // parseStrict accepts only standard JSON; a parsed value that is not a number,
                // boolean or string falls through to the exception below.
                final JSONValue jsonValue = JSONParser.parseStrict(json);
                final JSONNumber number = jsonValue.isNumber();
                if (number != null) {
                    return number.doubleValue();
                }
                final JSONBoolean bool = jsonValue.isBoolean();
                if (bool != null) {
                    return bool.booleanValue();
                }
                final JSONString string = jsonValue.isString();
                if (string != null) {
                    return string.stringValue();
                }
                throw new IllegalStateException("Unknown json type: " + json);
            }
        } else {
            return null;
        }
    }

    public static Object parseJsUrlToObject(final String jsUrl) {
        if (SharedUtil.isDefined(jsUrl)) {
            // Only tokens starting with "(" or "L(" are parsed; any other non-empty token throws,
            // which ApplicationStateManager.assignState catches and answers by clearing the
            // history token.
            if (jsUrl.startsWith("(") || jsUrl.startsWith("L(")) {
                return jsToObject(parseJsUrl(jsUrl));
            }
            throw new IllegalStateException("Unsupported JSURL type: " + jsUrl);
        } else {
            return null;
        }
    }

    /** Returns (json) JavaScript object. */
    public native static Object parseJsUrl(final String jsUrl) /*-{
        return $wnd.jsurl.parse(jsUrl);
    }-*/;

    /**
     * Uses the browser's built-in JSON object, so it needs no injected script.
     */
    public native static String stringifyJsToJson(final Object json) /*-{
        return JSON.stringify(json);
    }-*/;

    /** Returns (json) JavaScript object. */
    public native static Object parseJson(final String json) /*-{
        return JSON.parse(json);
    }-*/;

    /**
     * Container types are tested first; a Double passes through unchanged and any other Number is
     * widened, so a Long 5 becomes 5.0.
     */
    public static Object objectToJs(final Object object) {
        if (object == null) {
            return null;
        } else if (object instanceof List) {
            return listToJs((List) object);
        } else if (object instanceof Map) {
            return mapToJs((Map) object);
        } else if (object instanceof Double) {
            return object;
        } else if (object instanceof Number) {
            return ((Number) object).doubleValue();
        } else if (object instanceof Boolean) {
            return object;
        } else if (object instanceof String) {
            return object;
        } else {
            throw new IllegalStateException("Unknown object type: " + object.getClass());
        }
    }

    /**
     * Keys are taken as Strings; scalar values go through typed setters, while nested lists and
     * maps recurse through objectToJs, which also throws on unsupported value types.
     */
    private static JsObject mapToJs(final Map<String, Object> map) {
        final JsObject obj = JavaScriptObject.createObject().cast();
        for (final Map.Entry<String, Object> e : map.entrySet()) {
            final Object value = e.getValue();
            if (value == null) {
                obj.putNull(e.getKey());
            } else if (value instanceof Number) {
                obj.putDouble(e.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                obj.putBoolean(e.getKey(), (boolean) value);
            } else if (value instanceof String) {
                obj.putString(e.getKey(), (String) value);
            } else {
                obj.put(e.getKey(), objectToJs(value));
            }
        }
        return obj;
    }

    /**
     * Works like mapToJs but for lists, pushing values in iteration order so indices are kept.
     */
    private static JsArray listToJs(final List<Object> list) {
        final JsArray array = JavaScriptObject.createArray().cast();
        for (final Object value : list) {
            if (value == null) {
                array.pushNull();
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                array.pushBoolean((boolean) value);
            } else if (value instanceof String) {
                array.pushString((String) value);
            } else {
                array.push(objectToJs(value));
            }
        }
        return array;
    }

    /**
     * Reverse of objectToJs: scalars pass through with Numbers normalised to Double, and
     * JavaScript objects are copied recursively into new Java collections.
     */
    public static Object jsToObject(final Object js) {
        if (js == null) {
            return null;
        } else if (js instanceof Double) {
            return js;
        } else if (js instanceof Number) {
            return ((Number) js).doubleValue();
        } else if (js instanceof Boolean) {
            return js;
        } else if (js instanceof String) {
            return js;
        } else if (js instanceof JavaScriptObject) {
            final JavaScriptObject jsObject = (JavaScriptObject) js;
            // Arrays and plain objects both arrive as JavaScriptObject, so Array.isArray decides
            // which copy routine applies.
            if (JsArray.isArray(jsObject)) {
                final JsArray array = jsObject.cast();
                return jsListToList(array);
            } else {
                final JsObject obj = jsObject.cast();
                return jsObjectToMap(obj);
            }
        } else {
            throw new IllegalStateException("Unknown object type: " + js.getClass());
        }
    }

    /**
     * Reads the flattened triples from getTypedData, stepping by 3; for {a:1,b:"x"} the data is
     * ["a","number",1,"b","string","x"], giving a=1.0 and b="x". Nested objects recurse through
     * jsToObject, and a typeof result outside the listed cases, such as "undefined", throws.
     */
    private static Map<String, Object> jsObjectToMap(final JsObject obj) {
        final Map<String, Object> map = new HashMap<>();
        final JsArrayMixed typedData = obj.getTypedData();
        final int len = typedData.length();
        for (int i = 0; i < len; i += 3) {
            final String key = typedData.getString(i);
            final String type = typedData.getString(i + 1);
            switch (type) {
                case "null":
                    map.put(key, null);
                    break;
                case "number":
                    map.put(key, typedData.getNumber(i + 2));
                    break;
                case "boolean":
                    map.put(key, typedData.getBoolean(i + 2));
                    break;
                case "string":
                    map.put(key, typedData.getString(i + 2));
                    break;
                case "object":
                    map.put(key, jsToObject(typedData.getObject(i + 2)));
                    break;
                default:
                    throw new IllegalStateException("Invalid type: " + type);
            }
        }
        return map;
    }

    /**
     * Uses the same scheme for arrays, but with [typeof, value] pairs stepped by 2 and no throwing
     * default: any unlisted type is handed to jsToObject.
     */
    private static List<Object> jsListToList(final JsArray array) {
        final List<Object> list = new ArrayList<Object>();
        final JsArrayMixed typedArray = array.getTypedArray();
        final int len = typedArray.length();
        for (int i = 0; i < len; i += 2) {
            final Object type = typedArray.getString(i);
            if (type.equals("null")) {
                list.add(null);
            } else if (type.equals("number")) {
                list.add(typedArray.getNumber(i + 1));
            } else if (type.equals("boolean")) {
                list.add(typedArray.getBoolean(i + 1));
            } else if (type.equals("string")) {
                list.add(typedArray.getString(i + 1));
            } else {
                list.add(jsToObject(typedArray.getObject(i + 1)));
            }
        }
        return list;
    }

    /**
     * Overlay type for a plain JavaScript object; its typed put methods store Java primitives as
     * raw JavaScript values.
     */
    private static final class JsObject
            extends JavaScriptObject {

        protected JsObject() {
        }

        public native void put(final String key, final Object value) /*-{
            this[key] = value;
        }-*/;

        public native void putDouble(final String key, final double value) /*-{
            this[key] = value;
        }-*/;

        public native void putString(final String key, final String value) /*-{
            this[key] = value;
        }-*/;

        public native void putBoolean(final String key, final boolean value) /*-{
            this[key] = value;
        }-*/;

        public native void putNull(final String key) /*-{
            this[key] = null;
        }-*/;

        /**
         * Flattens every key seen by for-in into key, typeof, value, so each value can then be
         * read with the JsArrayMixed getter for its JavaScript type.
         */
        public native JsArrayMixed getTypedData() /*-{
            var list = [];
            for (var key in this) {
                list.push(key);
                var type = typeof this[key];
                list.push(type);
                if (type === 'null') {
                    list.push(null);
                } else {
                    list.push(this[key]);
                }
            }
            return list;
        }-*/;

        public native Object get(final String key) /*-{
            return this[key];
        }-*/;
    }

    /**
     * Overlay type for a JavaScript array, with the same typed push methods and a [typeof, value]
     * flattening used by jsListToList.
     */
    private static final class JsArray
            extends JavaScriptObject {

        protected JsArray() {
        }

        public native static boolean isArray(JavaScriptObject obj) /*-{
            return Array.isArray(obj);
        }-*/;

        public native Object get(final int index) /*-{
            return this[index];
        }-*/;

        public native int length() /*-{
            return this.length;
        }-*/;

        public native void push(final Object value) /*-{
            return this.push(value);
        }-*/;

        public native void pushDouble(final double value) /*-{
            return this.push(value);
        }-*/;

        public native void pushString(final String value) /*-{
            return this.push(value);
        }-*/;

        public native void pushBoolean(final boolean value) /*-{
            return this.push(value);
        }-*/;

        public native void pushNull() /*-{
            return this.push(null);
        }-*/;

        /**
         * Emits two entries per index, so the result has twice the array's length.
         */
        public native JsArrayMixed getTypedArray() /*-{
            var list = [];
            for (var i = 0; i < this.length; i++) {
                var type = typeof this[i];
                list.push(type);
                if (type === 'null') {
                    list.push(null);
                } else {
                    list.push(this[i]);
                }
            }
            return list;
        }-*/;
    }
}
