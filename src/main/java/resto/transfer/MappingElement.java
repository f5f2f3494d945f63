/*
 * Stored link between an element of ours and its id in an external system: the transfer type,
 * element type, an optional conception and the external id are all fixed at construction. The two
 * TypedProperty constants let HibernateUtil.fetchAll filter mappings by element type with
 * isEqualTo and project them to their conception with typedGroupValue.
 */
package resto.transfer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.config.Conception;
import resto.db.Guid;
import resto.db.PersistedEntity;
import resto.db.hibernate.TypedProperty;

/**
 * Links an element of ours to its id in an external system of one transfer type.
 */
public class MappingElement extends PersistedEntity {

    public static final TypedProperty<MappingElement, String> ELEMENT_TYPE = new TypedProperty<>(MappingElement::getElementType);
    /**
     * A projection of this property can yield null, since the conception may be null.
     */
    public static final TypedProperty<MappingElement, Conception> CONCEPTION = new TypedProperty<>(MappingElement::getConception);

    @NotNull
    private final String transferType;
    @NotNull
    private final String elementType;
    @Nullable
    private final Conception conception;
    @NotNull
    private final String externalElementId;

    public MappingElement(@NotNull String transferType, @NotNull String elementType, @Nullable Conception conception,
            @NotNull String externalElementId) {
        super(Guid.next());
        this.transferType = transferType;
        this.elementType = elementType;
        this.conception = conception;
        this.externalElementId = externalElementId;
    }

    @NotNull
    public String getTransferType() {
        return transferType;
    }

    @NotNull
    public String getElementType() {
        return elementType;
    }

    @Nullable
    public Conception getConception() {
        return conception;
    }

    @NotNull
    public String getExternalElementId() {
        return externalElementId;
    }
}
