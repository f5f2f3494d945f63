/*
 * Carries a message meant for display. The message is given directly or looked up as localized
 * text by key, and a cause can be attached afterwards.
 */
package resto;

import resto.localization.LocalizationUtil;
import resto.localization.generated.RestoServerErrors;
import resto.localization.generated.RestoServerResources;

/**
 * An error whose message is shown to the user.
 */
public class DisplayableException extends RuntimeException {

    public DisplayableException(String message) {
        super(message);
    }

    public DisplayableException(String message, Throwable cause) {
        super(message, cause);
    }

    public static DisplayableException error(RestoServerErrors key) {
        return new DisplayableException(LocalizationUtil.getMessage(key));
    }

    /**
     * The localized text serves as a String.format pattern, so its placeholders must fit args, or
     * String.format throws.
     */
    public static DisplayableException message(RestoServerResources key, Object... args) {
        return new DisplayableException(String.format(LocalizationUtil.getMessage(key), args));
    }

    /**
     * Throwable.initCause throws IllegalStateException once a cause is set, including through the
     * two-argument constructor. Returning this lets it chain after error or message.
     */
    public DisplayableException cause(Throwable cause) {
        initCause(cause);
        return this;
    }
}
