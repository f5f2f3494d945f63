package resto.customization;

import org.jetbrains.annotations.NotNull;

/**
 * The edition in force, set by the program that starts the module.
 */
public enum EditionManager {
    INSTANCE;

    public enum Edition {
        RMS, CHAIN;

        public boolean isChain() {
            return this == CHAIN;
        }
    }

    private volatile Edition current = Edition.RMS;

    @NotNull
    public Edition current() {
        return current;
    }

    public void setCurrent(@NotNull Edition edition) {
        current = edition;
    }
}
