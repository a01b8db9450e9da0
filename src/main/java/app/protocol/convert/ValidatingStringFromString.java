/*
 * Shared, stateless converter that passes the text to StringToValueConverter.b and then returns
 * the same text; the field-aware overload ignores the field.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.StringToValueConverter;

public final class ValidatingStringFromString implements StringToValueConverter.SimpleStringToValue {

  public static final ValidatingStringFromString INSTANCE = new ValidatingStringFromString();

  @Override
  public final Object convert(String val) {
    // Any result of b is discarded; the input itself is what comes back.
    StringToValueConverter.b(val);
    return val;
  }

  @Override
  public Object convert(String s, SdkField<?> field) {
    return SimpleStringToValueDefaults.convert(this, s, field);
  }
}
