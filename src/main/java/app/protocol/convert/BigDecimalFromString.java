/*
 * Shared, stateless converter that parses text into a BigDecimal; the field-aware overload ignores
 * the field and returns the same result.
 */
package app.protocol.convert;

import java.math.BigDecimal;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.StringToValueConverter;

public final class BigDecimalFromString implements StringToValueConverter.SimpleStringToValue {

  public static final BigDecimalFromString INSTANCE = new BigDecimalFromString();

  @Override
  public final Object convert(String val) {
    // Malformed text such as "abc" throws NumberFormatException.
    return new BigDecimal(val);
  }

  @Override
  public Object convert(String s, SdkField<?> field) {
    return SimpleStringToValueDefaults.convert(this, s, field);
  }
}
