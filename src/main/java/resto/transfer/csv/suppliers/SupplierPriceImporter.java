/*
 * Imports supplier price lists from a CSV data source and merges them into each supplier's stored
 * price lists. importData reads every non-empty row, resolves the supplier, products, price and
 * container through SupplierPriceFormat, and groups the resulting item infos by supplier. For each
 * supplier it then either replaces or merges items in the list starting on the chosen date, or
 * builds a new list from that date, depending on the clear flag. newSupplierPriceListItem and
 * findContainers resolve or create the product container, and removeMatchedItems decides which
 * existing items an imported row supersedes. Validation messages from every list abort the whole
 * import in one exception.
 */
package resto.transfer.csv.suppliers;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

import resto.DisplayableException;
import resto.RestoException;
import resto.back.employees.dao.LoadedUsers;
import resto.back.store.Container;
import resto.back.store.MeasureUnit;
import resto.back.store.Product;
import resto.back.store.dao.LoadedProductsDao;
import resto.back.store.pricelist.SupplierPriceList;
import resto.back.store.pricelist.SupplierPriceListItem;
import resto.back.store.pricelist.SupplierPriceListService;
import resto.back.store.pricelist.SupplierPriceListTable;
import resto.core.RestoServiceLocator;
import resto.db.Guid;
import resto.front.User;
import resto.front.UserType;
import resto.localization.LocalizationUtil;
import resto.localization.generated.RestoServerErrors;
import resto.localization.generated.RestoServerResources;
import resto.transfer.csv.CommonImportFormat;
import resto.transfer.csv.DataSource;
import resto.transfer.csv.Field;
import resto.utils.DateUtils;
import resto.utils.DecimalUtils;
import resto.utils.Exceptions;
import resto.utils.Pair;
import resto.utils.log4j.RestoLogger;

/**
 * Загрузчик прайсов от поставщиков.
 */
public class SupplierPriceImporter extends CommonImportFormat<SupplierPriceList, SupplierPriceImporter> {

    private static final RestoLogger LOG = RestoLogger.getLogger();

    /**
     * Key in the choice map for the start date of the imported lists; importData casts its value
     * to Date and fails with NullPointerException if it is absent.
     */
    public static final String PRICE_LIST_DATE_FROM = "priceListDateFrom";
    /**
     * Key in the choice map for a Boolean that selects replacing existing items (true) or merging
     * with them (false); it must be present.
     */
    public static final String CLEAR_EXISTING = "clearExisting";

    public SupplierPriceImporter() {
        super(
                SupplierPriceList.class,
                LocalizationUtil.getMessage(RestoServerResources.PriceListOfSuppliers),
                "",
                "suppliers-price",
                Arrays.asList(SupplierPriceFormat.values())
        );
    }

