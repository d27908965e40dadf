// Stand-in for Realm's RealmModel: the type every stored class has.
package io.realm;

public interface RealmModel {
}
