/*
 * An entity with an id drawn from Guid.next and an optional conception, both fixed at
 * construction.
 */
package resto.config;

import org.jetbrains.annotations.Nullable;

import resto.db.Guid;
import resto.db.PersistedEntity;

public class PointOfSale extends PersistedEntity {

    @Nullable
    private final Conception conception;

    public PointOfSale(@Nullable Conception conception) {
        super(Guid.next());
        this.conception = conception;
    }

    @Nullable
    public Conception getConception() {
        return conception;
    }
}
