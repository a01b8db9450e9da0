/*
 * Shared, stateless converter that renders a Long as text; the field-aware overload ignores the
 * field.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.ValueToStringConverter;

public final class LongValueToString implements ValueToStringConverter.SimpleValueToString {

  public static final LongValueToString INSTANCE = new LongValueToString();

  @Override
  public final String convert(Object val) {
    // The cast needs a Long exactly; an Integer value throws ClassCastException.
    return ((Long) val).toString();
  }

  @Override
  public String convert(Object o, SdkField<?> field) {
    return SimpleValueToStringDefaults.convert(this, o, field);
  }
}
