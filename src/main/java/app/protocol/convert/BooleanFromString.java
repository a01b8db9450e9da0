/*
 * Shared, stateless converter that parses text into a Boolean; the field-aware overload ignores
 * the field.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.StringToValueConverter;

public final class BooleanFromString implements StringToValueConverter.SimpleStringToValue {

  public static final BooleanFromString INSTANCE = new BooleanFromString();

  @Override
  public final Object convert(String val) {
    // Only "true", in any case, yields true; anything else, including null or "yes", yields false.
    return Boolean.parseBoolean(val);
  }

  @Override
  public Object convert(String s, SdkField<?> field) {
    return SimpleStringToValueDefaults.convert(this, s, field);
  }
}
