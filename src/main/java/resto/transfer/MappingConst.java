/*
 * Holds the fixed labels and numeric ids used when matching local entities to external records,
 * plus static helpers built on them. The constants supply element-type and transfer-type strings.
 * getTypeName, getExternalTypesInTable, getExternalTypes and the getRKeeperTableName overloads
 * turn an entity or class into those strings: they branch on R_KEEPER_TRANSFER_TYPE's label and
 * otherwise fall back to a class simple name through getMappingClass. The conception helpers read
 * groups, points of sale, departments and mapping elements, and throw DisplayableException when
 * one conception is expected but several or none are found. The remaining helpers compare or
 * serialize values for mapping elements.
 */
package resto.transfer;

import com.google.common.base.Objects;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.DisplayableException;
import resto.back.store.Product;
import resto.back.store.ProductCategory;
import resto.back.store.ProductGroup;
import resto.back.store.ProductGroupType;
import resto.back.store.ProductType;
import resto.chain.corporation.Department;
import resto.chain.corporation.DepartmentEntity;
import resto.config.Conception;
import resto.config.CookingPlaceType;
import resto.config.Group;
import resto.config.PointOfSale;
import resto.core.RestoServiceLocator;
import resto.customization.EditionManager;
import resto.db.DataClass;
import resto.db.EntityManager;
import resto.db.PersistedEntity;
import resto.db.hibernate.HibernateUtil;
import resto.front.order.RemovalType;
import resto.front.payment.PaymentType;
import resto.localization.LocalizationUtil;
import resto.localization.enums.LocalizableName;
import resto.localization.enums.LocalizationDuplicatesAllowed;
import resto.localization.generated.RestoServerErrors;

/**
 * Each constant carries a display label (getName) and an int code (getId). Codes are not unique
 * across the enum, so getId alone does not identify a constant.
 */
@DataClass
@LocalizationDuplicatesAllowed("NAME")
public enum MappingConst implements LocalizableName{
    /**
     * Group and item type codes: a group kind and an item kind can share a code, as
     * EXTERNAL_MENU_GROUP_TYPE_DISH and EXTERNAL_MENU_ITEM_TYPE_DISH both use 1.
     */
    EXTERNAL_MENU_GROUP_TYPE_DISH("группа", 1),
    EXTERNAL_MENU_GROUP_TYPE_MODIFIER("группа модификаторов", 2),
    EXTERNAL_MENU_ITEM_TYPE_DISH("блюдо", 1),
    EXTERNAL_MENU_ITEM_TYPE_MODIFIER("модификатор", 2),
    EXTERNAL_MENU_ITEM_TYPE_GOODS("товар", 3),
    EXTERNAL_MENU_ITEM_TYPE_PREPARED("заготовка", 4),
    EXTERNAL_MENU_ITEM_TYPE_SERVICE("услуга", 5),
    EXTERNAL_MENU_ITEM_TYPE_OUTER("внешний товар", 6),
    EXTERNAL_MENU_ITEM_TYPE_PETROL("топливо", 7),
    EXTERNAL_MENU_ITEM_TYPE_PLASTEK_ACTIVATION("активация карты Плас-Тек", 100),
    EXTERNAL_MENU_ITEM_TYPE_PLASTEK_REPLENISH("пополнение карты Плас-Тек", 101),
    EXTERNAL_MENU_ITEM_TYPE_IIKONET_ACTIVATION("активация iikoNet", 102),
    EXTERNAL_MENU_ITEM_TYPE_IIKONET_REPLENISH("пополнение iikoNet", 103),

    /**
     * Each document block holds two pairs coded 1 and 2. SALE_DOCUMENT_SALE and
     * SALE_DOCUMENT_WRITEOFF_SELF both have id 1, so the constant, not the code, says which choice
     * is meant.
     */
    SALE_DOCUMENT_SALE("Продажа", 1),
    SALE_DOCUMENT_WRITEOFF("Списание", 2),
    SALE_DOCUMENT_WRITEOFF_SELF("Списывать со склада", 1),
    SALE_DOCUMENT_WRITEOFF_INGREDIENTS("Списывать ингредиенты", 2),

