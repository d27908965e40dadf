// Stand-in for Realm's FieldAttribute, used by schema migrations.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
