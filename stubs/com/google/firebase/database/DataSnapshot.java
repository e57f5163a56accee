// Stand-in for the Firebase Realtime Database client: an unchanging copy of one node of the tree,
// mapped to the app's beans with Jackson.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map)
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet())
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public DataSnapshot child(String path) {
        List<String> segments = FirebaseDatabase.segments(path);
        return new DataSnapshot(segments.get(segments.size() - 1), FirebaseDatabase.get(value, segments));
    }

    public <T> T getValue(Class<T> type) {
        // Maps with Jackson, so Firebase's own annotations such as @PropertyName and @Exclude have
        // no effect here, unlike the real client.
        return value == null ? null : FirebaseDatabase.MAPPER.convertValue(FirebaseDatabase.toPlain(value), type);
    }
}
