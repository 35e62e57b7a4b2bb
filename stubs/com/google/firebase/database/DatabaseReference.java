package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Firebase's DatabaseReference: a path into one static in-process JSON tree.
 */
public class DatabaseReference {
    private static final Gson GSON = new Gson();
    private static final JsonObject ROOT = new JsonObject();
    private static long lastPush;
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        StringBuilder sb = new StringBuilder(path);
        for (String s : childPath.split("/")) {
            if (s.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(s);
        }
        return new DatabaseReference(sb.toString());
    }

    /** A child with a unique key; keys sort lexicographically in creation order. */
    public DatabaseReference push() {
        long t;
        synchronized (ROOT) {
            t = lastPush = Math.max(System.currentTimeMillis() * 1000, lastPush + 1);
        }
        return child(String.format(Locale.US, "-%016x", t));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    private String[] keys() {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** Stores the object's JSON form here; null (or an empty value) removes the node. */
    public void setValue(Object value) {
        JsonElement v = clean(value == null ? null : GSON.toJsonTree(value));
        String[] keys = keys();
        synchronized (ROOT) {
            if (keys.length == 0) {
                for (String k : ROOT.keySet().toArray(new String[0])) ROOT.remove(k);
                if (v instanceof JsonObject) {
                    for (Map.Entry<String, JsonElement> e : ((JsonObject) v).entrySet()) ROOT.add(e.getKey(), e.getValue());
                }
            } else if (v == null) {
                remove(ROOT, keys, 0);
            } else {
                JsonObject node = ROOT;
                for (int i = 0; i < keys.length - 1; i++) {
                    JsonElement next = node.get(keys[i]);
                    if (!(next instanceof JsonObject)) {
                        next = new JsonObject();
                        node.add(keys[i], next);
                    }
                    node = (JsonObject) next;
                }
                node.add(keys[keys.length - 1], v);
            }
        }
    }

    /** Answers on the main thread with a copy of this node as it is when the answer runs. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonElement n;
                synchronized (ROOT) {
                    n = find(keys());
                    n = n == null ? null : n.deepCopy();
                }
                listener.onDataChange(new DataSnapshot(getKey(), n));
            }
        });
    }

    /**
     * Runs the handler on the main thread against this node and writes what it returns, all under the tree's lock, so
     * no other write comes between the read and the write.
     */
    public void runTransaction(final Transaction.Handler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonElement n;
                Transaction.Result result;
                synchronized (ROOT) {
                    n = find(keys());
                    result = handler.doTransaction(new MutableData(n == null ? null : n.deepCopy()));
                    if (result.success) {
                        setValue(result.data.value);
                    }
                    n = find(keys());
                    n = n == null ? null : n.deepCopy();
                }
                handler.onComplete(null, result.success, new DataSnapshot(getKey(), n));
            }
        });
    }

    private static JsonElement find(String[] keys) {
        JsonElement n = ROOT.size() == 0 ? null : ROOT;
        for (String k : keys) {
            if (n instanceof JsonObject) {
                n = ((JsonObject) n).get(k);
            } else if (n instanceof JsonArray && k.matches("\\d{1,9}") && Integer.parseInt(k) < ((JsonArray) n).size()) {
                n = ((JsonArray) n).get(Integer.parseInt(k));
            } else {
                return null;
            }
        }
        return n;
    }

    /** Removes keys[i..] under node, pruning parents left empty; true when node ends up empty. */
    private static boolean remove(JsonObject node, String[] keys, int i) {
        JsonElement c = node.get(keys[i]);
        if (i == keys.length - 1 || (c instanceof JsonObject && remove((JsonObject) c, keys, i + 1))) {
            node.remove(keys[i]);
        }
        return node.size() == 0;
    }

    /** Drops nulls and empty objects/arrays, as the database keeps no empty nodes. */
    private static JsonElement clean(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement c = clean(en.getValue());
                if (c != null) o.add(en.getKey(), c);
            }
            return o.size() == 0 ? null : o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement c : e.getAsJsonArray()) {
                c = clean(c);
                if (c != null) a.add(c);
            }
            return a.size() == 0 ? null : a;
        }
        return e;
    }
}
