/*
 * XmlMarshaller exposed as the singleton INSTANCE. It hands the value, context, path tokens and
 * field to SimpleTypePathMarshaller.a.
 */
package app.xml.marshall;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.xml.internal.marshall.SimpleTypePathMarshaller;
import software.amazon.awssdk.protocols.xml.internal.marshall.XmlMarshaller;
import software.amazon.awssdk.protocols.xml.internal.marshall.XmlMarshallerContext;

public final class SimpleTypeXmlMarshaller implements XmlMarshaller {
  @Override
  public final void marshall(Object val, XmlMarshallerContext context, String currentPathTokens, SdkField field) {
    // Because val is cast to Void, only a null value gets past the cast, and any other object
    // raises ClassCastException.
    SimpleTypePathMarshaller.a((Void) val, context, currentPathTokens, field);
    throw null;
  }

  public static final SimpleTypeXmlMarshaller INSTANCE = new SimpleTypeXmlMarshaller();
}