    @NotNull
    @Override
    public Collection<SupplierPriceList> importData(DataSource dataSource, Map<String, Object> choiceMap) {
        // Items are grouped by supplier; for each supplier they stay in file order, and duplicate
        // rows are all kept.
        Multimap<User, SupplierPriceListItemInfo> result = ArrayListMultimap.create();
        // The fields must be set before the first read so each row is mapped to
        // SupplierPriceFormat columns.
        dataSource.setFields(Arrays.asList(SupplierPriceFormat.values()));
        try {
            // read returns null after the last row, which ends the loop.
            for (Map<Field, String> data = dataSource.read(); data != null; data = dataSource.read()) {
                if (hasData(data)) {
                    data = preprocess(data);
                    checkData(data, choiceMap);
                    SupplierPriceListItemInfo item = newSupplierPriceListItem(data);
                    User supplier = (User) SupplierPriceFormat.SUPPLIER.findValue(this, data);
                    result.put(supplier, item);
                }
            }
        } catch (Throwable throwable) {
            // Any failure while parsing or resolving a row stops the import before any list is
            // built and is reported with the data source's current row number.
            throw DisplayableException.message(RestoServerResources.Import_error_on_row, dataSource.itemNumber()).cause(throwable);
        }

        Collection<SupplierPriceList> newPriceLists = new ArrayList<>();
        Collection<SupplierPriceList> updatedPriceLists = new ArrayList<>();
        SupplierPriceListTable priceListTable = RestoServiceLocator.get(SupplierPriceListTable.class);
        // Read after parsing, so a missing option surfaces as a plain NullPointerException, not as
        // a row error.
        Date dateFrom = (Date) Objects.requireNonNull(choiceMap.get(PRICE_LIST_DATE_FROM));
        boolean clearExisting = (Boolean) Objects.requireNonNull(choiceMap.get(CLEAR_EXISTING));
        for (Map.Entry<User, Collection<SupplierPriceListItemInfo>> entry : result.asMap().entrySet()) {
            User supplier = entry.getKey();
            Collection<SupplierPriceListItemInfo> importItems = entry.getValue();

            // The returned list decides the case: a list starting exactly on dateFrom is edited in
            // place, any other list only supplies its end date and existing items to a new list
            // beginning at dateFrom.
            SupplierPriceList currentPriceList = priceListTable.getByDate(supplier, dateFrom);
            if (clearExisting) {
                //делаем новый прайс лист
                if (currentPriceList != null) {
                    // Same start date: all old items are dropped and only the imported ones remain
                    // in this list.
                    if (currentPriceList.getDateFrom().equals(dateFrom)) {
                        //Получаем прайс с текущей датой, т.е. заменяем его позиции позициями из загруженного файла.
                        currentPriceList.setItems(new ArrayList<>());
                        importItems.forEach(t -> { currentPriceList.add(t.toItem()); });
                        updatedPriceLists.add(currentPriceList);
                    } else {
                        // The new list inherits the current list's end date. For example, a
                        // current list valid to the end of the year and a dateFrom in mid-year
                        // give a new list from dateFrom to the same year end.
                        Date dateTo = currentPriceList.getDateTo();
                        SupplierPriceList priceList = new SupplierPriceList(supplier, dateFrom, dateTo);
                        importItems.forEach(t -> { priceList.add(t.toItem()); });
                        newPriceLists.add(priceList);
                    }
                } else {
                    // No list found for the date, so the new list is open-ended.
                    Date dateTo = DateUtils.MAX_DATE;
                    SupplierPriceList priceList = new SupplierPriceList(supplier, dateFrom, dateTo);
                    importItems.forEach(t -> { priceList.add(t.toItem()); });
                    newPriceLists.add(priceList);
                }
            } else {
                if (currentPriceList != null) {
                    //дата начала прайс листа совпадает с выбранной датой
                    if (currentPriceList.getDateFrom().equals(dateFrom)) {
                        // Works on a copy of the items, then sets it back, so removals in
                        // removeMatchedItems do not iterate over the list's own collection.
                        Collection<SupplierPriceListItem> changedItems = new ArrayList<>(currentPriceList.getItems());
                        removeMatchedItems(changedItems, importItems);
                        importItems.forEach(t -> { changedItems.add(t.toItem()); });
                        currentPriceList.setItems(changedItems);
                        updatedPriceLists.add(currentPriceList);
                    } else {
                        // Old items are copied into fresh item objects, so the stored list keeps
                        // its own items while the copy starting at dateFrom gets the merge.
                        SupplierPriceList priceListCopy = new SupplierPriceList(currentPriceList.getSupplier(), dateFrom, currentPriceList.getDateTo());
                        Set<SupplierPriceListItem> newItems = new HashSet<>();
                        for (SupplierPriceListItem item : currentPriceList.getItems()) {
                            newItems.add(new SupplierPriceListItem(item.getNativeProduct(), item.getSupplierProduct(), item.getContainerId(),
                                    item.getCostPrice(), item.getAllowablePriceDeviation()));
                        }
                        // Imported rows may receive missing price and deviation from matched old
                        // items here, before toItem is called on them.
                        removeMatchedItems(newItems, importItems);
                        importItems.forEach(t -> { newItems.add(t.toItem()); });
                        priceListCopy.setItems(newItems);
                        newPriceLists.add(priceListCopy);
                    }
                } else {
                    Date dateTo = DateUtils.MAX_DATE;
                    SupplierPriceList newPriceList = new SupplierPriceList(supplier, dateFrom, dateTo);
                    importItems.forEach(t -> { newPriceList.add(t.toItem()); });
                    newPriceLists.add(newPriceList);
                }
            }
        }

        List<String> messageList = new ArrayList<>();
        // Updated lists are only checked here; new lists go through updatePriceLists, and messages
        // from both paths are collected together.
        updatedPriceLists.forEach(t -> { messageList.addAll(SupplierPriceListService.checkPriceList(t)); });
        if (!newPriceLists.isEmpty()) {
            messageList.addAll(SupplierPriceListService.updatePriceLists(newPriceLists, true, true).getMessages());
        }
        // Any message from any supplier fails the whole import, with the updated lists formatted
        // into the exception detail.
        if (!messageList.isEmpty()) {
            throw new DisplayableException(messageList.stream().collect(Collectors.joining("\n")),
                    RestoException.format("%s", updatedPriceLists));
        }

        // Result order is updated lists first, then new ones.
        updatedPriceLists.addAll(newPriceLists);

        return updatedPriceLists;
    }

