/*
 * Upgrades the Realm schema when the stored version is older than the configured one. Only an old
 * version of 1 is handled. In that case it adds the RCandidateEntity and DangerousPopupResponse
 * classes with the fields the two database helpers query, each keyed by a string primary key. Any
 * other old version passes through unchanged.
 */
package jp.or.zensavik.komeiofficial.helper.database;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import timber.log.Timber;

public class RealmMigrationHelper implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Migrate from version 1: add RCandidateEntity, DangerousPopupResponse
        if (oldVersion == 1) {
            // Creation is skipped when the class already exists, so a file that already holds it
            // keeps its current fields, which are not checked.
            if (!schema.contains("RCandidateEntity")) {
                Timber.d("migrate: not contain RCandidateEntity");
                RealmObjectSchema candidateEntity = schema.create("RCandidateEntity");
                // userId as primary key is what lets copyToRealmOrUpdate in CandidateDBHelper
                // replace a candidate with the same id instead of duplicating it.
                candidateEntity.addField("userId", String.class, FieldAttribute.PRIMARY_KEY);
                candidateEntity.addField("typeGroup", int.class);
                candidateEntity.addField("isFavorite", boolean.class);
                candidateEntity.addField("fbUid", String.class);
                candidateEntity.addField("clientIdFacebook", String.class);
                candidateEntity.addField("redirectUriFacebook", String.class);
                candidateEntity.addField("tokenFacebook", String.class);
                candidateEntity.addField("expireFacebook", long.class);
                candidateEntity.addField("consumerKeyTwitter", String.class);
                candidateEntity.addField("consumerSecretTwitter", String.class);
                candidateEntity.addField("tokenTwitter", String.class);
                candidateEntity.addField("tokenSecretTwitter", String.class);
            } else {
                Timber.d("migrate: contain RCandidateEntity");
            }

            if (!schema.contains("DangerousPopupResponse")) {
                Timber.d("migrate: not contain DangerousPopupResponse");
                RealmObjectSchema dangerousPopup = schema.create("DangerousPopupResponse");
                // id as primary key lets DangerousPopupDBHelper.add replace an existing popup with
                // the same id.
                dangerousPopup.addField("id", String.class, FieldAttribute.PRIMARY_KEY);
                dangerousPopup.addField("title", String.class);
                dangerousPopup.addField("image", String.class);
                dangerousPopup.addField("pdf", String.class);
            } else {
                Timber.d("migrate: contain DangerousPopupResponse");
            }
        }
    }

    /**
     * Every instance of this class compares equal and hashes to 37. As a result, two Realm
     * configurations built with separate instances of this migration still compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RealmMigrationHelper;
    }

    @Override
    public int hashCode() {
        return 37;
    }
}
