/*
 * An entity with only an id, drawn from Guid.next on creation.
 */
package resto.config;

import resto.db.Guid;
import resto.db.PersistedEntity;

public class CookingPlaceType extends PersistedEntity {

    public CookingPlaceType() {
        super(Guid.next());
    }
}
