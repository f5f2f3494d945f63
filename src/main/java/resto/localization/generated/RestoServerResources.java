/*
 * Keys of server resource texts, read by LocalizationUtil like error keys.
 */
package resto.localization.generated;

public enum RestoServerResources {
    ReferenceOuterProduct,
    LoadOuterProduct,
    PriceListOfSuppliers,
    Import_error_on_row
}
