/*
 * Answers transfer queries for the AEM service context by scanning every cached entity of the
 * needed class in the in-memory entity manager and filtering the results in Java. The unfiltered
 * getMappingElements passes on the manager's collection directly; every other method collects its
 * matches into a new list. A null filter drops that criterion in getInvoiceDocuments and in the
 * filtered getMappingElements, whereas findSessions compares its nullable arguments by equality.
 * getDocumentHeaders also reads the period start date from the EntityManager found through the
 * service locator, then wraps closed sessions and non-deleted invoices as external documents.
 */
package resto.transfer.dao;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.LocalDate;

import resto.RestoException;
import resto.back.documents.DocumentStatus;
import resto.back.sales.CloseSessionEvent;
import resto.back.sales.ItemSaleEvent;
import resto.back.sales.OrderPaymentEvent;
import resto.back.store.AbstractInvoiceDocument;
import resto.back.store.IncomingInvoice;
import resto.back.store.OutgoingInvoice;
import resto.back.store.Store;
import resto.chain.corporation.DepartmentEntity;
import resto.config.Conception;
import resto.core.RestoContexts;
import resto.core.RestoServiceLocator;
import resto.core.ServiceContext;
import resto.customization.EditionManager;
import resto.db.AbstractMemoryEntityManager;
import resto.db.EntityManager;
import resto.db.Guid;
import resto.event.RestoEvent;
import resto.event.UserActionEvent;
import resto.front.User;
import resto.transfer.MappingElement;
import resto.transfer.documents.ExternalDocument;
import resto.transfer.documents.ExternalDocumentType;
import resto.transfer.documents.ExternalInvoice;
import resto.transfer.documents.ExternalOutgoingInvoice;
import resto.transfer.documents.ExternalProfitTaking;

@ServiceContext(RestoContexts.AEM)
public class AEMTransferDao implements TransferDao {

    /**
     * The only data source; the methods shown read its cached collections and never write to them.
     */
    private final AbstractMemoryEntityManager entityManager;

    public AEMTransferDao(AbstractMemoryEntityManager entityManager) {
        this.entityManager = entityManager;
    }

    @Override
    @NotNull
    public Collection<MappingElement> getMappingElements() {
        // Unlike the other queries, this returns whatever getAllCached yields without building a
        // new list.
        return entityManager.getAllCached(MappingElement.class);
    }

    @Override
    @NotNull
    public <T extends AbstractInvoiceDocument<?>> Collection<T> getInvoiceDocuments(@NotNull Class<T> cls,
            @NotNull String documentNumber, @Nullable LocalDate documentDate, @Nullable User supplier,
            @Nullable Store store) {
        Collection<T> result = Lists.newArrayList();
        for (T invoice : entityManager.getAllCached(cls)) {
            // The document number must always match exactly. The date is compared by calendar day
            // in the default time zone: an invoice received at 14:30 on a given day matches a
            // documentDate of that same day, because the time part is dropped by the LocalDate
            // conversion.
            if (documentNumber.equals(invoice.getDocumentNumber()) && (documentDate == null
                    || documentDate.equals(new LocalDate(invoice.getDateIncoming())))
                    && (supplier == null || supplier.equals(invoice.getSupplier()))
                    && (store == null || store.equals(invoice.getDefaultStore()))) {
                result.add(invoice);
            }
        }
        return result;
    }

    @NotNull
    @Override
    public Collection<MappingElement> getMappingElements(@NotNull String transferType,
            @Nullable List<String> elementTypes, @Nullable Collection<Conception> conceptions) {
        List<MappingElement> result = Lists.newArrayList();
        for (MappingElement element : entityManager.getAllCached(MappingElement.class)) {
            // An element passes only with the exact transfer type. A null list of types or
            // conceptions accepts any value, while an empty list accepts none.
            if (transferType.equals(element.getTransferType())
                    && (elementTypes == null || elementTypes.contains(element.getElementType()))
                    && (conceptions == null || conceptions.contains(element.getConception()))) {
                result.add(element);
            }
        }
        return result;
    }

