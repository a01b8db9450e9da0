/*
 * Shared, stateless converter that renders a Double as text; the field-aware overload ignores the
 * field.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.ValueToStringConverter;

public final class DoubleValueToString implements ValueToStringConverter.SimpleValueToString {

  public static final DoubleValueToString INSTANCE = new DoubleValueToString();

  @Override
  public final String convert(Object val) {
    // Values at or above 10^7 or below 10^-3 print in exponent form, e.g. 1e7 gives "1.0E7".
    return ((Double) val).toString();
  }

  @Override
  public String convert(Object o, SdkField<?> field) {
    return SimpleValueToStringDefaults.convert(this, o, field);
  }
}
