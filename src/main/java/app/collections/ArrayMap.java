/*
 * Adapts SimpleArrayMap to the full Map interface. The entry, key and value views all come from
 * one MapCollections adapter that is built lazily. Its callbacks read this map's fields and call
 * its methods through ArrayMap.this, so every view works on the same backing state as the map
 * itself.
 */
package app.collections;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {

    /**
     * Stays null until a view is first requested; p then assigns it once, and every later view
     * call reuses the same adapter.
     */
    MapCollections<K, V> E;

    public ArrayMap() {
    }

    public ArrayMap(int minCapacity) {
        super(minCapacity);
    }

    public ArrayMap(SimpleArrayMap map) {
        super(map);
    }

    private MapCollections<K, V> p() {
        // The adapter is built only on the first call; the anonymous class captures this map, so
        // it never needs to be rebuilt.
        if (E == null) {
            E = new MapCollections<K, V>() {
                @Override
                protected int d() {
                    return ArrayMap.this.z;
                }

                @Override
                protected Object b(int index, int offset) {
                    // Shifting index left by one doubles it before the offset is added, so index 3
                    // with offset 1 reads y[7].
                    return ArrayMap.this.y[(index << 1) + offset];
                }

                @Override
                protected int f(Object key) {
                    return ArrayMap.this.j(key);
                }

                @Override
                protected int e(Object value) {
                    return ArrayMap.this.h(value);
                }

                @Override
                protected Map<K, V> c() {
                    return ArrayMap.this;
                }

                @Override
                protected void g(K k, V v) {
                    ArrayMap.this.put(k, v);
                }

                @Override
                protected void h(int index) {
                    ArrayMap.this.m(index);
                }

                @Override
                protected V i(int i, V tV) {
                    return ArrayMap.this.n(i, tV);
                }

                @Override
                protected void a() {
                    ArrayMap.this.clear();
                }
            };
        }
        return E;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return p().l();
    }

    @Override
    public Set<K> keySet() {
        return p().m();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // d is given the current z plus the incoming entry count once, before any put runs;
        // entries are then inserted one at a time through put.
        d(z + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public boolean q(Collection<?> keys) {
        // Hands this map and the given collection to MapCollections.p and returns its boolean
        // unchanged.
        return MapCollections.p(this, keys);
    }

    @Override
    public Collection<V> values() {
        return p().n();
    }
}
