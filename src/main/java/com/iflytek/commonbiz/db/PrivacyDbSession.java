/*
 * Builds the session's single DAO from the master's shared configuration and registers it for
 * DbInfoRecord, so the session's generic entity calls reach it.
 */
package com.iflytek.commonbiz.db;

import com.iflytek.commonbiz.db.info.db.DbInfoRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the privacy database: holds its DAOs.
 */
public class PrivacyDbSession extends AbstractDaoSession {

    private final PrivacyDbInfoDao privacyDbInfoDao;

    public PrivacyDbSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // The shared config is cloned so that the identity scope set next belongs to this session
        // alone, and other sessions keep their own caches.
        DaoConfig privacyDbInfoDaoConfig = daoConfigMap.get(PrivacyDbInfoDao.class).clone();
        privacyDbInfoDaoConfig.initIdentityScope(type);
        privacyDbInfoDao = new PrivacyDbInfoDao(privacyDbInfoDaoConfig, this);
        registerDao(DbInfoRecord.class, privacyDbInfoDao);
    }

    public PrivacyDbInfoDao getPrivacyDbInfoDao() {
        return privacyDbInfoDao;
    }
}