    WRITEOFF_DOCUMENT_WRITEOFF("Списание", 1),
    WRITEOFF_DOCUMENT_INGREDIENTS("Списание ингредиентов", 2),
    WRITEOFF_DOCUMENT_WRITEOFF_SELF("Списывать со склада", 1),
    WRITEOFF_DOCUMENT_WRITEOFF_INGREDIENTS("Списывать ингредиенты", 2),

    OUTGOING_INVOICE_WRITEOFF("Списание", 1),
    OUTGOING_INVOICE_INGREDIENTS("Списание ингредиентов", 2),
    OUTGOING_INVOICE_WRITEOFF_SELF("Списывать со склада", 1),
    OUTGOING_INVOICE_WRITEOFF_INGREDIENTS("Списывать ингредиенты", 2),

    PRODUCTION_DOCUMENT_INCOME("Приход", 1),
    PRODUCTION_DOCUMENT_OUTCOME("Расход", 2),

    TRANSFORMATION_DOCUMENT_INCOME("Приход", 1),
    TRANSFORMATION_DOCUMENT_OUTCOME("Расход", 2),

    DISASSEMBLE_DOCUMENT_FROM("Продукт", 1),
    DISASSEMBLE_DOCUMENT_TO("Ингредиент", 2),

    /**
     * These labels are the element-type strings that getTypeName, getExternalTypes and
     * getRKeeperTableName return and compare against.
     */
    R_KEEPER_DISH("R-Keeper Dish"),
    R_KEEPER_MODIFIER("R-Keeper Modifier"),
    R_KEEPER_DISH_GROUP("R-Keeper Dish Group"),
    R_KEEPER_MODIFIER_GROUP("R-Keeper Modifier Group"),
    R_KEEPER_CATEGORY("R-Keeper Category"),
    R_KEEPER_PAYMENT_TYPE("R-Keeper Payment Type"),
    R_KEEPER_STREAM("R-Keeper Stream"),
    R_KEEPER_REASON("R-Keeper Reason"),

    /**
     * Transfer-type labels. getTypeName treats any transfer name starting with
     * R_KEEPER_TRANSFER_TYPE's label as this type, so R_KEEPER_EXPORT_END_DAY_CLIENT's label also
     * takes that branch.
     */
    R_KEEPER_TRANSFER_TYPE("R-Keeper"),
    R_KEEPER_EXPORT_END_DAY_CLIENT("R-Keeper Export to EndDay"),
    R_KEEPER_EXPORT_END_DAY_MENU_CLIENT("R-Keeper Export Menu to EndDay"),
    R_KEEPER_EXPORT_MENU_WITH_KEYS_CLIENT("R-Keeper Export Menu with keys"),
    R_KEEPER_DISCOUNT_PERIOD("R-Keeper Discount Period"),
    R_KEEPER_DISCOUNT_TYPE("R-Keeper Discount Type"),
    COFFE_HOUSE_TRANSFER_TYPE("CoffeHouse"),
    REFERENCE_IMPORT_TRANSFER_TYPE("1CIntegration"),
    EVOTOR_TRANSFER_TYPE("Evotor"),
    /**
     * Discount kinds coded 0 to 3, each with its own label.
     */
    DISCOUNT_TYPE_CARD("DiscountCardType", 0),
    DISCOUNT_TYPE_FLYER("FlyerDiscountType", 1),
    DISCOUNT_TYPE_IIKONET("IikoNetDiscountType", 2),
    DISCOUNT_TYPE_INCREASE("OrderIncrease", 3),

