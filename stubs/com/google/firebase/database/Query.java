// Stand-in for the Firebase Realtime Database client: a place in the tree, optionally narrowed to
// the children whose field equals a value, that can be read once or watched child by child.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase db;
    final List<String> path;
    final String field;
    final String value;

    Query(FirebaseDatabase db, List<String> path, String field, String value) {
        this.db = db;
        this.path = path;
        this.field = field;
        this.value = value;
    }

    public Query orderByChild(String field) {
        // Children stay in key order here; Firebase orders them by this field.
        return new Query(db, path, field, value);
    }

    public Query equalTo(String value) {
        return new Query(db, path, field, value);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object data = FirebaseDatabase.get(db.root, path);
        if (value != null) {
            Map<String, Object> children = children();
            data = children.isEmpty() ? null : children;
        }
        DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), data);
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.Registration registration = db.new Registration(this, listener);
        db.registrations.add(registration);
        registration.update();
        return listener;
    }

    // Removes the listener from every query at this path it was added to.
    public void removeEventListener(ChildEventListener listener) {
        db.registrations.removeIf(r -> r.listener == listener && r.query.path.equals(path));
    }

    Map<String, Object> children() {
        Map<String, Object> result = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        Object node = FirebaseDatabase.get(db.root, path);
        if (!(node instanceof Map)) return result;
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            Object child = e.getValue();
            if (value == null || child instanceof Map && value.equals(((Map<String, Object>) child).get(field)))
                result.put(e.getKey(), child);
        }
        return result;
    }
}
