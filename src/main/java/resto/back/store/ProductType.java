/*
 * The kinds a Product can have. Each product holds exactly one, fixed at construction.
 */
package resto.back.store;

public enum ProductType {
    GOODS,
    DISH,
    PREPARED,
    SERVICE,
    MODIFIER,
    OUTER
}
