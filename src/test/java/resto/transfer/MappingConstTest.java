/*
 * Tests MappingConst against an in-memory entity manager registered in the service locator. Each
 * test saves conceptions, groups of points of sale or mapping elements, then checks how
 * conceptions are found by code, for the RMS edition and for a department, which codes are
 * collected per edition, how entities map to external type and table names, and how nullable sets
 * and maps compare.
 */
package resto.transfer;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import resto.DisplayableException;
import resto.back.store.MeasureUnit;
import resto.back.store.Product;
import resto.back.store.ProductGroup;
import resto.back.store.ProductGroupType;
import resto.back.store.ProductType;
import resto.chain.corporation.Department;
import resto.config.Conception;
import resto.config.CookingPlaceType;
import resto.config.Group;
import resto.config.PointOfSale;
import resto.core.RestoServiceLocator;
import resto.customization.EditionManager;
import resto.db.EntityManager;
import resto.db.Guid;
import resto.db.MemoryEntityManager;
import resto.front.payment.PaymentType;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MappingConstTest {

    /**
     * A new entity manager per test method, since JUnit builds a new test instance for each, so
     * saved entities do not leak between tests.
     */
    private final MemoryEntityManager em = new MemoryEntityManager(new Date(0));
    private final Conception bar = new Conception("BAR");
    private final Conception cafe = new Conception("CAFE");

    @BeforeEach
    void setUp() {
        // Registered before anything is saved so lookups through the service locator reach this
        // manager.
        RestoServiceLocator.register(EntityManager.class, em);
        em.save(bar);
        em.save(cafe);
    }

    @AfterEach
    void tearDown() {
        // The edition is shared state; resetting it keeps one test's switch to CHAIN from
        // affecting the next.
        EditionManager.INSTANCE.setCurrent(EditionManager.Edition.RMS);
    }

    private void saveGroup(Conception... conceptions) {
        Group group = new Group(Arrays.stream(conceptions).map(PointOfSale::new).toList());
        em.save(group);
    }

    @Test
    void findsConceptions() {
        // Repeats and a null among the points of sale still give the single conception bar for
        // RMS.
        saveGroup(bar, null, bar);
        Department department = new Department("Центр", Arrays.asList(cafe, cafe));

        assertSame(bar, MappingConst.findConceptionByCode("BAR"));
        assertNull(MappingConst.findConceptionByCode(""));
        assertSame(bar, MappingConst.getConceptionForRMS());
        assertSame(cafe, MappingConst.getConceptionForDepartment(department));
        // A department with a null conception list gives null.
        assertNull(MappingConst.getConceptionForDepartment(new Department("Склад", null)));
    }

    @Test
    void conceptionErrors() {
        // Two undeleted conceptions with code BAR make the lookup fail with the code in its
        // message; deleting one makes it succeed again.
        Conception secondBar = new Conception("BAR");
        em.save(secondBar);
        assertTrue(assertThrows(DisplayableException.class, () -> MappingConst.findConceptionByCode("BAR"))
                .getMessage().contains("BAR"));
        secondBar.setDeleted(true);
        assertSame(bar, MappingConst.findConceptionByCode("BAR"));
        assertTrue(assertThrows(DisplayableException.class, () -> MappingConst.findConceptionByCode("GRILL"))
                .getMessage().contains("GRILL"));

        // Two groups with different conceptions leave no single RMS conception, so the lookup
        // throws.
        saveGroup(bar);
        saveGroup(cafe);
        assertThrows(DisplayableException.class, MappingConst::getConceptionForRMS);
        DisplayableException e = assertThrows(DisplayableException.class,
                () -> MappingConst.getConceptionForDepartment(new Department("Центр", Arrays.asList(bar, cafe))));
        assertTrue(e.getMessage().contains("Центр"));
    }

    @Test
    void allConceptionCodesBySingleAndChainEdition() {
        // For RMS the expected codes come from undeleted groups only: the null point of sale gives
        // a null code and the deleted cafe group gives nothing.
        saveGroup(bar, null);
        Group deleted = new Group(List.of(new PointOfSale(cafe)));
        deleted.setDeleted(true);
        em.save(deleted);
        em.save(new MappingElement("R-Keeper", "R-Keeper Dish", cafe, "1"));
        em.save(new MappingElement("R-Keeper", "R-Keeper Dish", cafe, "2"));
        em.save(new MappingElement("R-Keeper", "R-Keeper Category", bar, "3"));

        assertEquals(new HashSet<>(Arrays.asList("BAR", null)), MappingConst.getAllConceptionCodes());
        // For CHAIN the groups no longer count; only the conception of the two dish elements is
        // expected, once, and the category element's bar is left out.
        EditionManager.INSTANCE.setCurrent(EditionManager.Edition.CHAIN);
        assertEquals(Set.of("CAFE"), MappingConst.getAllConceptionCodes());
    }

    @Test
    void namesMappings() {
        MeasureUnit kg = new MeasureUnit("кг", "kg");
        Product modifier = new Product(Guid.next(), ProductType.MODIFIER, "Соус", kg, "1");
        Product dish = new Product(Guid.next(), ProductType.DISH, "Суп", kg, "2");
        ProductGroup modifiers = new ProductGroup(ProductGroupType.MODIFIERS);
        // Anonymous subclass, checking that type names and the mapping class follow its base class
        // PaymentType.
        PaymentType card = new PaymentType() { };

        assertEquals("R-Keeper Modifier", MappingConst.getTypeName(modifier, "R-Keeper Export to EndDay"));
        assertEquals("R-Keeper Dish", MappingConst.getTypeName(dish, "R-Keeper"));
        assertEquals("PaymentType", MappingConst.getTypeName(card, "Evotor"));
        // A measure unit is expected to throw for both the type name and the table name.
        assertThrows(DisplayableException.class, () -> MappingConst.getTypeName(kg, "R-Keeper"));

        assertEquals(List.of("R-Keeper Modifier", "R-Keeper Modifier Group"),
                MappingConst.getExternalTypesInTable(modifiers, "R-Keeper"));
        assertEquals(List.of("Product"), MappingConst.getExternalTypesInTable(dish, "Evotor"));
        assertEquals(List.of("R-Keeper Dish Group", "R-Keeper Modifier Group"),
                MappingConst.getExternalTypesForClass(ProductGroup.class, "R-Keeper"));
        assertEquals(List.of("R-Keeper Payment Type"), MappingConst.getExternalTypesForClass(PaymentType.class, "R-Keeper"));

        assertEquals("R-Keeper Modifier", MappingConst.getRKeeperTableName(modifiers));
        assertEquals("R-Keeper Stream", MappingConst.getRKeeperTableName(CookingPlaceType.class, false));
        // The dish-group name is expected to map to the dish table, while the reason name comes
        // back unchanged.
        assertEquals("R-Keeper Dish", MappingConst.getRKeeperTableName("R-Keeper Dish Group"));
        assertEquals("R-Keeper Reason", MappingConst.getRKeeperTableName("R-Keeper Reason"));
        assertThrows(DisplayableException.class, () -> MappingConst.getRKeeperTableName(kg));

        assertSame(PaymentType.class, MappingConst.getMappingClass(card.getClass()));
        assertTrue(MappingConst.isEntityIsModifier(modifier));
        assertFalse(MappingConst.isEntityIsModifier(dish));

        MappingElement element = new MappingElement("R-Keeper", "R-Keeper Dish", null, "42");
        // A mapping with no conception matches a null conception but not bar.
        assertTrue(MappingConst.isRKeeperKey(element, null));
        assertFalse(MappingConst.isRKeeperKey(element, bar));
        // Expected text: transfer type, element type and external id, each followed by ##, for
        // this element with no conception.
        assertEquals("R-Keeper##R-Keeper Dish##42##", MappingConst.convertToString(element));
        assertEquals("товар", MappingConst.EXTERNAL_MENU_ITEM_TYPE_GOODS.getName());
        assertEquals(3, MappingConst.DISCOUNT_TYPE_INCREASE.getId());
    }

    @Test
    void comparesNullableSetsAndMaps() {
        assertTrue(MappingConst.setEquals(null, null));
        assertFalse(MappingConst.setEquals(Set.of(), null));
        assertTrue(MappingConst.setEquals(Set.of(1, 2), Set.of(2, 1)));
        assertTrue(MappingConst.mapEquals(Map.of("a", 1), Map.of("a", 1)));
        // Maps differ when a key differs or one has an extra entry, and null is not equal to an
        // empty map.
        assertFalse(MappingConst.mapEquals(Map.of("a", 1), Map.of("b", 1)));
        assertFalse(MappingConst.mapEquals(Map.of("a", 1), Map.of("a", 1, "b", 2)));
        assertFalse(MappingConst.mapEquals(null, Map.of()));
    }
}
