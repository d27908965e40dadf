// Stand-in for Realm's RealmResults: a live, read-only view of a query over the in-memory store.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final Realm.Store store;
    private final Class<E> clazz;
    private final List<String> fieldNames;
    private final List<Object> values;
    private final String sortField;
    private final Sort sortOrder;
    private List<E> rows;
    private long rowsVersion;

    RealmResults(Realm.Store store, Class<E> clazz, List<String> fieldNames, List<Object> values,
                 String sortField, Sort sortOrder) {
        this.store = store;
        this.clazz = clazz;
        this.fieldNames = new ArrayList<>(fieldNames);
        this.values = new ArrayList<>(values);
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Realm.Store.field(clazz, fieldName);
        return new RealmResults<>(store, clazz, fieldNames, values, fieldName, sortOrder);
    }

    public E first(E defaultValue) {
        List<E> current = rows();
        return current.isEmpty() ? defaultValue : current.get(0);
    }

    /**
     * Deletes every object in these results. Must run inside a write transaction.
     */
    public boolean deleteAllFromRealm() {
        store.checkInTransaction();
        List<E> current = new ArrayList<>(rows());
        for (E item : current) {
            store.remove((RealmObject) item);
        }
        return !current.isEmpty();
    }

    private synchronized List<E> rows() {
        long version = store.version();
        if (rows == null || version != rowsVersion) {
            rows = store.find(clazz, fieldNames, values, sortField, sortOrder);
            rowsVersion = version;
        }
        return rows;
    }
}
