package resto.back.store.pricelist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import resto.core.RestoServiceLocator;
import resto.db.EntityManager;
import resto.localization.LocalizationUtil;
import resto.localization.generated.RestoServerErrors;

public final class SupplierPriceListService {

    private SupplierPriceListService() {
    }

    /**
     * The messages of what makes the list invalid: a position (native product, supplier product,
     * container) that comes twice.
     */
    @NotNull
    public static List<String> checkPriceList(@NotNull SupplierPriceList priceList) {
        List<String> messages = new ArrayList<>();
        Set<List<Object>> positions = new HashSet<>();
        for (SupplierPriceListItem item : priceList.getItems()) {
            if (!positions.add(Arrays.asList(item.getNativeProduct(), item.getSupplierProduct(), item.getContainerId()))) {
                messages.add(String.format(LocalizationUtil.getMessage(RestoServerErrors.PriceListItemDuplicated),
                        priceList.getSupplier(), item.getNativeProduct(), item.getSupplierProduct(), item.getContainerId()));
            }
        }
        return messages;
    }

    /**
     * Stores the lists unless a check gives a message. With {@code adjustStored}, the lists of each
     * supplier are kept from overlapping: a stored list that a new one starts inside ends where the
     * new one starts, and a new list ends where a later stored list starts.
     */
    @NotNull
    public static UpdateResult updatePriceLists(@NotNull Collection<SupplierPriceList> priceLists, boolean check,
            boolean adjustStored) {
        List<String> messages = new ArrayList<>();
        if (check) {
            priceLists.forEach(priceList -> messages.addAll(checkPriceList(priceList)));
        }
        if (messages.isEmpty()) {
            EntityManager entityManager = RestoServiceLocator.get(EntityManager.class);
            entityManager.runTransacted(() -> {
                for (SupplierPriceList priceList : priceLists) {
                    if (adjustStored) {
                        adjustStored(entityManager, priceList);
                    }
                    entityManager.save(priceList);
                }
            });
        }
        return new UpdateResult(messages);
    }

    private static void adjustStored(@NotNull EntityManager entityManager, @NotNull SupplierPriceList newList) {
        for (SupplierPriceList stored : entityManager.getAllNotDeletedCopy(SupplierPriceList.class)) {
            if (stored == newList || !stored.getSupplier().equals(newList.getSupplier())) {
                continue;
            }
            if (stored.getDateFrom().before(newList.getDateFrom()) && newList.getDateFrom().before(stored.getDateTo())) {
                stored.setDateTo(newList.getDateFrom());
            } else if (!stored.getDateFrom().before(newList.getDateFrom()) && stored.getDateFrom().before(newList.getDateTo())) {
                newList.setDateTo(stored.getDateFrom());
            }
        }
    }

    public static final class UpdateResult {

        @NotNull
        private final List<String> messages;

        private UpdateResult(@NotNull List<String> messages) {
            this.messages = messages;
        }

        @NotNull
        public List<String> getMessages() {
            return messages;
        }
    }
}
