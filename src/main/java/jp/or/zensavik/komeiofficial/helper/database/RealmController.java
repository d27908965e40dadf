package jp.or.zensavik.komeiofficial.helper.database;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Process-wide holder of the one Realm the DB helpers share. The first with() opens it at schema
 * version 2 with RealmMigrationHelper; later calls return the same controller, whatever context
 * they pass. getInstance() is null until with() has run and again after destroy().
 */
public class RealmController {
    private static final long SCHEMA_VERSION = 2;

    private static RealmController instance;
    private final Realm realm;

    private RealmController(Context context) {
        Realm.init(context);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(SCHEMA_VERSION)
                .migration(new RealmMigrationHelper())
                .build();
        realm = Realm.getInstance(config);
    }

    public static RealmController with(Context context) {
        if (instance == null) {
            instance = new RealmController(context);
        }
        return instance;
    }

    public static RealmController getInstance() {
        return instance;
    }

    public Realm getRealm() {
        return realm;
    }

    /**
     * Closes the Realm and forgets the controller, so the next with() opens it again. Helpers that
     * kept the old Realm must not use it after this.
     */
    public void destroy() {
        realm.close();
        if (instance == this) {
            instance = null;
        }
    }
}
