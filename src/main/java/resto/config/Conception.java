/*
 * An entity with an id drawn from Guid.next and an optional code. toString returns the code
 * itself, so it gives null when there is no code.
 */
package resto.config;

import org.jetbrains.annotations.Nullable;

import resto.db.Guid;
import resto.db.PersistedEntity;

public class Conception extends PersistedEntity {

    @Nullable
    private final String code;

    public Conception(@Nullable String code) {
        super(Guid.next());
        this.code = code;
    }

    @Nullable
    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code;
    }
}
