/*
 * Read-only queries the transfer code needs: mapping elements, invoice documents by number with
 * optional filters, closed cash sessions by session and register number, the events of one
 * session, and document headers of chosen types.
 */
package resto.transfer.dao;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.LocalDate;

import resto.back.sales.CloseSessionEvent;
import resto.back.store.AbstractInvoiceDocument;
import resto.back.store.Store;
import resto.chain.corporation.DepartmentEntity;
import resto.config.Conception;
import resto.db.Guid;
import resto.event.RestoEvent;
import resto.front.User;
import resto.transfer.MappingElement;
import resto.transfer.documents.ExternalDocument;
import resto.transfer.documents.ExternalDocumentType;

/**
 * What the transfer to external cash systems reads.
 */
public interface TransferDao {

    @NotNull
    Collection<MappingElement> getMappingElements();

    /**
     * Invoice lookup by number within one invoice class; date, supplier and store may be null, and
     * the date is a Joda LocalDate rather than a Date.
     */
    @NotNull
    <T extends AbstractInvoiceDocument<?>> Collection<T> getInvoiceDocuments(@NotNull Class<T> cls,
            @NotNull String documentNumber, @Nullable LocalDate documentDate, @Nullable User supplier,
            @Nullable Store store);

    @NotNull
    Collection<MappingElement> getMappingElements(@NotNull String transferType,
            @Nullable List<String> elementTypes, @Nullable Collection<Conception> conceptions);

    @NotNull
    Collection<CloseSessionEvent> findSessions(int sessionNumber, int cashRegNumber,
            @Nullable DepartmentEntity department, @Nullable Conception conception);

    /**
     * Events carry their session id from construction, which this query matches.
     */
    @NotNull
    Collection<RestoEvent> getSessionEvents(@NotNull Guid sessionId);

    Collection<ExternalDocument> getDocumentHeaders(@NotNull Set<ExternalDocumentType> types, boolean inOpenedPeriod);
}
