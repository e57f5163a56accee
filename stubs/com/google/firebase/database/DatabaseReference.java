// Stand-in for the Firebase Realtime Database client: a path in the tree that can be written.
// Writes apply at once; their tasks are already successful.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    private static final String CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long pushCount;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null);
    }

    public DatabaseReference child(String path) {
        List<String> full = new ArrayList<>(this.path);
        full.addAll(FirebaseDatabase.segments(path));
        return new DatabaseReference(db, full);
    }

    // Key: the time in 8 characters, then a counter in 4, in an alphabet in ASCII order.
    public DatabaseReference push() {
        long count = pushCount++;
        StringBuilder key = new StringBuilder();
        long time = System.currentTimeMillis();
        for (int i = 7; i >= 0; i--) key.append(CHARS.charAt((int) (time >> (6 * i)) & 63));
        // Four counter characters here, unlike Firebase's twelve random ones; they repeat after
        // 64^4 = 16,777,216 pushes.
        for (int i = 3; i >= 0; i--) key.append(CHARS.charAt((int) (count >> (6 * i)) & 63));
        return child(key.toString());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void keepSynced(boolean keepSynced) {
    }

    public Task<Void> setValue(Object value) {
        return db.write(Collections.singletonMap(path, value));
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) writes.put(child(e.getKey()).path, e.getValue());
        return db.write(writes);
    }
}
