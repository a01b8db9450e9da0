/*
 * Property for int values, where the final set calls intValue and so throws NullPointerException
 * on null.
 */
package app.property;

public abstract class IntProperty<T> extends Property<T, Integer> {

    public IntProperty(String name) {
        super(Integer.class, name);
    }

    @Override
    public final void set(T object, Integer value) {
        setValue(object, value.intValue());
    }

    public abstract void setValue(T object, int value);
}
