// Stand-in for Realm's io.realm.Realm: a working in-memory object store for the process (Realm's native engine can't load on the JVM).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Every instance works on the one store of the process. Stored objects are copies made by
 * copyToRealmOrUpdate; queries hand out those stored objects, so setters called on them inside a
 * write transaction change the stored data.
 */
public class Realm implements Closeable {

    private static Context applicationContext;
    private static final Store STORE = new Store();

    private boolean closed;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context appContext = context.getApplicationContext();
        applicationContext = appContext != null ? appContext : context;
    }

    static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        // The configuration is only null-checked. Every instance shares the one in-memory store,
        // whatever file, schema version or migration the configuration names, and each call makes
        // a new instance. Real Realm opens that file and caches one reference-counted instance per
        // thread.
        return new Realm();
    }

    /**
     * A write transaction this thread still has open is given up (its writes stay).
     */
    @Override
    public void close() {
        if (STORE.lock.isHeldByCurrentThread()) {
            STORE.lock.unlock();
        }
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void beginTransaction() {
        checkOpen();
        if (STORE.lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        STORE.lock.lock();
    }

    /**
     * Open results see the new data at once; change listeners (RealmRecyclerViewAdapter) are told on
     * the main looper.
     */
    public void commitTransaction() {
        checkOpen();
        STORE.checkInTransaction();
        STORE.changed();
        STORE.lock.unlock();
        STORE.notifyListeners();
    }

    /**
     * Stores a copy of object, replacing the stored object of the same class with the same
     * @PrimaryKey value (that stored object is updated in place). Linked objects and RealmList
     * elements are stored the same way. Returns the stored object.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        STORE.checkInTransaction();
        return STORE.copyOrUpdate(object, new IdentityHashMap<Object, Object>());
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkOpen();
        STORE.checkInTransaction();
        STORE.deleteAll(clazz);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(STORE, clazz);
    }

    /**
     * Only closing is checked here; real Realm also throws when an instance is used from a thread
     * other than the one that opened it.
     */
    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /**
     * The process-wide tables, one list of stored objects per class, in insertion order.
     */
    static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        final List<Runnable> listeners = new CopyOnWriteArrayList<>();
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        private volatile long version;

        long version() {
            return version;
        }

        void checkInTransaction() {
            if (!lock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }

        synchronized void changed() {
            version++;
        }

        private List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            return table;
        }

        @SuppressWarnings("unchecked")
        synchronized <E> E copyOrUpdate(E source, Map<Object, Object> copied) {
            RealmObject object = (RealmObject) source;
            if (object.store == this) {
                return source;
            }
            Object done = copied.get(source);
            if (done != null) {
                return (E) done;
            }
            Class<?> clazz = source.getClass();
            Field key = primaryKey(clazz);
            try {
                Object keyValue = key.get(source);
                RealmObject target = null;
                for (RealmObject stored : table(clazz)) {
                    if (matches(key.get(stored), keyValue)) {
                        target = stored;
                        break;
                    }
                }
                if (target == null) {
                    Constructor<?> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    // Stored objects are plain instances of the model class, not proxies. A setter
                    // called on one outside a transaction changes the stored data without the
                    // IllegalStateException that real Realm throws.
                    target = (RealmObject) constructor.newInstance();
                    target.store = this;
                    table(clazz).add(target);
                }
                copied.put(source, target);
                for (Field field : fields(clazz)) {
                    Object value = field.get(source);
                    if (value instanceof RealmObject) {
                        value = copyOrUpdate(value, copied);
                    } else if (value instanceof RealmList) {
                        RealmList<Object> list = new RealmList<>();
                        for (Object item : (RealmList<?>) value) {
                            list.add(item instanceof RealmObject ? copyOrUpdate(item, copied) : item);
                        }
                        value = list;
                    }
                    field.set(target, value);
                }
                version++;
                return (E) target;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot copy " + clazz.getName() + " into Realm", e);
            }
        }

        synchronized void deleteAll(Class<?> clazz) {
            List<RealmObject> table = table(clazz);
            for (RealmObject object : table) {
                object.store = null;
            }
            table.clear();
            version++;
        }

        synchronized void remove(RealmObject object) {
            checkInTransaction();
            Iterator<RealmObject> iterator = table(object.getClass()).iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == object) {
                    iterator.remove();
                    object.store = null;
                    version++;
                    return;
                }
            }
        }

        /**
         * Stored objects of clazz whose fields equal the given values, sorted by sortField when it
         * is not null (stable, nulls first when ascending).
         */
        @SuppressWarnings("unchecked")
        <E> List<E> find(Class<E> clazz, List<String> fieldNames, List<Object> values,
                         String sortField, final Sort sortOrder) {
            List<E> found = new ArrayList<>();
            try {
                synchronized (this) {
                    List<Field> fields = new ArrayList<>();
                    for (String name : fieldNames) {
                        fields.add(field(clazz, name));
                    }
                    for (RealmObject stored : table(clazz)) {
                        boolean match = true;
                        for (int i = 0; i < fields.size() && match; i++) {
                            match = matches(fields.get(i).get(stored), values.get(i));
                        }
                        if (match) {
                            found.add((E) stored);
                        }
                    }
                }
                if (sortField != null) {
                    final Field field = field(clazz, sortField);
                    final Map<Object, Comparable<Object>> keys = new IdentityHashMap<>();
                    for (E item : found) {
                        keys.put(item, (Comparable<Object>) field.get(item));
                    }
                    Collections.sort(found, new Comparator<E>() {
                        @Override
                        public int compare(E a, E b) {
                            Comparable<Object> x = keys.get(a);
                            Comparable<Object> y = keys.get(b);
                            int result = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                            return sortOrder == Sort.DESCENDING ? -result : result;
                        }
                    });
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return found;
        }

        void notifyListeners() {
            if (listeners.isEmpty()) {
                return;
            }
            Runnable notify = new Runnable() {
                @Override
                public void run() {
                    for (Runnable listener : listeners) {
                        listener.run();
                    }
                }
            };
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper == null) {
                notify.run();
            } else {
                new Handler(mainLooper).post(notify);
            }
        }

        static boolean matches(Object actual, Object expected) {
            // Numbers are compared by their long values, so 1.2 and 1.9 both become 1 and count as
            // equal here; real Realm compares float and double fields exactly.
            if (actual instanceof Number && expected instanceof Number) {
                return ((Number) actual).longValue() == ((Number) expected).longValue();
            }
            return actual == null ? expected == null : actual.equals(expected);
        }

        /**
         * The stored fields of clazz: every non-static, non-transient field below RealmObject.
         */
        static List<Field> fields(Class<?> clazz) {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        }

        static Field field(Class<?> clazz, String name) {
            for (Field field : fields(clazz)) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
            throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                    + clazz.getSimpleName() + "'.");
        }

        static Field primaryKey(Class<?> clazz) {
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + clazz.getSimpleName());
        }
    }
}
