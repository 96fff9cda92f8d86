/*
 * Keeps a page reply as an org.json object with the keys code and data, and msg when the
 * three-argument constructor is used. The constructors put the values as given and turn any
 * JSONException into an IllegalArgumentException. toString builds a fresh JSONObject in which
 * values org.json writes natively pass unchanged and any other value is first turned into JSON
 * text by fastjson and parsed back. The Gson adapter writes that string into the output; reading
 * through Gson is refused.
 */
package com.seltevik.smartzyy.common;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a page is answered: code (200 success, 300 failure), data and an optional msg. The data is
 * kept as the object given, so callers can read a bean back; toString, and Gson through the
 * adapter, write it as JSON for the page.
 */
@JsonAdapter(ReturnMap.GsonAdapter.class)
public class ReturnMap extends JSONObject {

    public ReturnMap() {
        // The default reply is code 200 with an empty string as data.
        this(200, "");
    }

    public ReturnMap(int code, Object data) {
        try {
            put("code", code);
            put("data", data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public ReturnMap(int code, String data, String msg) {
        this(code, data);
        try {
            put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            for (Iterator<String> keys = keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = get(key);
                // A bean value goes through fastjson and is parsed into a JSONObject, so it nests
                // as a JSON object in the output and is not written as its toString text.
                if (!(value instanceof String || value instanceof Number || value instanceof Boolean
                        || value instanceof JSONObject || value instanceof JSONArray)) {
                    value = new JSONObject(com.alibaba.fastjson.JSONObject.toJSONString(value));
                }
                json.put(key, value);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Only the output is converted; the entries held in this object stay as they were put.
        return json.toString();
    }

    static class GsonAdapter extends TypeAdapter<ReturnMap> {
        @Override
        public void write(JsonWriter out, ReturnMap map) throws IOException {
            // jsonValue writes the text as raw JSON, so the reply becomes a nested object and not
            // a quoted string.
            out.jsonValue(map.toString());
        }

        @Override
        public ReturnMap read(JsonReader in) {
            // Deserializing a ReturnMap with Gson always throws.
            throw new UnsupportedOperationException();
        }
    }
}
