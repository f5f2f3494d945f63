/*
 * Imports CSV rows into entities: existing entities are indexed by key, then each nonblank row is
 * trimmed, checked, keyed, and matched to an existing or earlier-created entity or made by
 * createNewEntity. Subclasses supply the key, creation and existing-entity hooks; nothing is saved
 * until every row has been read.
 */
package resto.transfer.csv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.DisplayableException;
import resto.db.EntityManager;
import resto.db.PersistedEntity;
import resto.localization.generated.RestoServerResources;

/**
 * A format whose rows each give one entity, found among the existing ones by its key or created.
 *
 * @param <K> the key of a row
 */
public abstract class AbstractImporter<E extends PersistedEntity, K, A> extends CommonImportFormat<E, A> {

    /** The key of an existing entity. */
    private final Function<E, K> keyOfExisting;
    @NotNull
    private final EntityManager entityManager;

    /**
     * keyOfExisting must give, for an existing entity, the same key getKey gives for a row meant
     * to match it, or such rows create new entities instead.
     */
    protected AbstractImporter(Class<E> entityClass, List<? extends FieldImporter<E, A>> fields,
            @NotNull Function<E, K> keyOfExisting, String name, String description, String code,
            @NotNull EntityManager entityManager) {
        super(entityClass, name, description, code, fields);
        this.keyOfExisting = keyOfExisting;
        this.entityManager = entityManager;
    }

    protected abstract K getKey(Map<Field, String> fieldValues);

    @Nullable
    protected abstract E createNewEntity(K key, Map<Field, String> fieldValues);

    @Nullable
    protected abstract Iterable<E> getExistingEntities();

    /**
     * Reads every row before anything is saved; a row that fails ends the import with its number.
     */
    @NotNull
    @Override
    public List<E> importData(DataSource dataSource, Map<String, Object> choiceMap) {
        Map<K, E> existing = new HashMap<>();
        Iterable<E> existingEntities = getExistingEntities();
        if (existingEntities != null) {
            existingEntities.forEach(entity -> existing.put(keyOfExisting.apply(entity), entity));
        }
        List<E> result = new ArrayList<>();
        List<E> created = new ArrayList<>();
        // Must come before the first read, since DataSource maps a row's cells to these fields by
        // column position.
        dataSource.setFields(fields);
        try {
            for (Map<Field, String> data = dataSource.read(); data != null; data = dataSource.read()) {
                if (hasData(data)) {
                    data = preprocess(data);
                    checkData(data, choiceMap);
                    K key = getKey(data);
                    // A created entity is put into the map too, so a later row with the same key
                    // reuses it: rows keyed A, A with no existing A create one entity and add it
                    // to the result twice.
                    E entity = existing.get(key);
                    if (entity == null) {
                        entity = createNewEntity(key, data);
                        if (entity == null) {
                            continue;
                        }
                        existing.put(key, entity);
                        created.add(entity);
                    }
                    result.add(entity);
                }
            }
        } catch (Throwable throwable) {
            // Any failure, including one from the subclass hooks, is reported with the number of
            // the row last read, which is the failing one.
            throw DisplayableException.message(RestoServerResources.Import_error_on_row, dataSource.itemNumber()).cause(throwable);
        }
        // New entities are saved in one transaction only after all rows are read, so a failing row
        // saves nothing; matched existing entities are returned but not saved again.
        entityManager.runTransacted(() -> created.forEach(entityManager::save));
        return result;
    }
}
