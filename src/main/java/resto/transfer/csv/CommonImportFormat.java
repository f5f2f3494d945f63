package resto.transfer.csv;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

import resto.localization.LocalizationUtil;
import resto.localization.generated.RestoServerErrors;
import resto.utils.Exceptions;

/**
 * A format of a file that the import dialog loads.
 *
 * @param <E> the entity it imports
 * @param <A> the assistant its fields resolve their values with
 */
public abstract class CommonImportFormat<E, A> {

    protected final Class<E> entityClass;
    protected final String name;
    protected final String description;
    protected final String code;
    protected final List<? extends FieldImporter<E, A>> fields;

    protected CommonImportFormat(Class<E> entityClass, String name, String description, String code,
            List<? extends FieldImporter<E, A>> fields) {
        this.entityClass = entityClass;
        this.name = name;
        this.description = description;
        this.code = code;
        this.fields = fields;
    }

    @NotNull
    public abstract Collection<E> importData(DataSource dataSource, Map<String, Object> choiceMap);

    protected abstract A getAssistant();

    protected boolean hasData(@NotNull Map<Field, String> data) {
        return data.values().stream().anyMatch(StringUtils::isNotBlank);
    }

    /**
     * The row with its cells trimmed, blank ones null.
     */
    @NotNull
    protected Map<Field, String> preprocess(@NotNull Map<Field, String> data) {
        Map<Field, String> result = new HashMap<>();
        data.forEach((field, value) -> result.put(field, StringUtils.trimToNull(value)));
        return result;
    }

    /**
     * Throws when a required field is empty and none of its alternative fields is filled.
     */
    protected void checkData(@NotNull Map<Field, String> data, Map<String, Object> choiceMap) {
        for (FieldImporter<E, A> field : fields) {
            if (field.isRequired() && StringUtils.isBlank(data.get(field))
                    && field.getAlternativeFields().stream().allMatch(f -> StringUtils.isBlank(data.get(f)))) {
                throw Exceptions.illegalArgument(LocalizationUtil.getMessage(RestoServerErrors.RequiredFieldIsEmpty), field.name());
            }
        }
    }

    public boolean isClearSupported() {
        return false;
    }

    public void clearExisting() {
        throw new UnsupportedOperationException();
    }
}
