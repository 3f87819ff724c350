// Stand-in for Realm's live results (not served): every read runs the query on the current store.
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.find().get(location);
    }

    @Override
    public int size() {
        return query.find().size();
    }

    public boolean deleteAllFromRealm() {
        // Works outside a transaction too; real Realm throws there.
        return Realm.STORE.removeAll(query.find());
    }
}
