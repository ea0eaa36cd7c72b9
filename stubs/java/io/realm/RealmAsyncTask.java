/* Replacement for Realm Java 0.8x (io.realm), whose native core does not run here: called members only. */
package io.realm;

/** What executeTransaction returns; the transaction has already run when the caller gets it. */
public class RealmAsyncTask {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
