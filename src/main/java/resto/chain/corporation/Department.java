/*
 * A department that also holds an optional collection of conceptions, kept as given and not
 * copied. Its name and id come from DepartmentEntity.
 */
package resto.chain.corporation;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.config.Conception;

public class Department extends DepartmentEntity {

    @Nullable
    private final Collection<Conception> conceptions;

    public Department(@NotNull String name, @Nullable Collection<Conception> conceptions) {
        super(name);
        this.conceptions = conceptions;
    }

    @Nullable
    public Collection<Conception> getConceptions() {
        return conceptions;
    }
}
