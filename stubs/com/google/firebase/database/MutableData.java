package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Stand-in for Firebase's MutableData: the value a transaction reads and replaces.
 */
public class MutableData {
    private static final Gson GSON = new Gson();
    JsonElement value;

    MutableData(JsonElement value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> type) {
        return value == null ? null : GSON.fromJson(value, type);
    }

    public void setValue(Object value) {
        this.value = value == null ? null : GSON.toJsonTree(value);
    }
}