    /**
     * Создание позиции прайс листа на основе данных из загруженного файла.
     * Если код камеры не указан, а имя камеры пустое или совпадает с основной единицей измерения товара,
     * то позиция не связывается с камерой. Иначе ищется существующая камера, а если она не найдена, то создается новая.
     *
     * Если количество в камере в csv файле не задано, то для новой камеры принимаем количество равное 1.
     * Если найдено более одной подходящей камеры, то берем первую из найденных камер.
     *
     * @param data данные загруженные из файла
     * @return info позиция прайс листа
     * @throws IllegalArgumentException при указании несуществующего или удаленного кода камеры
     */
    @NotNull
    private SupplierPriceListItemInfo newSupplierPriceListItem(@NotNull Map<Field, String> data) {
        Product nativeProduct = (Product) SupplierPriceFormat.NATIVE_PRODUCT.findValue(this, data);
        Product supplierProduct = (Product) SupplierPriceFormat.SUPPLIER_PRODUCT.findValue(this, data);
        BigDecimal costPrice = (BigDecimal) SupplierPriceFormat.PRICE.findValue(this, data);
        BigDecimal allowablePriceDeviation = (BigDecimal) SupplierPriceFormat.ALLOWABLE_PRICE_DEVIATION.findValue(this, data);
        MeasureUnit nativeProductMainUnit = nativeProduct.getMainUnit();
        final String containerName = data.get(SupplierPriceFormat.CONTAINER);
        final String containerCode = data.get(SupplierPriceFormat.CONTAINER_CODE);
        Guid containerId;

        // With no code, a blank container name or one equal to the main unit's name or system name
        // means the row is priced in the base unit, so no container is linked.
        if (StringUtils.isBlank(containerCode) && (StringUtils.isBlank(containerName)
                || Objects.equals(containerName, nativeProductMainUnit.getName())
                || Objects.equals(containerName, nativeProductMainUnit.getSystemName()))) {
            containerId = Guid.EMPTY;
        } else {
            // With a code set, findContainers returns exactly one container or throws, so the
            // empty branch below is reached only for rows identified by name.
            List<Container> containers = findContainers(data);
            if (containers.isEmpty()) {
                final BigDecimal newCount = (BigDecimal) SupplierPriceFormat.CONTAINER_COUNT.findValue(this, data);
                // A missing count becomes 1; for example, count 6 and unit weight 0.5 give a full
                // container weight of 3.0, and a missing count with the same unit weight gives
                // 0.5.
                final BigDecimal newCountNotNull = newCount == null ? BigDecimal.ONE : newCount;
                final BigDecimal newFullContainerWeight = newCountNotNull.multiply(nativeProduct.getUnitWeight());
                final Container container = new Container(Guid.next(),
                        String.format("%s", nativeProduct.nextContainerNum()),
                        containerName,
                        newCountNotNull,
                        BigDecimal.ZERO,
                        newFullContainerWeight);
                LOG.warn.format("Creating new product container: %s, %s, count: %s, fullContainerWeight: %s",
                        nativeProduct, container, newCountNotNull, newFullContainerWeight);
                // The new container is added to the loaded product object itself, so later rows
                // for the same product and name can find it.
                nativeProduct.addContainer(container);
                containerId = container.getId();
            } else if (containers.size() > 1) {
                LOG.warn.format("Using first container with same name for product %s: %s", nativeProduct, containers);
                //Камер с одинаковым именем и количеством несколько - берем первую.
                containerId = containers.iterator().next().getId();
            } else {
                //containers.size == 1 - т.е. нашли ровно 1 камеру и берем ее
                containerId = containers.iterator().next().getId();
            }
        }

        return new SupplierPriceListItemInfo(nativeProduct, supplierProduct, containerId, costPrice, allowablePriceDeviation);
    }

