package resto.utils;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DecimalUtils {

    private DecimalUtils() {
    }

    /**
     * A blank text gives the default; a text that is not a number throws NumberFormatException.
     */
    @Nullable
    public static BigDecimal parseDecimal(@Nullable String text, @Nullable BigDecimal defaultValue) {
        return StringUtils.isBlank(text) ? defaultValue : new BigDecimal(text.trim());
    }

    /**
     * Compares by value, so 1 equals 1.0.
     */
    public static boolean areEqual(@Nullable BigDecimal first, @Nullable BigDecimal second) {
        return first == null ? second == null : second != null && first.compareTo(second) == 0;
    }

    @NotNull
    public static BigDecimal guardNulls(@Nullable BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
