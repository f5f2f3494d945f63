/*
 * Outgoing invoice sent to an external system, adding nothing to ExternalInvoice.
 */
package resto.transfer.documents;

import org.jetbrains.annotations.NotNull;

public class ExternalOutgoingInvoice extends ExternalInvoice {

    public ExternalOutgoingInvoice(@NotNull Header header) {
        super(header);
    }
}
