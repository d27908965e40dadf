// Stand-in for Realm's DynamicRealm: gives a migration the schema record (the in-memory store needs no schema).
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
