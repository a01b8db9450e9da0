// Adapter for greenDAO 3's org.greenrobot.greendao.query.QueryBuilder under its obfuscated name
// u.a.b.j.f (h = limit, b = distinct, i = list, j = where).
package u.a.b.j;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class f<T> extends QueryBuilder<T> {
    public f(AbstractDao<T, ?> dao) {
        super(dao);
    }

    public f<T> h(int limit) {
        limit(limit);
        return this;
    }

    public f<T> b() {
        distinct();
        return this;
    }

    public List<T> i() {
        return list();
    }

    public f<T> j(WhereCondition condition, WhereCondition... more) {
        where(condition, more);
        return this;
    }
}
