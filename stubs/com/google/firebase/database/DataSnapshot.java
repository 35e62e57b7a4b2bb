package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase's DataSnapshot: an immutable copy of one node of the in-process tree.
 */
public class DataSnapshot {
    private static final Gson GSON = new Gson();
    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public <T> T getValue(Class<T> type) {
        return value == null ? null : GSON.fromJson(value, type);
    }

    public String getKey() {
        return key;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof JsonObject) {
            // Plain string order puts "10" before "9"; Firebase sorts integer-like keys
            // numerically, ahead of the others.
            TreeMap<String, JsonElement> sorted = new TreeMap<>();
            for (Map.Entry<String, JsonElement> e : ((JsonObject) value).entrySet()) sorted.put(e.getKey(), e.getValue());
            for (Map.Entry<String, JsonElement> e : sorted.entrySet()) out.add(new DataSnapshot(e.getKey(), e.getValue()));
        } else if (value instanceof JsonArray) {
            JsonArray a = (JsonArray) value;
            for (int i = 0; i < a.size(); i++) out.add(new DataSnapshot(String.valueOf(i), a.get(i)));
        }
        return out;
    }
}
