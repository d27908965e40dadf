// Stand-in for Realm's RealmObject: base of stored classes; knows the in-memory store that holds it.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /**
     * The store holding this object, or null while it is unmanaged or after it is deleted.
     */
    transient Realm.Store store;

    /**
     * Removes this stored object. Must run inside a write transaction.
     */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object is not managed by Realm, or it was already deleted.");
        }
        store.remove(this);
    }
}
