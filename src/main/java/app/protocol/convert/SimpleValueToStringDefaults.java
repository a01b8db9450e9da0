/*
 * Supplies the field-aware convert for the value-to-string converters, ignoring the field and
 * calling the one-argument convert.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.ValueToStringConverter;

public final class SimpleValueToStringDefaults {

  public static String convert(ValueToStringConverter.SimpleValueToString converter,
                                      Object o,
                                      SdkField<?> field){

    return converter.convert(o);
  }
}
