/*
 * Shared, stateless converter that parses text into a Short; the field-aware overload ignores the
 * field.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.StringToValueConverter;

public final class ShortFromString implements StringToValueConverter.SimpleStringToValue {

  public static final ShortFromString INSTANCE = new ShortFromString();

  @Override
  public final Object convert(String val) {
    // The range is -32768 to 32767, so "40000" throws NumberFormatException.
    return Short.parseShort(val);
  }

  @Override
  public Object convert(String s, SdkField<?> field) {
    return SimpleStringToValueDefaults.convert(this, s, field);
  }
}
