/*
 * Imports CSV rows as new Product entities of type OUTER, reading the columns defined by
 * OuterProductFormat and leaving parsing and saving to AbstractImporter. getKey gives every row a
 * fresh Guid and getExistingEntities supplies nothing, so rows are never matched to stored
 * products and each row can only create one. createNewEntity builds the product from the NAME and
 * CODE cells, and the kilogram unit resolved once in the constructor is shared by all products
 * this instance creates.
 */
package resto.transfer.csv.nomenclature.outerproduct;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.back.store.MeasureUnit;
import resto.back.store.MeasureUnitHelper;
import resto.back.store.Product;
import resto.back.store.ProductType;
import resto.back.store.SystemMeasureUnit;
import resto.core.RestoServiceLocator;
import resto.db.EntityManager;
import resto.db.Guid;
import resto.localization.LocalizationUtil;
import resto.localization.generated.RestoServerResources;
import resto.transfer.csv.AbstractImporter;
import resto.transfer.csv.Field;

/**
 * Импортер для справочника  "Внешняя номенклатура".
 */
public class OuterProductImporter extends AbstractImporter<Product, Guid, OuterProductImporter> {

    /**
     * Unit given to each product made by createNewEntity; looked up once per importer instead of
     * once per row.
     */
    private final MeasureUnit kg;

    public OuterProductImporter() {
        this(RestoServiceLocator.get(EntityManager.class));
    }

    @SuppressWarnings("ConstantConditions")
    public OuterProductImporter(@NotNull EntityManager entityManager) {
        super(Product.class, Arrays.asList(OuterProductFormat.values()), null,
                LocalizationUtil.getMessage(RestoServerResources.ReferenceOuterProduct),
                LocalizationUtil.getMessage(RestoServerResources.LoadOuterProduct), "supplierProducts", entityManager);

        kg = MeasureUnitHelper.getSystemMeasureUnitStrict(SystemMeasureUnit.KG);
    }

    @Override
    protected Guid getKey(Map<Field, String> fieldValues) {
        // A new Guid on every call, so two rows with the same code still produce two separate
        // products.
        return Guid.next();
    }

    @Override
    protected @Nullable Product createNewEntity(Guid key, Map<Field, String> fieldValues) {
        // Name and code come straight from the row cells; any missing cell reaches the constructor
        // as null.
        return new Product(key, ProductType.OUTER, fieldValues.get(OuterProductFormat.NAME),
                kg, fieldValues.get(OuterProductFormat.CODE));
    }

    @Override
    protected @Nullable Iterable<Product> getExistingEntities() {
        // нет доп. данных для подготовки по справочнику товары
        return Collections.emptyList();
    }

    @Override
    protected OuterProductImporter getAssistant() {
        // The importer acts as its own assistant and needs no separate helper object.
        return this;
    }

}
