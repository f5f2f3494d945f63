/*
 * Tests the supplier price import, where each CSV row gives a supplier product, our product, a
 * supplier, a container by name or code, a count, a price and a deviation, and the rows become one
 * price list per supplier starting at the chosen date. setUp registers the services the import
 * fetches from RestoServiceLocator and saves users, products and containers to resolve the cells
 * against. The tests cover new lists, finding or creating containers, merging into a stored list,
 * splitting the list in force and failing rows that leave nothing stored.
 */
package resto.transfer.csv.suppliers;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import resto.DisplayableException;
import resto.back.employees.dao.LoadedUsers;
import resto.back.store.Container;
import resto.back.store.MeasureUnit;
import resto.back.store.Product;
import resto.back.store.ProductType;
import resto.back.store.dao.LoadedProductsDao;
import resto.back.store.pricelist.SupplierPriceList;
import resto.back.store.pricelist.SupplierPriceListItem;
import resto.back.store.pricelist.SupplierPriceListTable;
import resto.core.RestoServiceLocator;
import resto.db.EntityManager;
import resto.db.Guid;
import resto.db.MemoryEntityManager;
import resto.db.PersistedEntity;
import resto.front.User;
import resto.front.UserType;
import resto.transfer.csv.DataSource;
import resto.utils.DateUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SupplierPriceImporterTest {

    /**
     * GregorianCalendar months count from 0, so 0, 2 and 4 are January, March and May.
     */
    private static final Date JAN = new GregorianCalendar(2026, 0, 1).getTime();
    private static final Date MAR = new GregorianCalendar(2026, 2, 1).getTime();
    private static final Date MAY = new GregorianCalendar(2026, 4, 1).getTime();

    private final MemoryEntityManager em = new MemoryEntityManager(new Date(0));
    private final MeasureUnit kg = new MeasureUnit("кг", "kg");
    private final User s1 = new User("S1", UserType.SUPPLIER);
    private final User s2 = new User("S2", UserType.SUPPLIER);
    private final Product milk = new Product(Guid.next(), ProductType.GOODS, "Молоко", kg, "N-1");
    private final Product cheese = new Product(Guid.next(), ProductType.GOODS, "Сыр", kg, "N-2");
    private final Product outerMilk = new Product(Guid.next(), ProductType.OUTER, "Молоко пост.", kg, "M-1");
    /**
     * The containers have the numbers 1, 2 and 3; an import by container code 1 resolves to box6
     * and code 2 to box12.
     */
    private final Container box6 = new Container(Guid.next(), "1", "Коробка", new BigDecimal("6"), BigDecimal.ZERO, new BigDecimal("3"));
    private final Container box12 = new Container(Guid.next(), "2", "Коробка", new BigDecimal("12"), BigDecimal.ZERO, new BigDecimal("6"));
    private final Container bag = new Container(Guid.next(), "3", "Пакет", BigDecimal.ONE, BigDecimal.ZERO, BigDecimal.ONE);

    @BeforeEach
    void setUp() {
        RestoServiceLocator.register(EntityManager.class, em);
        RestoServiceLocator.register(LoadedProductsDao.class, new LoadedProductsDao(em));
        RestoServiceLocator.register(LoadedUsers.class, new LoadedUsers(em));
        RestoServiceLocator.register(SupplierPriceListTable.class, new SupplierPriceListTable(em));
        cheese.setUnitWeight(new BigDecimal("0.5"));
        cheese.addContainer(box6);
        cheese.addContainer(box12);
        cheese.addContainer(bag);
        // The bag stays in cheese's containers but is deleted, and mistakesFailTheImport expects a
        // row with its code 3 to fail.
        bag.setDeleted(true);
        List.<PersistedEntity>of(kg, s1, s2, milk, cheese, outerMilk, new User("E1", UserType.EMPLOYEE)).forEach(em::save);
    }

    /** Columns: supplier product, our product, supplier, container, container code, count, price, deviation. */
    private List<SupplierPriceList> importCsv(Date dateFrom, boolean clearExisting, String csv) {
        // The start date and the clear flag travel in the choice map under the importer's keys;
        // the result is copied into a list so tests can index it.
        return new ArrayList<>(new SupplierPriceImporter().importData(new DataSource(new StringReader(csv)),
                Map.of(SupplierPriceImporter.PRICE_LIST_DATE_FROM, dateFrom, SupplierPriceImporter.CLEAR_EXISTING, clearExisting)));
    }

    /**
     * Saves a list directly, without the import, to set up the state an import meets.
     */
    private SupplierPriceList stored(User supplier, Date dateFrom, Date dateTo, SupplierPriceListItem... items) {
        SupplierPriceList priceList = new SupplierPriceList(supplier, dateFrom, dateTo);
        priceList.setItems(List.of(items));
        em.save(priceList);
        return priceList;
    }

    private static SupplierPriceListItem item(Product nativeProduct, Product supplierProduct, Guid containerId,
            String price, String deviation) {
        return new SupplierPriceListItem(nativeProduct, supplierProduct, containerId, new BigDecimal(price), new BigDecimal(deviation));
    }

    /** Each item as "our product/supplier product/container id/price/deviation". */
    private static void assertItems(Collection<SupplierPriceListItem> items, String... expected) {
        Set<String> actual = new HashSet<>();
        items.forEach(i -> actual.add(i.getNativeProduct().getNum() + "/" + i.getSupplierProduct().getNum() + "/"
                + i.getContainerId() + "/" + i.getCostPrice() + "/" + i.getAllowablePriceDeviation()));
        // A set collapses items that render the same, so equal sizes prove that no two items
        // repeat.
        assertEquals(items.size(), actual.size());
        assertEquals(Set.of(expected), actual);
    }

    @Test
    void importsOneNewListPerSupplier() {
        // Two rows are for S1 and one is for S2, so two lists are expected. A unit given by its
        // name or its system name gives the empty container id, a container code gives that
        // container, and an empty deviation becomes 0.
        List<SupplierPriceList> lists = importCsv(MAR, false, "M-1,N-1,S1,кг,,,100,5\nN-2,N-2,S1,,1,,300,\nM-1,N-1,S2,kg,,,90,\n");

        assertEquals(2, lists.size());
        assertEquals(Set.copyOf(lists), Set.copyOf(em.getAllCached(SupplierPriceList.class)));
        SupplierPriceList first = RestoServiceLocator.get(SupplierPriceListTable.class).getByDate(s1, MAR);
        assertEquals(MAR, first.getDateFrom());
        // With no later list stored, the new list stays open to DateUtils.MAX_DATE.
        assertEquals(DateUtils.MAX_DATE, first.getDateTo());
        assertItems(first.getItems(), "N-1/M-1/" + Guid.EMPTY + "/100/5", "N-2/N-2/" + box6.getId() + "/300/0");
        assertItems(RestoServiceLocator.get(SupplierPriceListTable.class).getByDate(s2, MAY).getItems(),
                "N-1/M-1/" + Guid.EMPTY + "/90/0");
    }

    @Test
    void findsOrCreatesContainers() {
        // The three rows name the box by count 12.0, by no count, and by count 24. The expected
        // items show that the count matches box12 by value, that no count gives box6, and that
        // count 24 gives a new container.
        SupplierPriceList list = importCsv(MAR, false,
                "M-1,N-2,S1,Коробка,,12.0,10,\nN-2,N-2,S1,Коробка,,,20,\nN-1,N-2,S1,Коробка,,24,30,\n").get(0);

        Container created = cheese.getContainersByNameSorted("Коробка").get(2);
        // The new container gets number 4, one past the 3 of the deleted bag. Its expected full
        // weight of 12 equals the count 24 times cheese's unit weight 0.5 set in setUp.
        assertEquals("4", created.getNum());
        assertEquals(0, new BigDecimal("12").compareTo(created.getFullContainerWeight()));
        assertItems(list.getItems(), "N-2/M-1/" + box12.getId() + "/10/0", "N-2/N-1/" + created.getId() + "/30/0",
                "N-2/N-2/" + box6.getId() + "/20/0");
    }

    @Test
    void mergesIntoTheListThatStartsOnTheDate() {
        SupplierPriceList current = stored(s1, MAR, DateUtils.MAX_DATE, item(milk, outerMilk, Guid.EMPTY, "100", "5"),
                item(cheese, cheese, box6.getId(), "300", "1"), item(cheese, cheese, box12.getId(), "500", "1"));

        // The import keeps the stored list that starts on the same date. The empty price keeps 100
        // while the deviation becomes 7, an unknown container name adds a container to milk, code
        // 2 updates the box12 price and keeps its deviation, and the box6 item stays as stored.
        List<SupplierPriceList> lists = importCsv(MAR, false, "M-1,N-1,S1,кг,,,,7\nM-1,N-1,S1,Бутылка,,,60,\nN-2,N-2,S1,,2,,550,\n");

        assertEquals(List.of(current), lists);
        Guid bottle = milk.getContainersByNameSorted("Бутылка").get(0).getId();
        assertItems(current.getItems(), "N-1/M-1/" + Guid.EMPTY + "/100/7", "N-1/M-1/" + bottle + "/60/0", "N-2/N-2/" + box12.getId() + "/550/1",
                "N-2/N-2/" + box6.getId() + "/300/1");
    }

    @Test
    void startsANewListInsideTheOneInForce() {
        SupplierPriceList january = stored(s1, JAN, DateUtils.MAX_DATE, item(milk, outerMilk, Guid.EMPTY, "100", "5"),
                item(cheese, cheese, Guid.EMPTY, "50", "0"));

        // The January list now ends at March. The March list starts with a copy of January's
        // items, with milk's price replaced and its deviation of 5 kept.
        SupplierPriceList march = importCsv(MAR, false, "M-1,N-1,S1,кг,,,120,\n").get(0);
        assertEquals(MAR, january.getDateTo());
        assertEquals(DateUtils.MAX_DATE, march.getDateTo());
        assertItems(march.getItems(), "N-1/M-1/" + Guid.EMPTY + "/120/5", "N-2/N-2/" + Guid.EMPTY + "/50/0");

        // With clearExisting the May list holds only the imported row, so the carried cheese item
        // is gone and the deviation is 0.
        SupplierPriceList may = importCsv(MAY, true, "M-1,N-1,S1,кг,,,130,\n").get(0);
        assertEquals(MAY, march.getDateTo());
        assertItems(may.getItems(), "N-1/M-1/" + Guid.EMPTY + "/130/0");
        assertSame(may, RestoServiceLocator.get(SupplierPriceListTable.class).getByDate(s1, MAY));
        // A second import on the same date with clearing returns the same list object and replaces
        // its items.
        assertEquals(List.of(may), importCsv(MAY, true, "M-1,N-1,S1,кг,,,140,\n"));
        assertItems(may.getItems(), "N-1/M-1/" + Guid.EMPTY + "/140/0");

        stored(s2, MAY, DateUtils.MAX_DATE);
        // A new S2 list starting in March ends where the stored May list of S2 starts.
        assertEquals(MAY, importCsv(MAR, false, "M-1,N-1,S2,кг,,,1,\n").get(0).getDateTo());
    }

    @Test
    void mistakesFailTheImport() {
        // Each CSV maps to a text the error's cause must contain: an unknown supplier in row 2, an
        // unknown product, a missing container code, the deleted bag's code, and a price that
        // BigDecimal cannot parse. The row number expected in the message is the count of lines in
        // the CSV.
        Map<String, String> rowErrors = Map.of(
                "M-1,N-1,S1,кг,,,1,\nM-1,N-1,X,кг,,,1,\n", "X",
                "M-1,N-9,S1,кг,,,1,\n", "N-9",
                "M-1,N-2,S1,,9,,1,\n", "9",
                "M-1,N-2,S1,,3,,1,\n", "3",
                "M-1,N-1,S1,кг,,,abc,\n", "Character a");
        rowErrors.forEach((csv, cause) -> {
            DisplayableException e = assertThrows(DisplayableException.class, () -> importCsv(MAR, false, csv));
            assertEquals("Ошибка импорта в строке " + csv.split("\n").length, e.getMessage());
            assertTrue(e.getCause().getMessage().contains(cause), e.getCause().getMessage());
        });

        // Two rows with the same position fail the import with a message about the repetition.
        DisplayableException e = assertThrows(DisplayableException.class,
                () -> importCsv(MAR, false, "M-1,N-1,S1,кг,,,1,\nM-1,N-1,S1,кг,,,2,\n"));
        assertTrue(e.getMessage().contains("повторяется"), e.getMessage());
        // None of the failing imports above stored a price list.
        assertTrue(em.getAllCached(SupplierPriceList.class).isEmpty());
    }
}
