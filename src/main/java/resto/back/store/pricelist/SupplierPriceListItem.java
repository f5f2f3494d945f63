/*
 * A value linking our product, a supplier's product and a container id to a cost price and an
 * allowed price deviation, all fixed at construction. It has no id of its own and is kept inside a
 * SupplierPriceList. It does not override equals, so two items with equal fields are still
 * different objects.
 */
package resto.back.store.pricelist;

import com.google.common.base.MoreObjects;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

import resto.back.store.Product;
import resto.db.Guid;

/**
 * A position of a supplier price list: our product, the supplier's product and the container
 * they are sold in, at a price.
 */
public class SupplierPriceListItem {

    @NotNull
    private final Product nativeProduct;
    @NotNull
    private final Product supplierProduct;
    /**
     * Refers to the container by its id, not by the Container object, so nothing here checks that
     * such a container exists on either product.
     */
    @NotNull
    private final Guid containerId;
    @NotNull
    private final BigDecimal costPrice;
    @NotNull
    private final BigDecimal allowablePriceDeviation;

    public SupplierPriceListItem(@NotNull Product nativeProduct, @NotNull Product supplierProduct,
            @NotNull Guid containerId, @NotNull BigDecimal costPrice, @NotNull BigDecimal allowablePriceDeviation) {
        this.nativeProduct = nativeProduct;
        this.supplierProduct = supplierProduct;
        this.containerId = containerId;
        this.costPrice = costPrice;
        this.allowablePriceDeviation = allowablePriceDeviation;
    }

    @NotNull
    public Product getNativeProduct() {
        return nativeProduct;
    }

    @NotNull
    public Product getSupplierProduct() {
        return supplierProduct;
    }

    @NotNull
    public Guid getContainerId() {
        return containerId;
    }

    @NotNull
    public BigDecimal getCostPrice() {
        return costPrice;
    }

    @NotNull
    public BigDecimal getAllowablePriceDeviation() {
        return allowablePriceDeviation;
    }

    @Override
    public String toString() {
        // Products print through Product.toString as their name followed by the article number in
        // brackets, e.g. "name [N-1]".
        return MoreObjects.toStringHelper(this)
                .add("nativeProduct", nativeProduct)
                .add("supplierProduct", supplierProduct)
                .add("containerId", containerId)
                .add("costPrice", costPrice)
                .add("allowablePriceDeviation", allowablePriceDeviation)
                .toString();
    }
}
