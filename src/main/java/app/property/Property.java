/*
 * Named accessor for a value of type V held on a T, whose get must be implemented and whose set
 * throws UnsupportedOperationException unless a subclass overrides it.
 */
package app.property;

public abstract class Property<T, V> {
    final String name;

    public Property(Class<V> type, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void set(T object, V value) {
        throw new UnsupportedOperationException("Property " + getName() +
                " is read-only");
    }
    public abstract V get(T object);
}
