/*
 * Shared, stateless converter that parses text into a Float; the field-aware overload ignores the
 * field.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.StringToValueConverter;

public final class FloatFromString implements StringToValueConverter.SimpleStringToValue {

  public static final FloatFromString INSTANCE = new FloatFromString();

  @Override
  public final Object convert(String val) {
    // Text beyond float range gives Infinity instead of failing, e.g. "1e40".
    return Float.parseFloat(val);
  }

  @Override
  public Object convert(String s, SdkField<?> field) {
    return SimpleStringToValueDefaults.convert(this, s, field);
  }
}
