/*
 * Supplies empty default bodies for each VoidDocumentVisitor callback. Every method takes the
 * visitor plus the visited value and returns without touching either. A visitor relying on these
 * does nothing for booleans, lists, maps, nulls, numbers and strings.
 */
package app.document;

import java.util.List;
import java.util.Map;

import software.amazon.awssdk.core.SdkNumber;
import software.amazon.awssdk.core.document.VoidDocumentVisitor;

/**
 * Default implementation methods of {@code VoidDocumentVisitor}.
 */
public final class VoidDocumentVisitorDefaults {
    public static void visitBoolean(VoidDocumentVisitor visitor, Boolean bool) {
    }

    public static void visitList(VoidDocumentVisitor visitor, List list) {
    }

    public static void visitMap(VoidDocumentVisitor visitor, Map map) {
    }

    public static void visitNull(VoidDocumentVisitor visitor) {
    }

    public static void visitNumber(VoidDocumentVisitor visitor, SdkNumber sdkNumber) {
    }

    public static void visitString(VoidDocumentVisitor visitor, String string) {
    }
}
