/*
 * Shared, stateless converter that parses text into a Double; the field-aware overload ignores the
 * field.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.StringToValueConverter;

public final class DoubleFromString implements StringToValueConverter.SimpleStringToValue {

  public static final DoubleFromString INSTANCE = new DoubleFromString();

  @Override
  public final Object convert(String val) {
    // Accepts forms like "1e3" (1000.0) and "NaN", trims surrounding whitespace, and throws
    // NumberFormatException on bad text.
    return Double.parseDouble(val);
  }

  @Override
  public Object convert(String s, SdkField<?> field) {
    return SimpleStringToValueDefaults.convert(this, s, field);
  }
}
