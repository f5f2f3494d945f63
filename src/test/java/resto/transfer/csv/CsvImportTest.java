/*
 * Tests the CSV import path, where DataSource splits the text into rows keyed by the format's
 * fields, an importer turns the rows into entities, and CommonImportFormat.checkData rejects a row
 * whose required field is empty. setUp registers the in-memory entity manager and the product DAO
 * in RestoServiceLocator before each test, because the import and the lookups fetch them from
 * there.
 */
package resto.transfer.csv;

import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import resto.DisplayableException;
import resto.back.store.MeasureUnit;
import resto.back.store.Product;
import resto.back.store.ProductType;
import resto.back.store.dao.LoadedProductsDao;
import resto.core.RestoServiceLocator;
import resto.db.EntityManager;
import resto.db.MemoryEntityManager;
import resto.transfer.csv.nomenclature.outerproduct.OuterProductImporter;
import resto.transfer.csv.suppliers.SupplierPriceFormat;
import resto.transfer.csv.suppliers.SupplierPriceImporter;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CsvImportTest {

    private final MemoryEntityManager em = new MemoryEntityManager(new Date(0));
    /**
     * Saved in setUp so the import finds a unit; importsOuterProducts expects it as the main unit
     * of every imported product.
     */
    private final MeasureUnit kg = new MeasureUnit("кг", "kg");

    @BeforeEach
    void setUp() {
        RestoServiceLocator.register(EntityManager.class, em);
        RestoServiceLocator.register(LoadedProductsDao.class, new LoadedProductsDao(em));
        em.save(kg);
    }

    private List<Product> importOuterProducts(String csv) {
        return new OuterProductImporter().importData(new DataSource(new StringReader(csv)), Map.of());
    }

    @Test
    void importsOuterProducts() {
        // The middle row holds only blank cells and must not become a product, so three lines give
        // 2 products; this matches hasData, which accepts a row only when some cell is not blank.
        List<Product> products = importOuterProducts("Молоко 3.2%,M-1\n  ,  \nСыр,S-2\n");

        assertEquals(2, products.size());
        Product milk = RestoServiceLocator.get(LoadedProductsDao.class).getProductByArticleNum("M-1", true);
        assertSame(products.get(0), milk);
        assertEquals("Молоко 3.2%", milk.getName());
        assertEquals(ProductType.OUTER, milk.getType());
        assertSame(kg, milk.getMainUnit());
        assertEquals("Сыр", RestoServiceLocator.get(LoadedProductsDao.class).getProductByArticleNum("S-2", true).getName());
        // The same article number looked up among our own products gives null, because the
        // imported products have type OUTER.
        assertNull(RestoServiceLocator.get(LoadedProductsDao.class).getProductByArticleNum("M-1", false));
    }

    @Test
    void emptyRequiredCellFailsTheImportWithItsRow() {
        DisplayableException e = assertThrows(DisplayableException.class,
                () -> importOuterProducts("Молоко,M-1\nСыр,\n"));

        // The second row has an empty code, and the error names that row, counted from 1 as
        // DataSource.itemNumber counts it.
        assertEquals("Ошибка импорта в строке 2", e.getMessage());
        assertTrue(e.getCause().getMessage().contains("CODE"), e.getCause().getMessage());
        // Nothing is stored, so a failing second row also drops the first row that was read before
        // it.
        assertTrue(em.getAllCached(Product.class).isEmpty());
    }

    @Test
    void requiredFieldIsSatisfiedByItsAlternative() {
        SupplierPriceImporter importer = new SupplierPriceImporter();
        Map<Field, String> row = new HashMap<>(Map.of(SupplierPriceFormat.SUPPLIER_PRODUCT, "S-1",
                SupplierPriceFormat.NATIVE_PRODUCT, "N-1", SupplierPriceFormat.SUPPLIER, "SUP"));

        // The container column is required and missing, so the check throws with its field name.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> importer.checkData(row, Map.of()));
        assertTrue(e.getMessage().contains("CONTAINER"), e.getMessage());
        // Filling the container code, an alternative of the container column, satisfies the
        // requirement without the container itself.
        row.put(SupplierPriceFormat.CONTAINER_CODE, "3");
        assertDoesNotThrow(() -> importer.checkData(row, Map.of()));
    }
}
