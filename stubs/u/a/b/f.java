// Adapter for greenDAO 3's org.greenrobot.greendao.Property under an obfuscated name
// (b = eq, a = between), for the Properties of generated DAOs.
package u.a.b;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

public class f extends Property {
    public f(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        super(ordinal, type, name, primaryKey, columnName);
    }

    public WhereCondition b(Object value) {
        return eq(value);
    }

    public WhereCondition a(Object low, Object high) {
        return between(low, high);
    }
}
