/*
 * Runs the module's CSV import end to end against an in-memory entity manager. It reads up to four
 * arguments, registers that manager and three lookup services in RestoServiceLocator, and saves a
 * measure unit, two supplier users and two products. It then feeds the outer products file and the
 * price list file to their importers, in that order. A DisplayableException from either importer
 * is printed and ends the process with status 1. Otherwise every non-deleted supplier price list
 * is printed with its items.
 */
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;

import resto.DisplayableException;
import resto.back.employees.dao.LoadedUsers;
import resto.back.store.MeasureUnit;
import resto.back.store.Product;
import resto.back.store.ProductType;
import resto.back.store.dao.LoadedProductsDao;
import resto.back.store.pricelist.SupplierPriceList;
import resto.back.store.pricelist.SupplierPriceListTable;
import resto.core.RestoServiceLocator;
import resto.db.EntityManager;
import resto.db.Guid;
import resto.db.MemoryEntityManager;
import resto.front.User;
import resto.front.UserType;
import resto.transfer.csv.DataSource;
import resto.transfer.csv.nomenclature.outerproduct.OuterProductImporter;
import resto.transfer.csv.suppliers.SupplierPriceImporter;

/**
 * Imports outer products, then supplier price lists, and prints the stored price lists.
 * Arguments: [date from, yyyy-MM-dd] [clearExisting] [outer products CSV] [price list CSV].
 */
public class TransferExample {

    public static void main(String[] args) throws Exception {
        // Without a first argument the start date is today. Either way the value is midnight of
        // that day in the system time zone, and a first argument not in yyyy-MM-dd form makes
        // LocalDate.parse throw.
        Date dateFrom = Date.from((args.length > 0 ? LocalDate.parse(args[0]) : LocalDate.now())
                .atStartOfDay(ZoneId.systemDefault()).toInstant());
        // Boolean.parseBoolean is true only for "true" in any letter case, so any other second
        // argument, or none, leaves clearExisting false.
        boolean clearExisting = args.length > 1 && Boolean.parseBoolean(args[1]);
        Path outerProducts = Path.of(args.length > 2 ? args[2] : "example/outer-products.csv");
        Path priceList = Path.of(args.length > 3 ? args[3] : "example/price-list.csv");

        // The one in-memory manager backs every service registered below, so they all see the same
        // saved entities.
        MemoryEntityManager entityManager = new MemoryEntityManager(dateFrom);
        RestoServiceLocator.register(EntityManager.class, entityManager);
        RestoServiceLocator.register(LoadedProductsDao.class, new LoadedProductsDao(entityManager));
        RestoServiceLocator.register(LoadedUsers.class, new LoadedUsers(entityManager));
        RestoServiceLocator.register(SupplierPriceListTable.class, new SupplierPriceListTable(entityManager));

        // Reference data that no importer of the module loads.
        MeasureUnit kg = new MeasureUnit("кг", "kg");
        // MeasureUnitHelper finds a system unit by comparing system names, and
        // SystemMeasureUnit.KG gives "kg", which matches this unit.
        entityManager.save(kg);
        // LoadedUsers later finds these by code and type, e.g. code S1 with type SUPPLIER.
        entityManager.save(new User("S1", UserType.SUPPLIER));
        entityManager.save(new User("S2", UserType.SUPPLIER));
        // This product keeps the default unit weight of one per main unit.
        entityManager.save(new Product(Guid.next(), ProductType.GOODS, "Молоко", kg, "N-1"));
        Product cheese = new Product(Guid.next(), ProductType.GOODS, "Сыр", kg, "N-2");
        // Overrides the default of one, so one main unit of product N-2 weighs 0.5.
        cheese.setUnitWeight(new BigDecimal("0.5"));
        entityManager.save(cheese);

        // Try-with-resources closes both readers. A missing file raises an IOException, which the
        // catch below does not handle, so it leaves main.
        try (Reader outer = Files.newBufferedReader(outerProducts); Reader prices = Files.newBufferedReader(priceList)) {
            // Outer products are imported with no options, and the price list import starts only
            // after this call returns.
            new OuterProductImporter().importData(new DataSource(outer), Map.of());
            new SupplierPriceImporter().importData(new DataSource(prices), Map.of(
                    SupplierPriceImporter.PRICE_LIST_DATE_FROM, dateFrom,
                    SupplierPriceImporter.CLEAR_EXISTING, clearExisting));
        } catch (DisplayableException e) {
            // Prints the message and, when there is a cause, ": " followed by the cause's message.
            System.err.println(e.getMessage() + (e.getCause() != null ? ": " + e.getCause().getMessage() : ""));
            System.exit(1);
        }

        // Prints each list as supplier and date range, then one indented line per item through the
        // item's toString.
        for (SupplierPriceList list : entityManager.getAllNotDeletedCopy(SupplierPriceList.class)) {
            System.out.println(list.getSupplier() + " " + list.getDateFrom() + " - " + list.getDateTo());
            list.getItems().forEach(item -> System.out.println("    " + item));
        }
    }
}
