/*
 * An entity with an id drawn from Guid.next that keeps the list of points of sale it was given,
 * without copying it, so later changes to that list show through the getter.
 */
package resto.config;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import resto.db.Guid;
import resto.db.PersistedEntity;

/**
 * A group of points of sale.
 */
public class Group extends PersistedEntity {

    @NotNull
    private final List<PointOfSale> pointsOfSale;

    public Group(@NotNull List<PointOfSale> pointsOfSale) {
        super(Guid.next());
        this.pointsOfSale = pointsOfSale;
    }

    @NotNull
    public List<PointOfSale> getPointsOfSale() {
        return pointsOfSale;
    }
}
