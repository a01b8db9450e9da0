/*
 * Shared, stateless converter that parses text into an Integer; the field-aware overload ignores
 * the field.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.StringToValueConverter;

public final class IntegerFromString implements StringToValueConverter.SimpleStringToValue {

  public static final IntegerFromString INSTANCE = new IntegerFromString();

  @Override
  public final Object convert(String val) {
    // A leading sign is accepted; "2147483648" exceeds the range and throws NumberFormatException.
    return Integer.parseInt(val);
  }

  @Override
  public Object convert(String s, SdkField<?> field) {
    return SimpleStringToValueDefaults.convert(this, s, field);
  }
}
