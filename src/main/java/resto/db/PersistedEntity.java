/*
 * Base of stored entities: a fixed id given at construction and a mutable deleted flag that marks
 * an entity deleted without removing it.
 */
package resto.db;

import org.jetbrains.annotations.NotNull;

/**
 * Base of every stored entity.
 */
public abstract class PersistedEntity {

    @NotNull
    private final Guid id;
    private boolean deleted;

    protected PersistedEntity(@NotNull Guid id) {
        this.id = id;
    }

    @NotNull
    public Guid getId() {
        return id;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
