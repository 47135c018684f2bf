/*
 * Replacement in stubs/ for the maker's commons library, which no registry serves: only the
 * members that this project calls.
 */
package ch.schiller.commons;

/**
 * A pair whose key and value are fixed at construction.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public final class ImmutablePair<K, V> implements Pair<K, V> {

    private final K key;
    private final V value;

    /**
     * @param key the key
     * @param value the value
     */
    public ImmutablePair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }
}
