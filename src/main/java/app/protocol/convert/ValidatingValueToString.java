/*
 * Shared, stateless converter that casts the value to String, passes it to
 * ValueToStringConverter.a and returns it; the field-aware overload ignores the field.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.ValueToStringConverter;

public final class ValidatingValueToString implements ValueToStringConverter.SimpleValueToString {

  public static final ValidatingValueToString INSTANCE = new ValidatingValueToString();

  @Override
  public final String convert(Object val) {
    // A value that is not a String throws ClassCastException here, before a runs.
    String s = (String) val;
    ValueToStringConverter.a(s);
    return s;
  }

  @Override
  public String convert(Object o, SdkField<?> field) {
    return SimpleValueToStringDefaults.convert(this, o, field);
  }
}
