/*
 * Keys of server error texts; LocalizationUtil.getMessage reads each from the resource bundle
 * named after this enum.
 */
package resto.localization.generated;

public enum RestoServerErrors {
    UnitsSeveralConcepts,
    InDivisionFewConcepts,
    TwoConceptsWithOneCode,
    CouldNotFindConcept,
    MainUnitByNumNotFound,
    MainUnitIsDeleted,
    ElementWithPartNumberNomenclatureNotFound,
    SupplierCodeNotFound,
    RequiredFieldIsEmpty,
    PriceListItemDuplicated
}
