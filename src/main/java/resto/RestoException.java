/*
 * Unchecked error for internal failures, with a factory that builds its message through
 * String.format.
 */
package resto;

public class RestoException extends RuntimeException {

    public RestoException(String message) {
        super(message);
    }

    public static RestoException format(String fmt, Object... args) {
        return new RestoException(String.format(fmt, args));
    }
}
