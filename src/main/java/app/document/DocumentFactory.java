/*
 * Builds SDK Document values by wrapping each Java input in the matching internal document class.
 * Numeric inputs are first turned into an SdkNumber and then wrapped in a NumberDocument, while
 * booleans, strings, lists, maps and null each get their own wrapper. The is* checks take a
 * document but return false for any argument, including null.
 */
package app.document;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import software.amazon.awssdk.core.SdkNumber;
import software.amazon.awssdk.core.document.Document;
import software.amazon.awssdk.core.document.internal.BooleanDocument;
import software.amazon.awssdk.core.document.internal.ListDocument;
import software.amazon.awssdk.core.document.internal.MapDocument;
import software.amazon.awssdk.core.document.internal.NullDocument;
import software.amazon.awssdk.core.document.internal.NumberDocument;
import software.amazon.awssdk.core.document.internal.StringDocument;

/**
 * Static factory methods and default implementation methods of {@code Document}.
 */
public final class DocumentFactory {
    public static boolean isBoolean(Document document) {
        return false;
    }

    public static boolean isList(Document document) {
        return false;
    }

    public static boolean isMap(Document document) {
        return false;
    }

    public static boolean isNull(Document document) {
        return false;
    }

    public static boolean isNumber(Document document) {
        return false;
    }

    public static boolean isString(Document document) {
        return false;
    }

    /**
     * Converts the value to an SdkNumber before wrapping it. ofBigInteger, ofDouble, ofFloat,
     * ofInteger and ofLong take the same two steps, each with the SdkNumber factory for its own
     * type.
     */
    public static Document ofBigDecimal(BigDecimal bigDecimal) {
        return new NumberDocument(SdkNumber.fromBigDecimal(bigDecimal));
    }

    public static Document ofBigInteger(BigInteger bigInteger) {
        return new NumberDocument(SdkNumber.fromBigInteger(bigInteger));
    }

    public static Document ofBoolean(boolean b) {
        return new BooleanDocument(b);
    }

    public static Document ofDouble(double d) {
        return new NumberDocument(SdkNumber.fromDouble(d));
    }

    public static Document ofFloat(float f) {
        return new NumberDocument(SdkNumber.fromFloat(f));
    }

    public static Document ofInteger(int i) {
        return new NumberDocument(SdkNumber.fromInteger(i));
    }

    /**
     * The list is handed to the ListDocument constructor as given. Its elements are expected to
     * already be Document values, for example ones built by the other factory methods here.
     */
    public static Document ofList(List<Document> list) {
        return new ListDocument(list);
    }

    public static Document ofLong(long l) {
        return new NumberDocument(SdkNumber.fromLong(l));
    }

    public static Document ofMap(Map<String, Document> map) {
        return new MapDocument(map);
    }

    /**
     * Creates a new NullDocument on every call rather than sharing one instance.
     */
    public static Document ofNull() {
        return new NullDocument();
    }

    /**
     * Parsing is left to SdkNumber.fromString, so the text must be a number that method accepts,
     * such as "12.5".
     */
    public static Document ofNumericString(String sdkNumber) {
        return new NumberDocument(SdkNumber.fromString(sdkNumber));
    }

    /**
     * Skips any conversion and wraps the given SdkNumber directly.
     */
    public static Document ofSdkNumber(SdkNumber sdkNumber) {
        return new NumberDocument(sdkNumber);
    }

    public static Document ofString(String string) {
        return new StringDocument(string);
    }
}
