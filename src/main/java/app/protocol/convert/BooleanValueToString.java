/*
 * Shared, stateless converter that renders a Boolean as text; the field-aware overload ignores the
 * field.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.ValueToStringConverter;

public final class BooleanValueToString implements ValueToStringConverter.SimpleValueToString {

  public static final BooleanValueToString INSTANCE = new BooleanValueToString();

  @Override
  public final String convert(Object val) {
    // Yields "true" or "false"; null throws NullPointerException and another type throws
    // ClassCastException.
    return ((Boolean) val).toString();
  }

  @Override
  public String convert(Object o, SdkField<?> field) {
    return SimpleValueToStringDefaults.convert(this, o, field);
  }
}
