/*
 * Built-in units. Each system name is the constant name lower-cased, e.g. KG gives "kg".
 */
package resto.back.store;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public enum SystemMeasureUnit {
    KG,
    LT,
    PIECES,
    PORTION;

    @NotNull
    public String getSystemName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