    /**
     * ограничение настраиваемой скидки «При оплате заданным типом оплаты» только для новых типов оплаты
     */
    PAYMENT_DISCOUNT_CONSTRAINT_ONLY_NEW("", 0),
    /**
     * скидка настраиваемой скидки «При оплате заданным типом оплаты» для всех существующих и новых типов оплаты
     */
    PAYMENT_DISCOUNT_CONSTRAINT_FOR_ALL("", 1),


    /**
     * Пропустить категорированную скидку при импорте
     */
    CATEGORISED_DISCOUNT_SKIP("", 0),
    /**
     * Применить категорированную скидку ко всем категориям
     */
    CATEGORISED_DISCOUNT_ALL("", 1),
    /**
     * Применить категорированную скидку
     */
    CATEGORISED_DISCOUNT_APPLAY("", 2),
    /**
     * Не применять категорированную скидку
     */
    CATEGORISED_DISCOUNT_NOT_APPLAY("", 3),

    /**
     * Constants with an empty label are used only for their code. For example,
     * REFERENCE_IMPORT_INCREMENT and STORE_SPECIFICATION_EXCEPT both give 0.
     */
    REFERENCE_IMPORT_INCREMENT("", 0),
    REFERENCE_IMPORT_FULL("", 1),
    STORE_SPECIFICATION_EXCEPT("", 0),
    STORE_SPECIFICATION_INCLUDE("", 1),

    /**
     * Особая формула списания продукта.
     * When present with value 0, it means that product considered to be 'assemble'.
     */
    PRODUCT_WRITEOFF_STRATEGY_ASSEMLBE("", 0),
    PRODUCT_WRITEOFF_STRATEGY_DIRECT("", 1);

    /**
     * Label returned by getName. It stays null for constants built with the int-only constructor.
     */
    private String name;
    /**
     * Code returned by getId. It defaults to 0 for label-only constants such as R_KEEPER_DISH.
     */
    private int id;

    /**
     * Label-only constructor. The id keeps its default of 0.
     */
    MappingConst(String name) {
        this.name = name;
    }

    /**
     * Id-only constructor. The name stays null, so getName returns null for such a constant.
     */
    MappingConst(int id) {
        this.id = id;
    }

