/*
 * Tests the queries of AEMTransferDao over an in-memory entity manager whose open period starts at
 * MAR. Each test saves its entities through the save helper and compares the dao's results as
 * ordered lists, so the order of results is checked too. tearDown resets the edition, because
 * EditionManager.INSTANCE is shared by every test and findsSessions switches it to CHAIN.
 */
package resto.transfer.dao;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.LocalDate;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import resto.back.documents.DocumentStatus;
import resto.back.sales.CloseSessionEvent;
import resto.back.sales.ItemSaleEvent;
import resto.back.sales.OrderPaymentEvent;
import resto.back.store.IncomingInvoice;
import resto.back.store.OutgoingInvoice;
import resto.back.store.Store;
import resto.chain.corporation.DepartmentEntity;
import resto.config.Conception;
import resto.core.RestoServiceLocator;
import resto.customization.EditionManager;
import resto.db.EntityManager;
import resto.db.Guid;
import resto.db.MemoryEntityManager;
import resto.db.PersistedEntity;
import resto.event.UserActionEvent;
import resto.front.User;
import resto.front.UserType;
import resto.transfer.MappingElement;
import resto.transfer.documents.ExternalDocument;
import resto.transfer.documents.ExternalDocumentType;
import resto.transfer.documents.ExternalOutgoingInvoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class AEMTransferDaoTest {

    /**
     * GregorianCalendar months count from 0: JAN is 10 January at 9:00, and MAY is 5 May at 18:30.
     */
    private static final Date JAN = new GregorianCalendar(2026, 0, 10, 9, 0).getTime();
    private static final Date MAR = new GregorianCalendar(2026, 2, 1).getTime();
    private static final Date MAY = new GregorianCalendar(2026, 4, 5, 18, 30).getTime();

    /**
     * Because the open period starts at MAR, the JAN documents lie before it.
     */
    private final MemoryEntityManager em = new MemoryEntityManager(MAR);
    private final AEMTransferDao dao = new AEMTransferDao(em);
    private final Conception bar = new Conception("BAR");
    private final User supplier = new User("S1", UserType.SUPPLIER);
    private final Store store = new Store();

    @BeforeEach
    void setUp() {
        RestoServiceLocator.register(EntityManager.class, em);
    }

    @AfterEach
    void tearDown() {
        EditionManager.INSTANCE.setCurrent(EditionManager.Edition.RMS);
    }

    /**
     * Returns the entity it saves, so a test can save and keep it in one line.
     */
    private <T extends PersistedEntity> T save(T entity) {
        em.save(entity);
        return entity;
    }

    @Test
    void listsMappingElements() {
        MappingElement dish = save(new MappingElement("R-Keeper", "R-Keeper Dish", bar, "1"));
        MappingElement category = save(new MappingElement("R-Keeper", "R-Keeper Category", null, "2"));
        MappingElement other = save(new MappingElement("Evotor", "Product", bar, "3"));

        // Without arguments every element comes back, in the order saved.
        assertEquals(List.of(dish, category, other), dao.getMappingElements());
        assertEquals(List.of(dish, category), dao.getMappingElements("R-Keeper", null, null));
        // A type list keeps only the elements with a type in it; "Product" belongs to the other
        // system and adds nothing.
        assertEquals(List.of(category), dao.getMappingElements("R-Keeper", List.of("R-Keeper Category", "Product"), null));
        // A conception list leaves out the category, whose conception is null.
        assertEquals(List.of(dish), dao.getMappingElements("R-Keeper", null, Collections.singletonList(bar)));
        // An empty type list gives no elements, unlike null, which applies no type filter.
        assertEquals(List.of(), dao.getMappingElements("R-Keeper", List.of(), null));
    }

    @Test
    void findsInvoices() {
        IncomingInvoice may = save(new IncomingInvoice("A-1", MAY, supplier, store, DocumentStatus.NEW));
        IncomingInvoice january = save(new IncomingInvoice("A-1", JAN, null, null, DocumentStatus.NEW));
        save(new IncomingInvoice("B-2", MAY, supplier, store, DocumentStatus.NEW));
        save(new OutgoingInvoice("A-1", MAY, supplier, store, DocumentStatus.NEW));

        // The outgoing invoice and the invoice numbered B-2 are left out; null arguments apply no
        // filter, so the January invoice without supplier or store is found too.
        assertEquals(List.of(may, january), dao.getInvoiceDocuments(IncomingInvoice.class, "A-1", null, null, null));
        // Joda LocalDate months count from 1, so this is 5 May, and it matches the invoice dated
        // MAY at 18:30.
        assertEquals(List.of(may), dao.getInvoiceDocuments(IncomingInvoice.class, "A-1", new LocalDate(2026, 5, 5), supplier, store));
        // A supplier or store that no invoice has gives an empty result.
        assertEquals(List.of(), dao.getInvoiceDocuments(IncomingInvoice.class, "A-1", null, new User("S2", UserType.SUPPLIER), null));
        assertEquals(List.of(), dao.getInvoiceDocuments(IncomingInvoice.class, "A-1", null, null, new Store()));
    }

    @Test
    void findsSessionsByEdition() {
        DepartmentEntity center = new DepartmentEntity("Центр");
        CloseSessionEvent inCenter = save(new CloseSessionEvent(Guid.next(), MAY, 5, 1, bar, center));
        CloseSessionEvent elsewhere = save(new CloseSessionEvent(Guid.next(), MAY, 5, 1, bar, new DepartmentEntity("Склад")));
        CloseSessionEvent noConception = save(new CloseSessionEvent(Guid.next(), MAY, 5, 1, null, center));
        save(new CloseSessionEvent(Guid.next(), MAY, 5, 2, bar, center));
        save(new CloseSessionEvent(Guid.next(), MAY, 6, 1, bar, center));

        // In the RMS edition the department is not matched, so both events with the same numbers
        // and conception are found; the ones differing in either number are not.
        assertEquals(List.of(inCenter, elsewhere), dao.findSessions(5, 1, center, bar));
        // A null conception matches only the event whose conception is null.
        assertEquals(List.of(noConception), dao.findSessions(5, 1, null, null));
        EditionManager.INSTANCE.setCurrent(EditionManager.Edition.CHAIN);
        // In the CHAIN edition the department is matched too, which leaves only the event in
        // center.
        assertEquals(List.of(inCenter), dao.findSessions(5, 1, center, bar));
    }

    @Test
    void collectsSessionEvents() {
        Guid session = Guid.next();
        ItemSaleEvent sale = save(new ItemSaleEvent(session, MAY));
        OrderPaymentEvent payment = save(new OrderPaymentEvent(session, MAY));
        save(new UserActionEvent(Guid.next(), MAY));
        UserActionEvent action = save(new UserActionEvent(session, MAY));

        // Only the events of the session come back, and the expected order differs from the order
        // saved.
        assertEquals(List.of(action, payment, sale), dao.getSessionEvents(session));
    }

    @Test
    void listsDocumentHeadersSkippingDeletedAndClosedPeriod() {
        CloseSessionEvent oldSession = save(new CloseSessionEvent(Guid.next(), JAN, 1, 1, bar, null));
        CloseSessionEvent session = save(new CloseSessionEvent(Guid.next(), MAY, 2, 1, bar, null));
        IncomingInvoice oldInvoice = save(new IncomingInvoice("A-1", JAN, supplier, store, DocumentStatus.PROCESSED));
        IncomingInvoice invoice = save(new IncomingInvoice("A-2", MAY, supplier, store, DocumentStatus.NEW));
        save(new IncomingInvoice("A-3", MAY, supplier, store, DocumentStatus.DELETED));
        OutgoingInvoice outgoing = save(new OutgoingInvoice("B-1", MAY, null, store, DocumentStatus.NEW));

        Collection<ExternalDocument> all = dao.getDocumentHeaders(EnumSet.allOf(ExternalDocumentType.class), false);
        // Without the open-period restriction every header but the one for the DELETED invoice
        // comes back, the sessions first and then the invoices.
        assertEquals(ids(oldSession, session, oldInvoice, invoice, outgoing), ids(all));
        Collection<ExternalDocument> open = dao.getDocumentHeaders(EnumSet.allOf(ExternalDocumentType.class), true);
        // With it, the JAN session and invoice from before the MAR period start drop out.
        assertEquals(ids(session, invoice, outgoing), ids(open));
        // The header of the outgoing invoice, third in the result, is an ExternalOutgoingInvoice.
        assertInstanceOf(ExternalOutgoingInvoice.class, List.copyOf(open).get(2));
        assertEquals(ids(invoice), ids(dao.getDocumentHeaders(EnumSet.of(ExternalDocumentType.INCOMING_INVOICE), true)));
    }

    /**
     * Compares by id because the dao returns new header objects, not the saved entities.
     */
    private static List<Guid> ids(PersistedEntity... entities) {
        return List.of(entities).stream().map(PersistedEntity::getId).collect(Collectors.toList());
    }

    private static List<Guid> ids(Collection<ExternalDocument> documents) {
        return documents.stream().map(d -> d.getHeader().getDocumentId()).collect(Collectors.toList());
    }
}
