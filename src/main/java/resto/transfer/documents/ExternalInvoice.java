package resto.transfer.documents;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.back.store.AbstractInvoiceDocument;
import resto.back.store.Store;
import resto.front.User;

public class ExternalInvoice extends ExternalDocument {

    @Nullable
    private User supplier;
    @Nullable
    private Store store;

    public ExternalInvoice(@NotNull Header header) {
        super(header);
    }

    /**
     * Fills in what an invoice adds to the header: its supplier and store.
     */
    public void initializeHeader(@NotNull AbstractInvoiceDocument<?> invoice) {
        supplier = invoice.getSupplier();
        store = invoice.getDefaultStore();
    }
}
