// Adapter for greenDAO 3's org.greenrobot.greendao.AbstractDao under its obfuscated name u.a.b.a
// (j = insert, q = queryBuilder); generated DAOs extend it.
package u.a.b;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

import u.a.b.j.f;

public abstract class a<T, K> extends AbstractDao<T, K> {
    public a(DaoConfig config) {
        super(config);
    }

    public a(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public long j(T entity) {
        return insert(entity);
    }

    public f<T> q() {
        return new f<>(this);
    }
}
