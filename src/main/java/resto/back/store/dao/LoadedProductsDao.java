package resto.back.store.dao;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.back.store.Product;
import resto.back.store.ProductType;
import resto.db.EntityManager;

public class LoadedProductsDao {

    @NotNull
    private final EntityManager entityManager;

    public LoadedProductsDao(@NotNull EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    /**
     * The non-deleted product with that article number: among outer (supplier-side) products when
     * {@code outer} is set, else among our own.
     */
    @Nullable
    public Product getProductByArticleNum(@Nullable String num, boolean outer) {
        for (Product product : entityManager.getAllNotDeletedCopy(Product.class)) {
            if (product.getNum().equals(num) && (product.getType() == ProductType.OUTER) == outer) {
                return product;
            }
        }
        return null;
    }
}
