/*
 * Shared, stateless converter that renders an Integer as text; the field-aware overload ignores
 * the field.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.ValueToStringConverter;

public final class IntegerValueToString implements ValueToStringConverter.SimpleValueToString {

  public static final IntegerValueToString INSTANCE = new IntegerValueToString();

  @Override
  public final String convert(Object val) {
    // The cast needs an Integer exactly; a Long or Short value throws ClassCastException.
    return ((Integer) val).toString();
  }

  @Override
  public String convert(Object o, SdkField<?> field) {
    return SimpleValueToStringDefaults.convert(this, o, field);
  }
}
