/*
 * An entity with an id drawn from Guid.next and a fixed type saying whether it groups products or
 * modifiers.
 */
package resto.back.store;

import org.jetbrains.annotations.NotNull;

import resto.db.Guid;
import resto.db.PersistedEntity;

public class ProductGroup extends PersistedEntity {

    @NotNull
    private final ProductGroupType type;

    public ProductGroup(@NotNull ProductGroupType type) {
        super(Guid.next());
        this.type = type;
    }

    @NotNull
    public ProductGroupType getType() {
        return type;
    }
}
