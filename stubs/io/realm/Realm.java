// Stand-in for Realm's database (not served): one in-memory store shared by every instance.
// Change listeners fire after each committed transaction.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm {
    static final List<RealmObject> STORE = new ArrayList<>();
    private static final List<RealmChangeListener<Realm>> LISTENERS = new CopyOnWriteArrayList<>();

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Stores and returns the same object, not a managed copy as real Realm does.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        STORE.add(object);
        return object;
    }

    public void executeTransaction(Transaction transaction) {
        // Nothing is rolled back if this throws, unlike real Realm.
        transaction.execute(this);
        for (RealmChangeListener<Realm> listener : LISTENERS) {
            listener.onChange(this);
        }
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        LISTENERS.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        LISTENERS.remove(listener);
    }

    public void close() {
        // an in-memory instance holds nothing to release
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
