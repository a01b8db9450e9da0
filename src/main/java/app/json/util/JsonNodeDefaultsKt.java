/*
 * Supplies fallback answers for JsonNode queries: each type check returns false, and each lookup
 * by field name or index returns an empty Optional. A node that overrides none of them therefore
 * reports no type and no children. createParser hands back a new JsonNodeParser from the library's
 * factory.
 */
package app.json.util;

import java.util.Optional;

import software.amazon.awssdk.protocols.jsoncore.JsonNode;
import software.amazon.awssdk.protocols.jsoncore.JsonNodeParser;

public final class JsonNodeDefaultsKt {
  public static JsonNodeParser createParser() {
    return JsonNodeParser.create();
  }

  public static boolean $default$isObject(JsonNode $this) {
    return false;
  }

  public static boolean $default$isEmbeddedObject(JsonNode $this) {
    return false;
  }

  public static boolean $default$isArray(JsonNode $this) {
    return false;
  }

  public static boolean $default$isString(JsonNode $this) {
    return false;
  }

  public static boolean $default$isNumber(JsonNode $this) {
    return false;
  }

  public static boolean $default$isBoolean(JsonNode $this) {
    return false;
  }

  public static boolean $default$isNull(JsonNode $this) {
    return false;
  }

  /**
   * The fieldName and index arguments are ignored, so even a valid name or position gives an empty
   * result.
   */
  public static Optional $default$field(JsonNode $this, String fieldName) {
    return Optional.empty();
  }

  public static Optional $default$index(JsonNode $this, int index) {
    return Optional.empty();
  }
}
