/*
 * Shared, stateless converter whose one-argument convert returns whatever StringToValueConverter.a
 * yields for the text; the field-aware overload ignores the field and returns that same result.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.StringToValueConverter;

public final class ParsedStringFromString implements StringToValueConverter.SimpleStringToValue {

  public static final ParsedStringFromString INSTANCE = new ParsedStringFromString();

  @Override
  public final Object convert(String val) {
    return StringToValueConverter.a(val);
  }

  @Override
  public Object convert(String s, SdkField<?> field) {
    return SimpleStringToValueDefaults.convert(this, s, field);
  }
}
