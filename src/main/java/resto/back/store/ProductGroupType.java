/*
 * The two kinds a product group can be: products or modifiers.
 */
package resto.back.store;

public enum ProductGroupType {
    PRODUCTS,
    MODIFIERS
}