    MappingConst(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the label field, which differs from Enum.name(). R_KEEPER_DISH.getName() is the
     * label string, not the identifier.
     */
    public String getName() {
        return name;
    }

    /**
     * Collects distinct conception codes; the Set removes repeats. In a chain edition it takes the
     * conceptions of mapping elements whose element type is R_KEEPER_DISH's label. Otherwise it
     * walks every point of sale of every non-deleted Group. A missing conception adds a null
     * entry, so the result can contain null.
     */
    @NotNull
    public static Set<String> getAllConceptionCodes() {
        Set<String> conceptions = Sets.newHashSet();
        if (EditionManager.INSTANCE.current().isChain()) {
            for (Conception conception : HibernateUtil.fetchAll(
                    MappingElement.class,
                    MappingElement.ELEMENT_TYPE.isEqualTo(R_KEEPER_DISH.name),
                    MappingElement.CONCEPTION.typedGroupValue())) {
                conceptions.add(conception != null ? conception.getCode() : null);
            }
        } else {
            // The group and point-of-sale walk runs inside runTransacted so that all its reads
            // happen in one transaction. The set is filled from inside the lambda, which is why it
            // is declared before this call.
            RestoServiceLocator.get(EntityManager.class).runTransacted(() -> {
                for (Group group : RestoServiceLocator.get(EntityManager.class).getAllNotDeletedCopy(Group.class)) {
                    for (PointOfSale pointOfSale : group.getPointsOfSale()) {
                        conceptions.add(pointOfSale.getConception() != null ? pointOfSale.getConception().getCode() : null);
                    }
                }
            });
        }

        return conceptions;
    }

    /**
     * Returns the single conception of a Department. It returns null for any other
     * DepartmentEntity, or when the list is null or empty.
     */
    @Nullable
    public static Conception getConceptionForDepartment(DepartmentEntity departmentEntity) {
        Conception conception = null;
        if (departmentEntity instanceof Department) {
            Department department = (Department) departmentEntity;
            if (department.getConceptions() != null) {
                for (Conception c : department.getConceptions()) {
                    // The same conception listed twice is accepted. Two unequal ones throw the
                    // localized UnitsSeveralConcepts message, filled in with the entity.
                    if (conception != null && !conception.equals(c)) {
                        throw new DisplayableException(
                                String.format(
                                        LocalizationUtil.getMessage(RestoServerErrors.UnitsSeveralConcepts),
                                        departmentEntity
                                )
                        );
                    }
                    conception = c;
                }
            }
        }
        return conception;
    }

    /**
     * Scans every point of sale in every non-deleted Group. Points without a conception are
     * skipped; any two different conceptions throw InDivisionFewConcepts. It returns null only
     * when no point of sale has a conception.
     */
    @Nullable
    public static Conception getConceptionForRMS() {
        Conception conception = null;
        for (Group group : RestoServiceLocator.get(EntityManager.class).getAllNotDeletedCopy(Group.class)) {
            for (PointOfSale pointOfSale : group.getPointsOfSale()) {
                if (pointOfSale.getConception() != null) {
                    if (conception != null && !conception.equals(pointOfSale.getConception())) {
                        throw DisplayableException.error(RestoServerErrors.InDivisionFewConcepts);
                    }
                    conception = pointOfSale.getConception();
                }
            }
        }
        return conception;
    }

    /**
     * Returns null for a null or empty code. Otherwise exactly one non-deleted Conception must
     * carry the code: two matches throw TwoConceptsWithOneCode and none throws
     * CouldNotFindConcept. It never returns null for a non-empty code.
     */
    @Nullable
    public static Conception findConceptionByCode( @Nullable String conceptionCode) {
        if(conceptionCode == null || conceptionCode.isEmpty())
            return null;

        Conception resultConception = null;
        final EntityManager em = RestoServiceLocator.get(EntityManager.class);
        // The loop keeps scanning after the first hit, so a second conception with the same code
        // can still be detected.
        for (Conception conception : em.getAllNotDeletedCopy(Conception.class)) {
            if(conceptionCode.equals(conception.getCode())) {
                if(resultConception != null) {
                    throw new DisplayableException(String.format(
                            LocalizationUtil.getMessage(RestoServerErrors.TwoConceptsWithOneCode), conceptionCode));
                }
                resultConception = conception;
            }
        }
        if(resultConception != null) {
            return resultConception;
        }
        throw new DisplayableException(String.format(
                LocalizationUtil.getMessage(RestoServerErrors.CouldNotFindConcept), conceptionCode));
    }

    /**
     * The transfer type must equal R_KEEPER_TRANSFER_TYPE's label exactly, and the conceptions are
     * compared null-safely. An element with no conception therefore matches when the conception
     * argument is also null.
     */
    public static boolean isRKeeperKey(@NotNull final MappingElement element, @Nullable final Conception conception){
        return element.getTransferType().equals(R_KEEPER_TRANSFER_TYPE.getName()) && Objects.equal(element.getConception(), conception);
    }

    /**
     * For external-system transfers, returns the element-type label matching the entity's kind.
     * Products and groups are split into modifier and dish by their type. An unsupported entity
     * throws. Any other transfer type gets the mapping class's simple name.
     */
    public static <T extends PersistedEntity> String getTypeName(T entity, String transferTypeName) {
        if (transferTypeName.startsWith(R_KEEPER_TRANSFER_TYPE.getName())) {
            if (entity instanceof ProductCategory) {
                return R_KEEPER_CATEGORY.getName();
            } else if (entity instanceof ProductGroup) {
                final ProductGroup group = (ProductGroup)entity;
                return group.getType() == ProductGroupType.MODIFIERS ? R_KEEPER_MODIFIER_GROUP.getName() : R_KEEPER_DISH_GROUP.getName();
            } else if (entity instanceof Product) {
                final Product product = (Product)entity;
                return product.getType() == ProductType.MODIFIER ? R_KEEPER_MODIFIER.getName() : R_KEEPER_DISH.getName();
            } else if (entity instanceof CookingPlaceType) {
                return R_KEEPER_STREAM.getName();
            } else if (entity instanceof PaymentType) {
                return R_KEEPER_PAYMENT_TYPE.getName();
            } else if (entity instanceof RemovalType) {
                return R_KEEPER_REASON.getName();
            } else {
                throw new DisplayableException("Unknown type: " + entity.getClass());
            }
        }

        // getMappingClass folds PaymentType subclasses into PaymentType. A PaymentType subclass
        // entity therefore yields "PaymentType", while any other entity yields its own class
        // simple name.
        return getMappingClass(entity.getClass()).getSimpleName();
    }

    /**
     * Uses an exact transfer-type match, unlike getTypeName's prefix test. For a product or group
     * it returns the item label and group label of one side only: a modifier product gives the
     * R_KEEPER_MODIFIER and R_KEEPER_MODIFIER_GROUP labels.
     */
    public static List<String> getExternalTypesInTable(@NotNull PersistedEntity entity, @NotNull String transferType) {
        if (R_KEEPER_TRANSFER_TYPE.getName().equals(transferType) &&
                (entity instanceof Product || entity instanceof ProductGroup)) {
            return isEntityIsModifier(entity) ?
                    Arrays.asList(R_KEEPER_MODIFIER.getName(), R_KEEPER_MODIFIER_GROUP.getName()) :
                    Arrays.asList(R_KEEPER_DISH.getName(), R_KEEPER_DISH_GROUP.getName());
        }

        return getExternalTypes(entity.getClass(), transferType);
    }

    public static List<String> getExternalTypesForClass(@NotNull Class<? extends PersistedEntity> cls, @NotNull String transferType) {
        return getExternalTypes(cls, transferType);
    }

    @NotNull
    private static List<String> getExternalTypes(@NotNull Class<? extends PersistedEntity> cls, @NotNull String transferType) {
        if (R_KEEPER_TRANSFER_TYPE.getName().equals(transferType)) {
            if (cls.isAssignableFrom(ProductCategory.class)) {
                return Arrays.asList(R_KEEPER_CATEGORY.getName());
            } else if (cls.isAssignableFrom(PaymentType.class)) {
                return Arrays.asList(R_KEEPER_PAYMENT_TYPE.getName());
            } else if (cls.isAssignableFrom(RemovalType.class)) {
                return Arrays.asList(R_KEEPER_REASON.getName());
            } else if (cls.isAssignableFrom(CookingPlaceType.class)) {
                return Arrays.asList(R_KEEPER_STREAM.getName());
            } else if (cls.isAssignableFrom(ProductGroup.class)) {
                return Arrays.asList(R_KEEPER_DISH_GROUP.getName(), R_KEEPER_MODIFIER_GROUP.getName());
            } else if (cls.isAssignableFrom(Product.class)) {
                return Arrays.asList(R_KEEPER_DISH.getName(), R_KEEPER_MODIFIER.getName());
            }
        }

        // Reached for other transfer types and for classes no branch matched. It returns one
        // element: the mapping class's simple name.
        return Arrays.asList(getMappingClass(cls).getSimpleName());
    }

    @NotNull
    public static String getRKeeperTableName(PersistedEntity entity) {
        return getRKeeperTableName(entity.getClass(), isEntityIsModifier(entity));
    }

    @NotNull
    public static <T extends PersistedEntity> String getRKeeperTableName(@NotNull Class<T> cls, boolean isModifier) {
        // Groups map to the same item tables as products. A modifier group gives
        // R_KEEPER_MODIFIER's label and any other group gives R_KEEPER_DISH's, just like the
        // Product branch. A class matching no branch throws.
        if (cls.isAssignableFrom(ProductGroup.class)) {
            return isModifier ? R_KEEPER_MODIFIER.getName() : R_KEEPER_DISH.getName();
        } else if (cls.isAssignableFrom(Product.class)) {
            return isModifier ? R_KEEPER_MODIFIER.getName() : R_KEEPER_DISH.getName();
        } else if (cls.isAssignableFrom(ProductCategory.class)) {
            return R_KEEPER_CATEGORY.getName();
        } else if (cls.isAssignableFrom(CookingPlaceType.class)) {
            return R_KEEPER_STREAM.getName();
        } else if (cls.isAssignableFrom(PaymentType.class)) {
            return R_KEEPER_PAYMENT_TYPE.getName();
        } else if (cls.isAssignableFrom(RemovalType.class)) {
            return R_KEEPER_REASON.getName();
        } else {
            throw new DisplayableException("UnknownType: " + cls.getName());
        }
    }

    @NotNull
    public static String getRKeeperTableName(@NotNull String elementType) {
        if (elementType.equals(R_KEEPER_MODIFIER_GROUP.getName())) {
            return R_KEEPER_MODIFIER.getName();
        } else if (elementType.equals(R_KEEPER_DISH_GROUP.getName())) {
            return R_KEEPER_DISH.getName();
        }

        return elementType;
    }

    /**
     * A class of PaymentType or any subclass becomes PaymentType.class; every other class is
     * returned as given.
     */
    public static Class<? extends PersistedEntity> getMappingClass(@NotNull Class<? extends PersistedEntity> cls) {
        if (PaymentType.class.isAssignableFrom(cls)) {
            return PaymentType.class;
        }
        return cls;
    }

    /**
     * True only for a product of type MODIFIER or a group of type MODIFIERS. It is false for every
     * other entity, including null.
     */
    public static boolean isEntityIsModifier(PersistedEntity entity) {
        if (entity instanceof Product) {
            return ((Product) entity).getType() == ProductType.MODIFIER;
        } else if (entity instanceof ProductGroup) {
            return ((ProductGroup) entity).getType() == ProductGroupType.MODIFIERS;
        }
        return false;
    }

    /**
     * Joins transfer type, element type and external id, each followed by "##", so a trailing
     * separator always ends the result. String concatenation writes a null part as "null".
     */
    public static String convertToString(MappingElement el) {
        return el.getTransferType() + "##" + el.getElementType() + "##" + el.getExternalElementId() + "##";
    }

    /**
     * Null-aware set comparison: two nulls are equal, while null and an empty set are not. For
     * non-null sets it uses Set.equals.
     */
    public static boolean setEquals(@Nullable Set<?> first, @Nullable Set<?> second) {
        if (first == null) {
            return second == null;
        } else if (second == null) {
            return false;
        } else {
            return first.equals(second);
        }
    }

    /**
     * Null-aware map comparison with the same null rules as setEquals. For example, {a=1} and
     * {a=1, b=2} fail on size, and {a=null} and {b=null} fail on the key check.
     */
    public static boolean mapEquals(@Nullable Map<?, ?> first, @Nullable Map<?, ?> second) {
        if (first == null) {
            return second == null;
        } else if (second == null) {
            return false;
        } else {
            // Every key of first must be in second. Together with equal sizes, this means both
            // maps have the same key set.
            if (first.size() != second.size()) {
                return false;
            }
            for (Object key : first.keySet()) {
                // containsKey is checked separately because get returns null both for a missing
                // key and for a key mapped to null. Objects.equal then compares values, treating
                // null as equal to null.
                if (!second.containsKey(key) || !Objects.equal(first.get(key), second.get(key))) {
                    return false;
                }
            }
            return true;
        }
    }
}
