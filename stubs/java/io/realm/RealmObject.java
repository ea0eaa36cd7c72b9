/* Replacement for Realm Java 0.8x (io.realm), whose native core does not run here: called members only. */
package io.realm;

/** A stored class extends this; a managed object knows the Realm that holds it. */
public abstract class RealmObject {
    transient Realm realm;

    public void removeFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object is not managed by a Realm");
        }
        realm.remove(this);
    }
}
