/*
 * Static query helper that filters and projects entities in memory, taking TypedProperty
 * conditions and projections.
 */
package resto.db.hibernate;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import resto.core.RestoServiceLocator;
import resto.db.EntityManager;
import resto.db.PersistedEntity;

public final class HibernateUtil {

    private HibernateUtil() {
    }

    /**
     * The distinct values of the projection over the non-deleted entities that meet the condition.
     */
    @NotNull
    public static <E extends PersistedEntity, V> List<V> fetchAll(@NotNull Class<E> cls,
            @NotNull Predicate<? super E> condition, @NotNull Function<? super E, V> projection) {
        // The entity manager is looked up in the service locator on every call, so one must be
        // registered first; distinct keeps the first of equal values, so two entities projecting
        // to one value give one entry.
        return RestoServiceLocator.get(EntityManager.class).getAllNotDeletedCopy(cls).stream()
                .filter(condition)
                .map(projection)
                .distinct()
                .collect(Collectors.toList());
    }
}
