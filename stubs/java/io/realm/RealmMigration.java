/* Replacement for Realm Java 0.8x (io.realm), whose native core does not run here: called members only. */
package io.realm;

/** Marker for a schema migration; the replacement keeps schema version 0, so none runs. */
public interface RealmMigration {
}
