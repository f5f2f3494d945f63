package resto.db;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface EntityManager {

    /**
     * Start of the open accounting period.
     */
    @NotNull
    Date getPeriodStartDate();

    void runTransacted(@NotNull Runnable action);

    /**
     * A copy of the non-deleted entities of the class and its subclasses.
     */
    @NotNull
    <T extends PersistedEntity> List<T> getAllNotDeletedCopy(@NotNull Class<T> cls);

    void save(@NotNull PersistedEntity entity);
}
