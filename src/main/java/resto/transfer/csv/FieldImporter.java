package resto.transfer.csv;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column that resolves its cell of a row into a value, with the help of the importer's assistant.
 *
 * @param <E> the entity the format imports
 * @param <A> the assistant that resolves the values
 */
public interface FieldImporter<E, A> extends Field {

    @Nullable
    Object findValue(A assistant, Map<Field, String> rowContext);

    boolean isRequired();

    @Nullable
    String getChoiceCategory();

    /**
     * Fields whose value stands in for this one's when it is required and empty.
     */
    @NotNull
    default Set<Field> getAlternativeFields() {
        return Collections.emptySet();
    }
}
