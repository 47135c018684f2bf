/*
 * Replacement in stubs/ for the maker's commons library, which no registry serves: only the
 * members that this project calls.
 */
package ch.schiller.commons.lookup;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the services that the host program makes available, one per type.
 */
public final class ServiceLookup {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceLookup() {
    }

    /**
     * Registers a service under a type, replacing the one registered before.
     *
     * @param type the type to find the service by
     * @param service the service
     * @param <T> the service type
     */
    public static <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    /**
     * @param type the type the service was registered under
     * @param <T> the service type
     * @return the service, or empty when none is registered
     */
    public static <T> Optional<T> lookupOptional(Class<T> type) {
        return Optional.ofNullable(type.cast(SERVICES.get(type)));
    }
}
