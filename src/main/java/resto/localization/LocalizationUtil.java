package resto.localization;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the generated key enums, each read from the resource bundle named after its enum.
 */
public final class LocalizationUtil {

    private LocalizationUtil() {
    }

    @NotNull
    public static String getMessage(@NotNull Enum<?> key) {
        return ResourceBundle.getBundle(key.getDeclaringClass().getName()).getString(key.name());
    }
}
