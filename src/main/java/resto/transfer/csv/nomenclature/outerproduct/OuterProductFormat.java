/*
 * Columns of the outer products file, each reading its value straight from the row's cell for that
 * column with no lookup through the assistant.
 */
package resto.transfer.csv.nomenclature.outerproduct;

import java.util.Map;

import resto.back.store.Product;
import resto.transfer.csv.Field;
import resto.transfer.csv.FieldImporter;

/**
 * Columns of the outer products file.
 */
public enum OuterProductFormat implements FieldImporter<Product, OuterProductImporter> {

    NAME("Наименование", "Наименование элемента номенклатуры у поставщика", true),

    CODE("Код", "Код (артикул) элемента номенклатуры у поставщика", true);

    /**
     * Both constants pass true, and neither has alternative fields, so checkData rejects a row
     * where either cell is blank.
     */
    private final boolean required;

    private OuterProductFormat(String name, String description, boolean required) {
        this.required = required;
    }

    @Override
    public String findValue(OuterProductImporter assistant, Map<Field, String> rowContext) {
        return rowContext.get(this);
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public String getChoiceCategory() {
        // No column of this format offers a choice category.
        return null;
    }
}
