/*
 * Immutable pair of two values, with a factory that infers both type arguments.
 */
package resto.utils;

import org.jetbrains.annotations.NotNull;

public record Pair<A, B>(A first, B second) {

    @NotNull
    public static <A, B> Pair<A, B> create(A first, B second) {
        return new Pair<>(first, second);
    }
}