    @Override
    @NotNull
    public Collection<CloseSessionEvent> findSessions(int sessionNumber, int cashRegNumber,
            @Nullable DepartmentEntity department, @Nullable Conception conception) {
        List<CloseSessionEvent> result = Lists.newArrayList();
        for (CloseSessionEvent event : entityManager.getAllCached(CloseSessionEvent.class)) {
            // Session and cash register numbers must match, and the conception is compared
            // null-safely, so a null argument selects only events that have no conception. The
            // department is checked only in a chain edition; otherwise events from any department
            // pass, whatever department was given.
            if (event.getSessionNumber() == sessionNumber && event.getCashRegNumber() == cashRegNumber
                    && Objects.equal(conception, event.getConception())
                    && (!EditionManager.INSTANCE.current().isChain()
                            || Objects.equal(event.getDepartment(), department))) {
                result.add(event);
            }
        }
        return result;
    }

    @Override
    @NotNull
    public Collection<RestoEvent> getSessionEvents(@NotNull Guid sessionId) {
        // Three separate scans produce the fixed grouping; within each group the order is the one
        // in which the cache yields the events.
        List<RestoEvent> result = Lists.newArrayList();
        // The result is grouped by type in this order: user actions, payments, sales.
        for (UserActionEvent event : entityManager.getAllCached(UserActionEvent.class)) {
            if (sessionId.equals(event.getSessionId())) {
                result.add(event);
            }
        }
        for (OrderPaymentEvent event : entityManager.getAllCached(OrderPaymentEvent.class)) {
            if (sessionId.equals(event.getSessionId())) {
                result.add(event);
            }
        }
        for (ItemSaleEvent event : entityManager.getAllCached(ItemSaleEvent.class)) {
            if (sessionId.equals(event.getSessionId())) {
                result.add(event);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<ExternalDocument> getDocumentHeaders(@NotNull Set<ExternalDocumentType> types,
            boolean inOpenedPeriod) {
        // Read once before the loop from the globally located EntityManager rather than the
        // injected one. Only the closed-session branch uses it, since invoices decide openness
        // themselves through isInOpenPeriod.
        final Date periodStartDate = RestoServiceLocator
                .get(EntityManager.class)
                .getPeriodStartDate();
        // Создание обертки над каждым документом и заполнение заголовков.
        List<ExternalDocument> result = Lists.newArrayList();
        // Each requested type appends all of its documents in turn, so the result follows the
        // set's iteration order, and an empty set gives an empty list.
        for (ExternalDocumentType documentType : types) {
            switch (documentType) {
            case PROFIT_TAKING_DOCUMENT:
                for (CloseSessionEvent event : entityManager.getAllCached(CloseSessionEvent.class)) {
                    // пропускаем события до начала открытого периода
                    if (inOpenedPeriod && event.getDate().before(periodStartDate)) {
                        continue;
                    }
                    // A session dated exactly at the period start is kept, because before() is a
                    // strict comparison.
                    result.add(new ExternalProfitTaking(event));
                }
                break;
            case INCOMING_INVOICE:
                for (IncomingInvoice invoice : entityManager.getAllCached(IncomingInvoice.class)) {
                    // пропускаем удаленные
                    if (invoice.getStatus() != DocumentStatus.DELETED) {
                        // пропускаем документы вне открытого периода
                        if (!inOpenedPeriod || invoice.isInOpenPeriod()) {
                            // The wrapper is created from a header of the invoice and then
                            // initializeHeader is applied with the same invoice before the wrapper
                            // is added.
                            ExternalInvoice externalInvoice = new ExternalInvoice(new ExternalDocument.Header(invoice));
                            externalInvoice.initializeHeader(invoice);
                            result.add(externalInvoice);
                        }
                    }
                }
                break;
            case OUTGOING_INVOICE:
                for (OutgoingInvoice invoice : entityManager.getAllCached(OutgoingInvoice.class)) {
                    // пропускаем удаленные
                    if (invoice.getStatus() != DocumentStatus.DELETED) {
                        // пропускаем документы вне открытого периода
                        if (!inOpenedPeriod || invoice.isInOpenPeriod()) {
                            // Same two-step wrapping as for incoming invoices, using the outgoing
                            // wrapper type.
                            ExternalOutgoingInvoice externalInvoice = new ExternalOutgoingInvoice(
                                    new ExternalDocument.Header(invoice));
                            externalInvoice.initializeHeader(invoice);
                            result.add(externalInvoice);
                        }
                    }
                }
                break;
            default:
                // Any type other than the three handled ends the call with an exception, so no
                // partial list of already collected documents is returned.
                throw RestoException.format("Unexpected type of document: %s", documentType);
            }
        }
        return result;
    }

}
