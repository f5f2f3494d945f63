/*
 * Static lookup from a SystemMeasureUnit to the stored MeasureUnit with the same system name,
 * through the EntityManager registered in RestoServiceLocator.
 */
package resto.back.store;

import org.jetbrains.annotations.NotNull;

import resto.RestoException;
import resto.core.RestoServiceLocator;
import resto.db.EntityManager;

public final class MeasureUnitHelper {

    private MeasureUnitHelper() {
    }

    /**
     * The stored unit of that system unit; throws when none is stored.
     */
    @NotNull
    public static MeasureUnit getSystemMeasureUnitStrict(@NotNull SystemMeasureUnit systemUnit) {
        for (MeasureUnit unit : RestoServiceLocator.get(EntityManager.class).getAllNotDeletedCopy(MeasureUnit.class)) {
            // The first match in storage order wins. Stored units with a null system name never
            // match. For example, KG looks for "kg".
            if (systemUnit.getSystemName().equals(unit.getSystemName())) {
                return unit;
            }
        }
        throw RestoException.format("Measure unit not found: %s", systemUnit.getSystemName());
    }
}