    /**
     * Resolves containers for a row: by code when one is given, otherwise by name, filtered by
     * count. For example, name "Box" with count 10 keeps a "Box" of count 10 and drops one of
     * count 12; with no count, every container of that name is returned.
     */
    private List<Container> findContainers(Map<Field, String> data) {
        final String number = data.get(SupplierPriceFormat.CONTAINER_CODE);
        if (!StringUtils.isBlank(number)) {
            Container container = (Container) SupplierPriceFormat.CONTAINER_CODE.findValue(this, data);
            if (container == null) {
                // An unknown code is an error, not a reason to create a container.
                throw Exceptions.illegalArgument(LocalizationUtil.getMessage(RestoServerErrors.MainUnitByNumNotFound), number);
            } else if (container.isDeleted()) {
                // A deleted container is rejected rather than reused.
                throw Exceptions.illegalArgument(LocalizationUtil.getMessage(RestoServerErrors.MainUnitIsDeleted), number);
            }
            return Collections.singletonList(container);
        } else {

            final BigDecimal newCount = (BigDecimal) SupplierPriceFormat.CONTAINER_COUNT.findValue(this, data);
            final List<Container> containersByName = (List<Container>) SupplierPriceFormat.CONTAINER.findValue(this, data);
            return containersByName.stream()
                    .filter(c -> newCount == null || DecimalUtils.areEqual(newCount, c.getCount()))
                    .collect(Collectors.toList());
        }
    }

    /**
     * Удаляем из существующих позиций те, которые заменяются загруженными позициями.
     * Незаполненные цену и допустимое отклонение цены загруженной позиции берем из совпавшей существующей позиции.
     *
     * @param existingItems позиции текущего прайс листа поставщика
     * @param importItems загруженные позиции
     */
    private static void removeMatchedItems(Collection<SupplierPriceListItem> existingItems, Collection<SupplierPriceListItemInfo> importItems) {
        // Imported rows are indexed by the (native product, supplier product) pair, so each
        // existing item is compared only with rows for the same pair.
        final Multimap<Pair<Product, Product>, SupplierPriceListItemInfo> importItemsMap =
                Multimaps.index(importItems, info -> Pair.create(info.getNativeProduct(), info.getSupplierProduct()));

        final Iterator<SupplierPriceListItem> existingIterator = existingItems.iterator();
        while (existingIterator.hasNext()) {
            final SupplierPriceListItem existingItem = existingIterator.next();
            final Collection<SupplierPriceListItemInfo> matchingImportItems = importItemsMap.get(Pair.create(existingItem.getNativeProduct(), existingItem.getSupplierProduct()));
            boolean replaced = false;
            for (SupplierPriceListItemInfo importItem : matchingImportItems) {
                if (Objects.equals(existingItem.getNativeProduct(), importItem.getNativeProduct())
                        && Objects.equals(existingItem.getSupplierProduct(), importItem.getSupplierProduct())) {
                    // Price fill-in only happens when the container matches; an imported row with
                    // a null price then takes, for example, 100 from the matching old item.
                    if (Objects.equals(existingItem.getContainerId(), importItem.getContainerId())) {
                        if (importItem.getCostPrice() == null) {
                            importItem.setCostPrice(existingItem.getCostPrice());
                        }
                        if (importItem.getAllowablePriceDeviation() == null) {
                            importItem.setAllowablePriceDeviation(existingItem.getAllowablePriceDeviation());
                        }
                    }
                    // When native and supplier product are the same and the imported row names a
                    // different, non-empty container, the old item stays. For example, an old (A,
                    // A, box X) survives an import of (A, A, box Y) but is removed by (A, A, no
                    // container). For products A and B it is removed whatever the containers.
                    if (Objects.equals(importItem.getNativeProduct(), importItem.getSupplierProduct())
                            && !Objects.equals(importItem.getContainerId(), Guid.EMPTY)
                            && !Objects.equals(existingItem.getContainerId(), importItem.getContainerId())) {
                        continue;
                    } else {
                        replaced = true;
                    }
                }
            }
            if (replaced) {
                // Removal goes through the iterator so the collection can be changed while it is
                // walked.
                existingIterator.remove();
            }
        }
    }

