/*
 * An entity for a product with a fixed type, name, main unit and article number, plus a changeable
 * unit weight that starts at one and a list of containers. Containers are only ever appended. The
 * lookup by name skips deleted containers; the lookup by number does not.
 */
package resto.back.store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.db.Guid;
import resto.db.PersistedEntity;

public class Product extends PersistedEntity {

    @NotNull
    private final ProductType type;
    @NotNull
    private final String name;
    @NotNull
    private final MeasureUnit mainUnit;
    /** Article number. */
    @NotNull
    private final String num;
    /** Weight of one main unit, in kg. */
    @NotNull
    private BigDecimal unitWeight = BigDecimal.ONE;
    /**
     * Grown only by addContainer, and nothing here removes an entry, so deleted containers stay in
     * the list.
     */
    private final List<Container> containers = new ArrayList<>();

    public Product(@NotNull Guid id, @NotNull ProductType type, @NotNull String name, @NotNull MeasureUnit mainUnit,
            @NotNull String num) {
        super(id);
        this.type = type;
        this.name = name;
        this.mainUnit = mainUnit;
        this.num = num;
    }

    @NotNull
    public ProductType getType() {
        return type;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public MeasureUnit getMainUnit() {
        return mainUnit;
    }

    @NotNull
    public String getNum() {
        return num;
    }

    @NotNull
    public BigDecimal getUnitWeight() {
        return unitWeight;
    }

    public void setUnitWeight(@NotNull BigDecimal unitWeight) {
        this.unitWeight = unitWeight;
    }

    public int nextContainerNum() {
        // Counts deleted containers too. For example, with three containers, two of them deleted,
        // the next number is 4.
        return containers.size() + 1;
    }

    public void addContainer(@NotNull Container container) {
        containers.add(container);
    }

    /**
     * The non-deleted containers of that name, smallest count first.
     */
    @NotNull
    public List<Container> getContainersByNameSorted(@Nullable String name) {
        // Names are compared exactly and case-sensitively. A null name matches nothing, because
        // equals is called on each container's name.
        return containers.stream()
                .filter(c -> !c.isDeleted() && c.getName().equals(name))
                .sorted(Comparator.comparing(Container::getCount))
                .collect(Collectors.toList());
    }

    /**
     * The container of that code, deleted or not, or null.
     */
    @Nullable
    public Container getContainerByNum(@Nullable String num) {
        // If several containers share a number, the one added earliest wins.
        return containers.stream().filter(c -> c.getNum().equals(num)).findFirst().orElse(null);
    }

    @Override
    public String toString() {
        return name + " [" + num + "]";
    }
}
