// Stand-in for Realm's RealmQuery: equality filters over the in-memory store.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmModel> {
    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<String> fieldNames = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addFilter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addFilter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addFilter(fieldName, value);
    }

    /**
     * Live results: they run the query again whenever the store has changed.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(store, clazz, fieldNames, values, null, Sort.ASCENDING);
    }

    public E findFirst() {
        List<E> found = store.find(clazz, fieldNames, values, null, null);
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> addFilter(String fieldName, Object value) {
        Realm.Store.field(clazz, fieldName);
        fieldNames.add(fieldName);
        values.add(value);
        return this;
    }
}
