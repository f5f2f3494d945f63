/*
 * An entity with an id drawn from Guid.next and a fixed name, which is also what toString returns.
 */
package resto.chain.corporation;

import org.jetbrains.annotations.NotNull;

import resto.db.Guid;
import resto.db.PersistedEntity;

public class DepartmentEntity extends PersistedEntity {

    @NotNull
    private final String name;

    public DepartmentEntity(@NotNull String name) {
        super(Guid.next());
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
