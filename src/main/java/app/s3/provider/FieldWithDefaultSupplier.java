/*
 * Supplier holding one value fixed at construction. Each get passes that value to
 * FieldWithDefault.LazyImpl.a and then returns the same stored value.
 */
package app.s3.provider;

import java.util.function.Supplier;

import software.amazon.awssdk.services.s3.internal.FieldWithDefault;

public final class FieldWithDefaultSupplier implements Supplier {
  @Override
  public final Object get() {
    Object value = this.value;
    FieldWithDefault.LazyImpl.a(value);
    return value;
  }

  public FieldWithDefaultSupplier(Object value) {
    this.value = value;
  }

  public final Object value;
}
