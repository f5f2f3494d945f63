package resto.db.hibernate;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * A property of an entity, read for conditions and projections of {@link HibernateUtil#fetchAll}.
 */
public final class TypedProperty<E, V> {

    private final Function<E, V> getter;

    public TypedProperty(@NotNull Function<E, V> getter) {
        this.getter = getter;
    }

    @NotNull
    public Predicate<E> isEqualTo(V value) {
        return entity -> Objects.equals(getter.apply(entity), value);
    }

    @NotNull
    public Function<E, V> typedGroupValue() {
        return getter;
    }
}
