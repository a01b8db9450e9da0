/*
 * Shared, stateless converter that renders a BigDecimal as text; the field-aware overload ignores
 * the field.
 */
package app.protocol.convert;

import java.math.BigDecimal;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.ValueToStringConverter;

public final class BigDecimalValueToString implements ValueToStringConverter.SimpleValueToString {

  public static final BigDecimalValueToString INSTANCE = new BigDecimalValueToString();

  @Override
  public final String convert(Object val) {
    // toString can use exponent form, e.g. new BigDecimal("1E+3") prints "1E+3"; a non-BigDecimal
    // value throws ClassCastException.
    return ((BigDecimal) val).toString();
  }

  @Override
  public String convert(Object o, SdkField<?> field) {
    return SimpleValueToStringDefaults.convert(this, o, field);
  }
}
