package resto.back.store;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.db.Guid;
import resto.db.PersistedEntity;

public class MeasureUnit extends PersistedEntity {

    @NotNull
    private final String name;
    /** Name of the system unit this one stands for, or null for a unit of the user's own. */
    @Nullable
    private final String systemName;

    public MeasureUnit(@NotNull String name, @Nullable String systemName) {
        super(Guid.next());
        this.name = name;
        this.systemName = systemName;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Nullable
    public String getSystemName() {
        return systemName;
    }
}