    /**
     * Сравнение позиций прайс листа по исходному товару, товару поставщика и камере
     * (камера сравнивается, если исходный товар совпадает с товаром поставщика)
     *
     * @param item1 позиция из существующего прайс листа
     * @param item2 позиция из загруженных данных
     * @return true если исходный товар и товар поставщика совпадают, а при совпадении исходного товара с товаром поставщика совпадает и камера
     */
    private static boolean isEqualsByPriceListProductSupplierProductAndContainer(
            @NotNull SupplierPriceListItem item1, @NotNull SupplierPriceListItemInfo item2) {

        // For example, old (A, A, box X) and imported (A, A, box Y) give false, while old (A, B,
        // box X) and imported (A, B, box Y) give true, because containers count only when both
        // products are equal.
        return Objects.equals(item1.getNativeProduct(), item2.getNativeProduct())
                && Objects.equals(item1.getSupplierProduct(), item2.getSupplierProduct())
                && (!Objects.equals(item2.getNativeProduct(), item2.getSupplierProduct()) || Objects.equals(item1.getContainerId(), item2.getContainerId()));
    }

    @Override
    protected SupplierPriceImporter getAssistant() {
        return this;
    }

    /**
     * Reports clearing as available; the CLEAR_EXISTING option handled in importData is where
     * items get replaced.
     */
    @Override
    public boolean isClearSupported() {
        return true;
    }

    /**
     * Does nothing; old items are only dropped per supplier inside importData.
     */
    @Override
    public void clearExisting() {
    }

    /**
     * Поиск товара поставщика по артикулу; если товар не найден, поиск выполняется через getProductInternal.
     */
    Product getSupplierProduct(String num) {
        // The first lookup passes true; if it finds nothing, getProductInternal repeats the lookup
        // with false and throws when that also fails.
        Product product = RestoServiceLocator.get(LoadedProductsDao.class).getProductByArticleNum(num, true);
        return (product == null) ? getProductInternal(num) : product;
    }

    Product getProductInternal(String num) {
        Product product = RestoServiceLocator.get(LoadedProductsDao.class).getProductByArticleNum(num, false);
        if (product == null) {
            // A missing article number fails the row, and importData then reports it with the row
            // number.
            throw Exceptions.illegalArgument(LocalizationUtil.getMessage(RestoServerErrors.ElementWithPartNumberNomenclatureNotFound), num);
        }
        return product;
    }

    User getSupplier(String supplierCode) {
        // Only users of supplier type are matched to the code; an unknown code throws and fails
        // the row.
        User supplier = RestoServiceLocator.get(LoadedUsers.class).getUserByCodeAndAnyTypes(supplierCode, UserType.SUPPLIER);
        if (supplier == null) {
            throw Exceptions.illegalArgument(LocalizationUtil.getMessage(RestoServerErrors.SupplierCodeNotFound), supplierCode);
        }
        return supplier;
    }
}
