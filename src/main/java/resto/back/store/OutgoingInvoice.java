/*
 * A concrete invoice type that adds nothing to its base. Every argument goes unchanged to
 * AbstractInvoiceDocument, which also assigns the id.
 */
package resto.back.store;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.back.documents.DocumentStatus;
import resto.front.User;

public class OutgoingInvoice extends AbstractInvoiceDocument<OutgoingInvoice> {

    public OutgoingInvoice(@NotNull String documentNumber, @NotNull Date dateIncoming, @Nullable User supplier,
            @Nullable Store defaultStore, @NotNull DocumentStatus status) {
        super(documentNumber, dateIncoming, supplier, defaultStore, status);
    }
}
