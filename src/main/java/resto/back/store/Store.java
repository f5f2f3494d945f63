/*
 * An entity with only an id, drawn from Guid.next on creation.
 */
package resto.back.store;

import resto.db.Guid;
import resto.db.PersistedEntity;

public class Store extends PersistedEntity {

    public Store() {
        super(Guid.next());
    }
}
