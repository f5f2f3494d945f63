/*
 * Wraps a log4j logger named after the calling class and exposes one LevelLogger per level in use,
 * so callers write warn.format(...) on it. Each LevelLogger checks its level before building the
 * message.
 */
package resto.utils.log4j;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * A log4j logger with formatting members for each level in use.
 */
public final class RestoLogger {

    public final LevelLogger warn;

    private RestoLogger(@NotNull Logger logger) {
        warn = new LevelLogger(logger, Level.WARN);
    }

    /**
     * A logger named after the class that calls this method.
     */
    @NotNull
    public static RestoLogger getLogger() {
        // RETAIN_CLASS_REFERENCE is required for getCallerClass, which returns the class whose
        // method called getLogger.
        Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        return new RestoLogger(LogManager.getLogger(caller));
    }

    public static final class LevelLogger {

        private final Logger logger;
        private final Level level;

        private LevelLogger(@NotNull Logger logger, @NotNull Level level) {
            this.logger = logger;
            this.level = level;
        }

        public void format(@NotNull String fmt, Object... args) {
            if (logger.isEnabled(level)) {
                // Uses String.format placeholders such as %s, not log4j braces, and formats only
                // when the level is enabled.
                logger.log(level, String.format(fmt, args));
            }
        }
    }
}
