/*
 * Supplies the field-aware convert for the string-to-value converters: it ignores the field and
 * calls the one-argument convert, which keeps their two-argument overloads from recursing.
 */
package app.protocol.convert;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.core.StringToValueConverter;

/**
 * Default methods for {@link software.amazon.awssdk.protocols.core.StringToValueConverter.SimpleStringToValue}s.
 */
public final class SimpleStringToValueDefaults {

  public static Object convert(StringToValueConverter.SimpleStringToValue converter,
                               String s,
                               SdkField<?> field){
    return converter.convert(s);
  }
}
