/*
 * Builds, without throwing, an IllegalArgumentException whose message is fmt formatted by
 * String.format with args.
 */
package resto.utils;

import org.jetbrains.annotations.NotNull;

public final class Exceptions {

    private Exceptions() {
    }

    @NotNull
    public static IllegalArgumentException illegalArgument(@NotNull String fmt, Object... args) {
        return new IllegalArgumentException(String.format(fmt, args));
    }
}
