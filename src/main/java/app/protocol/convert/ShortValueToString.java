/*
 * Shared, stateless converter that renders a Short as text; the field-aware overload ignores the
 * field.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.ValueToStringConverter;

public final class ShortValueToString implements ValueToStringConverter.SimpleValueToString {

  public static final ShortValueToString INSTANCE = new ShortValueToString();

  @Override
  public final String convert(Object val) {
    // The cast needs a Short exactly; an Integer value throws ClassCastException.
    return ((Short) val).toString();
  }

  @Override
  public String convert(Object o, SdkField<?> field) {
    return SimpleValueToStringDefaults.convert(this, o, field);
  }
}
