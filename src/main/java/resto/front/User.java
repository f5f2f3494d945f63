/*
 * Stored user with a code and a type, both fixed at construction, and a fresh random id.
 */
package resto.front;

import org.jetbrains.annotations.NotNull;

import resto.db.Guid;
import resto.db.PersistedEntity;

public class User extends PersistedEntity {

    @NotNull
    private final String code;
    @NotNull
    private final UserType type;

    public User(@NotNull String code, @NotNull UserType type) {
        super(Guid.next());
        this.code = code;
        this.type = type;
    }

    @NotNull
    public String getCode() {
        return code;
    }

    @NotNull
    public UserType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Shows the user as its code wherever it is turned into text.
        return code;
    }
}
