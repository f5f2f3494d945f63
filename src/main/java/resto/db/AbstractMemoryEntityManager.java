/*
 * Keeps entities in a map keyed by id, in first-save order, and answers queries by scanning the
 * whole map by class. Saving an entity whose id is already present replaces the stored object but
 * keeps its original position.
 */
package resto.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps every entity in memory, in the order they were first saved.
 */
public abstract class AbstractMemoryEntityManager implements EntityManager {

    private final Map<Guid, PersistedEntity> cache = new LinkedHashMap<>();

    /**
     * Every cached entity of the class and its subclasses, deleted ones included.
     */
    @NotNull
    public synchronized <T extends PersistedEntity> List<T> getAllCached(@NotNull Class<T> cls) {
        List<T> result = new ArrayList<>();
        for (PersistedEntity entity : cache.values()) {
            if (cls.isInstance(entity)) {
                result.add(cls.cast(entity));
            }
        }
        return result;
    }

    @NotNull
    @Override
    public <T extends PersistedEntity> List<T> getAllNotDeletedCopy(@NotNull Class<T> cls) {
        List<T> result = getAllCached(cls);
        // Filters the new list returned by getAllCached, so the cache itself is untouched.
        result.removeIf(PersistedEntity::isDeleted);
        return result;
    }

    @Override
    public synchronized void save(@NotNull PersistedEntity entity) {
        // Stores the object itself, so later changes to it show in every query.
        cache.put(entity.getId(), entity);
    }

    @Override
    public synchronized void runTransacted(@NotNull Runnable action) {
        // Runs the action directly on the caller's thread while holding this manager's lock.
        // Nothing is undone if the action throws.
        action.run();
    }
}
