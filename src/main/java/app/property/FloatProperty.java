/*
 * Property for float values: the boxed setValue unboxes and calls setFloatValue, so a null value
 * throws NullPointerException.
 */
package app.property;

public abstract class FloatProperty<T> extends Property<T, Float> {
    public abstract void setFloatValue(T t, float f);

    public FloatProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public final void setValue(T object, Float value) {
        setFloatValue(object, value.floatValue());
    }
}
