/*
 * Shared, stateless converter that renders a Float as text; the field-aware overload ignores the
 * field.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.ValueToStringConverter;

public final class FloatValueToString implements ValueToStringConverter.SimpleValueToString {

  public static final FloatValueToString INSTANCE = new FloatValueToString();

  @Override
  public final String convert(Object val) {
    // Uses the same exponent rule as Double, e.g. 1e7f prints "1.0E7"; a Double value throws
    // ClassCastException.
    return ((Float) val).toString();
  }

  @Override
  public String convert(Object o, SdkField<?> field) {
    return SimpleValueToStringDefaults.convert(this, o, field);
  }
}
