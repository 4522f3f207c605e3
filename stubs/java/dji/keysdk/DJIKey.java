/*
 * Stand-in for the DJI Mobile SDK's dji.keysdk.DJIKey (the DJI SDK is a device SDK that can't run
 * here). Names one value or action of the simulated product: component (e.g. "Camera"), component
 * index, optional sub-component (e.g. "RTK") and index, and parameter name. Keys are equal when
 * all five parts are equal; the create(...) factories of the subclasses hand back one shared
 * instance per key, so keys made twice are also identical (==).
 */
package dji.keysdk;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class DJIKey {

    private static final ConcurrentMap<DJIKey, DJIKey> CANONICAL = new ConcurrentHashMap<DJIKey, DJIKey>();

    private final String componentKey;
    private final int index;
    private final String subComponentKey;
    private final int subComponentIndex;
    private final String paramKey;

    protected DJIKey(String componentKey, int index, String subComponentKey, int subComponentIndex, String paramKey) {
        this.componentKey = componentKey;
        this.index = index;
        this.subComponentKey = subComponentKey;
        this.subComponentIndex = subComponentIndex;
        this.paramKey = paramKey;
    }

    /** The shared instance equal to key (key itself the first time). */
    @SuppressWarnings("unchecked")
    protected static <K extends DJIKey> K intern(K key) {
        DJIKey existing = CANONICAL.putIfAbsent(key, key);
        return existing == null ? key : (K) existing;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public String getSubComponentKey() {
        return subComponentKey;
    }

    public String getParamKey() {
        return paramKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DJIKey other = (DJIKey) o;
        return index == other.index
                && subComponentIndex == other.subComponentIndex
                && eq(componentKey, other.componentKey)
                && eq(subComponentKey, other.subComponentKey)
                && eq(paramKey, other.paramKey);
    }

    @Override
    public int hashCode() {
        int h = componentKey == null ? 0 : componentKey.hashCode();
        h = 31 * h + index;
        h = 31 * h + (subComponentKey == null ? 0 : subComponentKey.hashCode());
        h = 31 * h + subComponentIndex;
        h = 31 * h + (paramKey == null ? 0 : paramKey.hashCode());
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(componentKey).append('/').append(index);
        if (subComponentKey != null) {
            sb.append('/').append(subComponentKey).append('/').append(subComponentIndex);
        }
        return sb.append('/').append(paramKey).toString();
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
