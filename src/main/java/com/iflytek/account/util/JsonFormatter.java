/*
 * Pretty-prints JSON text by inserting newlines and tabs around brackets and commas without
 * parsing it; characters inside string literals are copied unchanged. Null or empty input, or any
 * exception, yields an empty string.
 */
package com.iflytek.account.util;

public class JsonFormatter {
    public static String format(String json) {
        try {
            if (json == null || "".equals(json)) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            char last = 0;
            char current = 0;
            int indent = 0;
            boolean isInQuotationMarks = false;

            int i = 0;
            while (i < json.length()) {
                last = current;
                current = json.charAt(i);
                switch (current) {
                    case '"':
                        // A quote directly after a backslash doesn't toggle the in-string flag, so
                        // escaped quotes stay inside the literal.
                        if (last != '\\') {
                            isInQuotationMarks = !isInQuotationMarks;
                        }
                        sb.append(current);
                        break;
                    case '[':
                    // Outside strings an opener starts a new line one tab deeper, so
                    // {"a":1,"b":[2]} becomes {\n\t"a":1,\n\t"b":[\n\t\t2\n\t]\n}.
                    case '{':
                        sb.append(current);
                        if (!isInQuotationMarks) {
                            sb.append('\n');
                            indent++;
                            appendIndent(sb, indent);
                        }
                        break;
                    case ',':
                        sb.append(current);
                        if (!(last == '\\' || isInQuotationMarks)) {
                            sb.append('\n');
                            appendIndent(sb, indent);
                        }
                        break;
                    case ']':
                    case '}':
                        // Closers go on their own line one level shallower; whitespace already in
                        // the input is copied as is.
                        if (!isInQuotationMarks) {
                            sb.append('\n');
                            indent--;
                            appendIndent(sb, indent);
                        }
                        sb.append(current);
                        break;
                    case '\\':
                        sb.append(current);
                        break;
                    default:
                        sb.append(current);
                        break;
                }
                i++;
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return "";
    }

    public static void appendIndent(StringBuilder sb, int indent) {
        // A negative indent, from more closers than openers, appends nothing.
        for (int i = 0; i < indent; i++) {
            try {
                sb.append('\t');
            } catch (Exception e) {
                Logger.logException(e);
                return;
            }
        }
    }
}
