/*
 * A document as sent to an external system, holding a header that identifies the document of ours
 * by id, number and date. Invoices build the header from the invoice document, while profit
 * takings build it from a closed session event through the package-private constructor.
 */
package resto.transfer.documents;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

import resto.back.store.AbstractInvoiceDocument;
import resto.db.Guid;

/**
 * A document of ours as the external system receives it.
 */
public abstract class ExternalDocument {

    @NotNull
    private final Header header;

    protected ExternalDocument(@NotNull Header header) {
        this.header = header;
    }

    @NotNull
    public Header getHeader() {
        return header;
    }

    /**
     * Which document of ours it stands for.
     */
    public static class Header {

        @NotNull
        private final Guid documentId;
        @NotNull
        private final String number;
        @NotNull
        private final Date date;

        public Header(@NotNull AbstractInvoiceDocument<?> document) {
            // Takes the id, the document number and the incoming date of the invoice.
            this(document.getId(), document.getDocumentNumber(), document.getDateIncoming());
        }

        Header(@NotNull Guid documentId, @NotNull String number, @NotNull Date date) {
            this.documentId = documentId;
            this.number = number;
            this.date = date;
        }

        @NotNull
        public Guid getDocumentId() {
            return documentId;
        }
    }
}
