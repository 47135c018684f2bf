/*
 * Replacement in stubs/ for the maker's commons library, which no registry serves: only the
 * members that this project calls.
 */
package ch.schiller.commons;

/**
 * A key and a value.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface Pair<K, V> {

    /**
     * @return the key
     */
    K getKey();

    /**
     * @return the value
     */
    V getValue();
}
