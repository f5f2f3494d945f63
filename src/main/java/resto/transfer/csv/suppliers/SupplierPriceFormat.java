/*
 * Defines the columns of a supplier price list CSV and how each cell is resolved into a value for
 * SupplierPriceImporter. Each constant overrides findValue, which receives the row's raw strings
 * keyed by field and delegates lookups to the importer passed as assistant. The container columns
 * first resolve the native product through NATIVE_PRODUCT.findValue and then search that product,
 * so they rely on the native product code in the same row. CONTAINER and CONTAINER_CODE name each
 * other as alternative fields, and the numeric columns are parsed with DecimalUtils.
 */
package resto.transfer.csv.suppliers;

import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import resto.back.store.Container;
import resto.back.store.Product;
import resto.back.store.pricelist.SupplierPriceList;
import resto.front.User;
import resto.transfer.csv.Field;
import resto.transfer.csv.FieldImporter;
import resto.utils.DecimalUtils;

public enum SupplierPriceFormat implements FieldImporter<SupplierPriceList, SupplierPriceImporter> {

    /**
     * Resolves the supplier's own article code through the importer's supplier product lookup.
     */
    SUPPLIER_PRODUCT("Код номенклатуры у поставщика",
            "Код (артикул) элемента номенклатуры у поставщика", true) {
        @Override
        public Product findValue(SupplierPriceImporter assistant, Map<Field, String> rowContext) {
            return assistant.getSupplierProduct(rowContext.get(this));
        }
    },

    /**
     * Resolves our own article code; the container columns reuse this lookup for their product.
     */
    NATIVE_PRODUCT("Код номенклатуры у нас",
            "Код (артикул) элемента номенклатуры у нас", true) {
        @Override
        public Product findValue(SupplierPriceImporter assistant, Map<Field, String> rowContext) {
            return assistant.getProductInternal(rowContext.get(this));
        }
    },

    /**
     * Supplier code resolved to a User by the importer.
     */
    SUPPLIER("Код поставщика",
            "Код поставщика", true) {
        @Override
        public User findValue(SupplierPriceImporter assistant, Map<Field, String> rowContext) {
            return assistant.getSupplier(rowContext.get(this));
        }
    },

    CONTAINER("Фасовка",
            "Название фасовки номенклатуры у нас. " +
                    "Фасовка будет создана, если отсутствует. " +
                    "Если указано количество в фасовке, и оно не совпадает с количеством в существующей фасовке, " +
                    "будет создана новая фасовка с тем же названием. " +
                    "Можно указать название основной единицы измерения товара у нас. " +
                    "Для стандартных единиц рекомендуется использовать системные имена: kg, lt, pieces, portion, " +
                    "либо импорт должен запускаться на том же языке, что и файл",
            true) {
        @Override
        public List<Container> findValue(SupplierPriceImporter assistant, Map<Field, String> rowContext) {
            // The product is looked up again from the NATIVE_PRODUCT cell rather than cached, so
            // the container search always uses the product named in the same row.
            Product nativeProduct = (Product) NATIVE_PRODUCT.findValue(assistant, rowContext);
            String containerName = rowContext.get(this);
            // Returns a list because one product may hold several containers with the same name
            // but different counts; the product returns them already sorted.
            return nativeProduct.getContainersByNameSorted(containerName);
        }

        @Override
        public @NotNull Set<Field> getAlternativeFields() {
            // Lets the container code stand in for the name, and CONTAINER_CODE declares the
            // reverse.
            return Sets.newHashSet(CONTAINER_CODE);
        }
    },

    CONTAINER_CODE("Код фасовки",
            "Код фасовки у нас. Имеет приоритет перед названием фасовки. Если фасовки с указанным кодом нет, импорт будет отклонен. " +
                    "При поиске фасовки по коду размер не учитывается",
            true) {
        @Override
        public Container findValue(SupplierPriceImporter assistant, Map<Field, String> rowContext) {
            Product nativeProduct = (Product) NATIVE_PRODUCT.findValue(assistant, rowContext);
            String containerNum = rowContext.get(this);
            // A single container found by its number alone; its size plays no part, so
            // CONTAINER_COUNT has no effect on this lookup.
            return nativeProduct.getContainerByNum(containerNum);
        }

        @Override
        public @NotNull Set<Field> getAlternativeFields() {
            return Sets.newHashSet(CONTAINER);
        }
    },

    CONTAINER_COUNT("Количество в фасовке",
            "Количество в фасовке. Если не указано, и фасовки с таким именем нет, будет создана фасовка с количеством 1. " +
                    "Если не указано, и фасовка есть, фасовка не изменится. Если передан код фасовки, то поле игнорируется.",
            false) {
        @Override
        public BigDecimal findValue(SupplierPriceImporter assistant, Map<Field, String> rowContext) {
            // Parsed as BigDecimal with null as parseDecimal's second argument; PRICE and
            // ALLOWABLE_PRICE_DEVIATION below are parsed in exactly the same way.
            return DecimalUtils.parseDecimal(rowContext.get(this), null);
        }
    },

    PRICE("Цена", "Цена за фасовку. Если не указана и прайс-лист перезаписывается, цена остается прежней." +
            " Если не указана и прайс-лист создается новый, а также если стоит галочка \"удалять существующие\", цена " +
            "устанавливается в 0.",
            false) {
        @Override
        public BigDecimal findValue(SupplierPriceImporter assistant, Map<Field, String> rowContext) {
            // Only the cell's text is parsed here; keeping, replacing or zeroing an existing price
            // is left to the importer.
            return DecimalUtils.parseDecimal(rowContext.get(this), null);
        }
    },

    ALLOWABLE_PRICE_DEVIATION("Допустимое отклонение",
            "Допустимое отклонение от цены в прайс-листе поставщика (в процентах). Если не указано и прайс-лист " +
                    "перезаписывается, остается прежним." +
                    "Если не указано и прайс-лист создается новый, а также если стоит галочка \"удалять существующие\", " +
                    "устанавливается в 0.",
            false) {
        @Override
        public BigDecimal findValue(SupplierPriceImporter assistant, Map<Field, String> rowContext) {
            return DecimalUtils.parseDecimal(rowContext.get(this), null);
        }
    };

    /**
     * True for the five identification columns and false for the three numeric ones.
     */
    private final boolean required;

    private SupplierPriceFormat(String name, String description, boolean required) {
        this.required = required;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public String getChoiceCategory() {
        // No choice category is given for any of these columns.
        return null;
    }
}
