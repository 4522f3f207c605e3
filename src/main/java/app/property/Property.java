/*
 * Named accessor that reads a value of type V from an object of type T. setValue throws
 * UnsupportedOperationException unless a subclass overrides it, so properties are read-only by
 * default.
 */
package app.property;

public abstract class Property<T, V> {
    protected final String name;

    protected Property(Class<V> cls, String name) {
        this.name = name;
    }

    public abstract V getValue(T object);

    public String getName() {
        return this.name;
    }

    public void setValue(T object, V value) {
        throw new UnsupportedOperationException("Property " + getName() + " is read-only");
    }
}
