/* Replacement for Realm Java 0.8x (io.realm), whose native core does not run here: called members only. */
package io.realm;

import java.util.ArrayList;
import java.util.List;

/** The objects of one class, as they were when the query ran. */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults(List<E> objects) {
        super(objects);
    }

    public boolean load() {
        return true;
    }
}
