/*
 * A process-wide registry mapping a class to one service instance, filled by register and read by
 * get.
 */
package resto.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

import resto.RestoException;

/**
 * The services of the running program, put in by the code that starts it.
 */
public final class RestoServiceLocator {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private RestoServiceLocator() {
    }

    public static <T> void register(@NotNull Class<T> cls, @NotNull T service) {
        // A second registration for the same class replaces the first.
        SERVICES.put(cls, service);
    }

    @NotNull
    public static <T> T get(@NotNull Class<T> cls) {
        Object service = SERVICES.get(cls);
        // An unregistered class fails at once with a RestoException naming it, instead of
        // returning null.
        if (service == null) {
            throw RestoException.format("Service is not registered: %s", cls.getName());
        }
        return cls.cast(service);
    }
}
