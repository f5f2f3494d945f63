/*
 * Stored removal type with only a new random id and the deleted flag.
 */
package resto.front.order;

import resto.db.Guid;
import resto.db.PersistedEntity;

public class RemovalType extends PersistedEntity {

    public RemovalType() {
        super(Guid.next());
    }
}
