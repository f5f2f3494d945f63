/*
 * Holds one supplier price-list row as a mutable bean and turns it into a SupplierPriceListItem
 * through toItem. The constructor and setters store the five values without checking them. The
 * price and the deviation may be null. toItem reads the fields when it is called, so any setter
 * used after construction changes the item it builds. Both decimals pass through
 * DecimalUtils.guardNulls on the way, while the two products and the container id are handed over
 * as they are.
 */
package resto.transfer.csv.suppliers;

import com.google.common.base.MoreObjects;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.back.store.Product;
import resto.back.store.pricelist.SupplierPriceListItem;
import resto.db.Guid;
import resto.utils.DecimalUtils;

/**
 * Информация о позиции прайс-листа поставщика
 */
public class SupplierPriceListItemInfo {

	/** Собственный товар */
	@NotNull
	private Product nativeProduct;
	/** Товар поставщика */
	@NotNull
	private Product supplierProduct;
	/** Идентификатор тары */
	@NotNull
	private Guid containerId;
	/** Цена */
	@Nullable
	private BigDecimal costPrice;
	/** Предельное отклонение цен */
	@Nullable
	private BigDecimal allowablePriceDeviation;
	
	/**
	 * Stores the arguments exactly as given; the NotNull markers are annotations only and nothing
	 * here enforces them.
	 */
	public SupplierPriceListItemInfo(
			@NotNull Product nativeProduct, 
			@NotNull Product supplierProduct, 
			@NotNull Guid containerId,
			@Nullable BigDecimal costPrice,
			@Nullable BigDecimal allowablePriceDeviation) {
		super();
		this.nativeProduct = nativeProduct;
		this.supplierProduct = supplierProduct;
		this.containerId = containerId;
		this.costPrice = costPrice;
		this.allowablePriceDeviation = allowablePriceDeviation;
	}
	
	/**
	 * Builds a new item on every call, so repeated calls give separate items that share the same
	 * product and container references held here.
	 */
	public SupplierPriceListItem toItem() {
		return new SupplierPriceListItem(
				nativeProduct, 
				supplierProduct, 
				containerId, 
				DecimalUtils.guardNulls(costPrice), 
				DecimalUtils.guardNulls(allowablePriceDeviation));
	}

	@NotNull
	public Product getNativeProduct() {
		return nativeProduct;
	}

	public void setNativeProduct(@NotNull Product nativeProduct) {
		this.nativeProduct = nativeProduct;
	}

	@NotNull
	public Product getSupplierProduct() {
		return supplierProduct;
	}

	public void setSupplierProduct(@NotNull Product supplierProduct) {
		this.supplierProduct = supplierProduct;
	}

	@NotNull
	public Guid getContainerId() {
		return containerId;
	}

	public void setContainerId(@NotNull Guid containerId) {
		this.containerId = containerId;
	}

	@Nullable
	public BigDecimal getCostPrice() {
		return costPrice;
	}

	/**
	 * A null price is allowed here and is only passed through guardNulls when toItem runs.
	 */
	public void setCostPrice(@Nullable BigDecimal costPrice) {
		this.costPrice = costPrice;
	}

	@Nullable
	public BigDecimal getAllowablePriceDeviation() {
		return allowablePriceDeviation;
	}

	public void setAllowablePriceDeviation(@Nullable BigDecimal allowablePriceDeviation) {
		this.allowablePriceDeviation = allowablePriceDeviation;
	}

	/**
	 * The helper is not told to omit nulls, so a missing price or deviation still appears in the
	 * output as a null entry.
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("nativeProduct", nativeProduct)
				.add("supplierProduct", supplierProduct)
				.add("containerId", containerId)
				.add("costPrice", costPrice)
				.add("allowablePriceDeviation", allowablePriceDeviation)
				.toString();
	}

	
}
