// Stand-in for Realm's base class of stored objects (not served).
package io.realm;

public abstract class RealmObject {
}
