/*
 * Property for int values: the boxed setValue unboxes and calls setIntValue, so a null value
 * throws NullPointerException.
 */
package app.property;

public abstract class IntProperty<T> extends Property<T, Integer> {
    public abstract void setIntValue(T t, int i);

    public IntProperty(String name) {
        super(Integer.class, name);
    }

    @Override
    public final void setValue(T object, Integer value) {
        setIntValue(object, value.intValue());
    }
}
