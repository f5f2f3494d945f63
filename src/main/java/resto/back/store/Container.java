/*
 * An entity describing one packing of a product, with an id supplied by the caller, a number, a
 * name, how many main units it holds and two weights. Every value is fixed at construction.
 * Product keeps a list of these and looks them up by name or by number.
 */
package resto.back.store;

import com.google.common.base.MoreObjects;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

import resto.db.Guid;
import resto.db.PersistedEntity;

/**
 * A packing of a product: a named count of its main unit.
 */
public class Container extends PersistedEntity {

    @NotNull
    private final String num;
    @NotNull
    private final String name;
    /**
     * How many main units one container holds. Product.getContainersByNameSorted orders containers
     * of the same name by this value, smallest first.
     */
    @NotNull
    private final BigDecimal count;
    @NotNull
    private final BigDecimal containerWeight;
    @NotNull
    private final BigDecimal fullContainerWeight;

    /**
     * The id is taken as given rather than drawn from Guid.next, so the caller decides it.
     */
    public Container(@NotNull Guid id, @NotNull String num, @NotNull String name, @NotNull BigDecimal count,
            @NotNull BigDecimal containerWeight, @NotNull BigDecimal fullContainerWeight) {
        super(id);
        this.num = num;
        this.name = name;
        this.count = count;
        this.containerWeight = containerWeight;
        this.fullContainerWeight = fullContainerWeight;
    }

    @NotNull
    public String getNum() {
        return num;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public BigDecimal getCount() {
        return count;
    }

    @NotNull
    public BigDecimal getFullContainerWeight() {
        return fullContainerWeight;
    }

    @Override
    public String toString() {
        // Prints every field, including containerWeight, which no getter exposes.
        return MoreObjects.toStringHelper(this)
                .add("num", num)
                .add("name", name)
                .add("count", count)
                .add("containerWeight", containerWeight)
                .add("fullContainerWeight", fullContainerWeight)
                .toString();
    }
}
