/*
 * Holds the header data shared by invoice documents: number, incoming date, optional supplier,
 * optional default store and status, all fixed at construction. Every instance draws its id from
 * Guid.next. isInOpenPeriod compares the incoming date with the period start of the EntityManager
 * registered in RestoServiceLocator.
 */
package resto.back.store;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.back.documents.DocumentStatus;
import resto.core.RestoServiceLocator;
import resto.db.EntityManager;
import resto.db.Guid;
import resto.db.PersistedEntity;
import resto.front.User;

/**
 * An invoice of goods between a supplier or buyer and one of our stores.
 */
public abstract class AbstractInvoiceDocument<D extends AbstractInvoiceDocument<D>> extends PersistedEntity {

    @NotNull
    private final String documentNumber;
    @NotNull
    private final Date dateIncoming;
    @Nullable
    private final User supplier;
    @Nullable
    private final Store defaultStore;
    @NotNull
    private final DocumentStatus status;

    protected AbstractInvoiceDocument(@NotNull String documentNumber, @NotNull Date dateIncoming,
            @Nullable User supplier, @Nullable Store defaultStore, @NotNull DocumentStatus status) {
        // The id comes from Guid.next, unlike Container and Product, which take their id from the
        // caller.
        super(Guid.next());
        this.documentNumber = documentNumber;
        this.dateIncoming = dateIncoming;
        this.supplier = supplier;
        this.defaultStore = defaultStore;
        this.status = status;
    }

    @NotNull
    public String getDocumentNumber() {
        return documentNumber;
    }

    @NotNull
    public Date getDateIncoming() {
        return dateIncoming;
    }

    @Nullable
    public User getSupplier() {
        return supplier;
    }

    @Nullable
    public Store getDefaultStore() {
        return defaultStore;
    }

    @NotNull
    public DocumentStatus getStatus() {
        return status;
    }

    public boolean isInOpenPeriod() {
        // True when the incoming date is on or after the period start, so a date exactly at the
        // start counts as open. If no EntityManager is registered, RestoServiceLocator.get throws
        // RestoException.
        return !dateIncoming.before(RestoServiceLocator.get(EntityManager.class).getPeriodStartDate());
    }
}
