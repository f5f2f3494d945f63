/*
 * Finds which stored price list of a supplier is in force on a given date by scanning the
 * non-deleted lists of the entity manager given at construction.
 */
package resto.back.store.pricelist;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.db.EntityManager;
import resto.front.User;

public class SupplierPriceListTable {

    @NotNull
    private final EntityManager entityManager;

    public SupplierPriceListTable(@NotNull EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    /**
     * The stored list of the supplier in force on that date, or null.
     */
    @Nullable
    public SupplierPriceList getByDate(@NotNull User supplier, @NotNull Date date) {
        for (SupplierPriceList priceList : entityManager.getAllNotDeletedCopy(SupplierPriceList.class)) {
            // The start is inclusive and the end exclusive: a list from day 1 to day 10 covers day
            // 1 but not day 10. If lists overlap, the first in storage order wins.
            if (priceList.getSupplier().equals(supplier) && !priceList.getDateFrom().after(date)
                    && date.before(priceList.getDateTo())) {
                return priceList;
            }
        }
        return null;
    }
}
