/*
 * marshallPath accepts a Void value with its context, path and field, and writes nothing, so the
 * call has no effect.
 */
package app.xml.marshall;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.protocols.xml.internal.marshall.XmlMarshallerContext;

public final class VoidPathMarshallerKt {
  public static void marshallPath(Void val, XmlMarshallerContext context, String currentPathTokens, SdkField paramField) {}
}
