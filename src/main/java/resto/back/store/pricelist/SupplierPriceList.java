/*
 * An entity for one supplier's price list over a date range, holding its items in a list. The
 * supplier and start date are fixed. Only code in this package can change the end date, and the
 * items can be replaced as a whole or added to one at a time.
 */
package resto.back.store.pricelist;

import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import resto.db.Guid;
import resto.db.PersistedEntity;
import resto.front.User;

/**
 * The prices of one supplier in force from dateFrom (inclusive) to dateTo (exclusive).
 */
public class SupplierPriceList extends PersistedEntity {

    @NotNull
    private final User supplier;
    @NotNull
    private final Date dateFrom;
    @NotNull
    private Date dateTo;
    /**
     * Starts empty. setItems swaps in a new list, and add appends to whichever list is current.
     */
    @NotNull
    private List<SupplierPriceListItem> items = new ArrayList<>();

    public SupplierPriceList(@NotNull User supplier, @NotNull Date dateFrom, @NotNull Date dateTo) {
        super(Guid.next());
        this.supplier = supplier;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    @NotNull
    public User getSupplier() {
        return supplier;
    }

    @NotNull
    public Date getDateFrom() {
        return dateFrom;
    }

    @NotNull
    public Date getDateTo() {
        return dateTo;
    }

    /**
     * Package-private, so only code in this package can move the end date of a stored list.
     */
    void setDateTo(@NotNull Date dateTo) {
        this.dateTo = dateTo;
    }

    @NotNull
    public Collection<SupplierPriceListItem> getItems() {
        // Returns the list itself rather than a copy, so changes made through it reach this price
        // list.
        return items;
    }

    public void setItems(@NotNull Collection<SupplierPriceListItem> items) {
        // Copies the argument into a new list, so later changes to the argument do not reach this
        // price list. A list obtained earlier from getItems no longer reflects it.
        this.items = new ArrayList<>(items);
    }

    public void add(@NotNull SupplierPriceListItem item) {
        items.add(item);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("supplier", supplier)
                .add("dateFrom", dateFrom)
                .add("dateTo", dateTo)
                .add("items", items)
                .toString();
    }
}
