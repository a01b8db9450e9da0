/*
 * Shared, stateless converter that parses text into a Long; the field-aware overload ignores the
 * field.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.StringToValueConverter;

public final class LongFromString implements StringToValueConverter.SimpleStringToValue {

  public static final LongFromString INSTANCE = new LongFromString();

  @Override
  public final Object convert(String val) {
    // No "L" suffix is allowed; "9223372036854775808" overflows and throws NumberFormatException.
    return Long.parseLong(val);
  }

  @Override
  public Object convert(String s, SdkField<?> field) {
    return SimpleStringToValueDefaults.convert(this, s, field);
  }
}
