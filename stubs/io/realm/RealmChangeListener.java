// Stand-in for Realm's change listener interface (not served).
package io.realm;

public interface RealmChangeListener<T> {

    void onChange(T element);
}
