// Stand-in for the Firebase Realtime Database client and its server: one in-memory JSON-like tree
// per process that really stores, queries and notifies. It starts from the JSON file named by the
// system property firebase.database.json, else empty. Listeners run on the main thread after the
// call that caused them returns.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    // Keys that are integers come first, by value; then the others as strings.
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        boolean ia = isIndex(a), ib = isIndex(b);
        if (ia && ib) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        if (ia != ib) return ia ? -1 : 1;
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;

    // The tree: TreeMaps (in KEY_ORDER) and String, Long, Double, Boolean leaves; null when empty.
    // Never changed in place, so a snapshot can keep any part of it.
    Object root;
    final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
        String file = System.getProperty("firebase.database.json");
        if (file != null) {
            try {
                root = toTree(MAPPER.readValue(new File(file), Object.class));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /**
     * Ignored in this stub; Firebase caches to disk and throws if this is called after the
     * database is first used.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // Applies all the writes (path to value, null deletes) as one change, then notifies.
    Task<Void> write(Map<List<String>, Object> writes) {
        Object next = root;
        for (Map.Entry<List<String>, Object> w : writes.entrySet())
            next = put(next, w.getKey(), 0, toTree(MAPPER.convertValue(w.getValue(), Object.class)));
        root = next;
        for (Registration r : registrations) r.update();
        return Tasks.forResult(null);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static boolean isIndex(String key) {
        return key.matches("0|[1-9][0-9]{0,8}");
    }

    static List<String> segments(String path) {
        List<String> list = new ArrayList<>(Arrays.asList(path.split("/")));
        list.removeIf(String::isEmpty);
        return list;
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        return node;
    }

    static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    // Plain Java value (maps, lists, numbers...) to tree: lists become children "0", "1", ...
    static Object toTree(Object value) {
        if (value instanceof List) {
            Map<String, Object> map = new LinkedHashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) map.put(String.valueOf(i), list.get(i));
            value = map;
        }
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Float) return Double.valueOf(value.toString());
        if (value instanceof Number && !(value instanceof Double)) return ((Number) value).longValue();
        return value;
    }

    // Tree to plain Java value: a node whose keys are mostly the indexes 0..n becomes a list.
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = (Map<String, Object>) node;
        int max = -1;
        for (String key : map.keySet()) {
            if (!isIndex(key)) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, Integer.parseInt(key));
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> e : map.entrySet()) list.set(Integer.parseInt(e.getKey()), toPlain(e.getValue()));
            return list;
        }
        Map<String, Object> plain = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) plain.put(e.getKey(), toPlain(e.getValue()));
        return plain;
    }

    // A child listener and the children its query held when it was last told.
    class Registration {
        final Query query;
        final ChildEventListener listener;
        Map<String, Object> children = Collections.emptyMap();

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        void update() {
            Map<String, Object> next = query.children();
            for (Map.Entry<String, Object> e : children.entrySet()) {
                if (!next.containsKey(e.getKey())) {
                    DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                    tell(() -> listener.onChildRemoved(s));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> e : next.entrySet()) {
                Object old = children.get(e.getKey());
                DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                String p = previous;
                if (old == null) tell(() -> listener.onChildAdded(s, p));
                else if (!old.equals(e.getValue())) tell(() -> listener.onChildChanged(s, p));
                previous = e.getKey();
            }
            children = next;
        }

        // Dropped if the listener is removed before its turn comes.
        private void tell(Runnable r) {
            post(() -> {
                if (registrations.contains(this)) r.run();
            });
        }
    }
}
