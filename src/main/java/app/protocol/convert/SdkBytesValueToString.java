/*
 * Shared, stateless converter that returns the text ValueToStringConverter.b produces for an
 * SdkBytes value; the field-aware overload ignores the field.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkBytes;
import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.ValueToStringConverter;

public final class SdkBytesValueToString implements ValueToStringConverter.SimpleValueToString {

  public static final SdkBytesValueToString INSTANCE = new SdkBytesValueToString();

  @Override
  public final String convert(Object val) {
    // A value of any other type throws ClassCastException before b is reached.
    return ValueToStringConverter.b((SdkBytes) val);
  }

  @Override
  public String convert(Object o, SdkField<?> field) {
    return SimpleValueToStringDefaults.convert(this, o, field);
  }
}
