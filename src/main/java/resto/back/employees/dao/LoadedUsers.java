/*
 * Finds a user by code and type by scanning the non-deleted users of the entity manager given at
 * construction.
 */
package resto.back.employees.dao;

import org.apache.commons.lang3.ArrayUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.db.EntityManager;
import resto.front.User;
import resto.front.UserType;

public class LoadedUsers {

    @NotNull
    private final EntityManager entityManager;

    public LoadedUsers(@NotNull EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    @Nullable
    public User getUserByCodeAndAnyTypes(@Nullable String code, @NotNull UserType... types) {
        for (User user : entityManager.getAllNotDeletedCopy(User.class)) {
            // The first match in the manager's order wins. A null code never matches, because
            // equals is called on the stored code, and an empty types array matches nothing.
            if (user.getCode().equals(code) && ArrayUtils.contains(types, user.getType())) {
                return user;
            }
        }
        return null;
    }
}
