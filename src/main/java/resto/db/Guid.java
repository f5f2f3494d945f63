/*
 * Immutable entity identifier wrapping a UUID: new ids come from next() as random UUIDs, and
 * equality, hashing and text all delegate to the wrapped value.
 */
package resto.db;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class Guid {

    public static final Guid EMPTY = new Guid(new UUID(0, 0));

    private final UUID value;

    /**
     * Private, so next() and EMPTY are the only sources of instances.
     */
    private Guid(@NotNull UUID value) {
        this.value = value;
    }

    @NotNull
    public static Guid next() {
        return new Guid(UUID.randomUUID());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Guid && value.equals(((Guid) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
