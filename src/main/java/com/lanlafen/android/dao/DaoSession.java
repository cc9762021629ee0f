/*
 * Builds the session's DAO set for its single entity, AccountModel. It copies the config that
 * DaoMaster registered, gives the copy the chosen identity scope, and builds an AccountModelDao on
 * it. The DAO is registered under AccountModel.class, so the session's generic entity methods
 * reach it.
 */
package com.lanlafen.android.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lanlafen.android.model.AccountModel;

/**
 * Session of the schema (the one entity AccountModel), in the form greenDAO's generator gives.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig accountModelDaoConfig;

    private final AccountModelDao accountModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives each session its own config and identity scope. Sessions made from the
        // same DaoMaster then do not share cached entities through the master's map.
        accountModelDaoConfig = daoConfigMap.get(AccountModelDao.class).clone();
        accountModelDaoConfig.initIdentityScope(type);

        accountModelDao = new AccountModelDao(accountModelDaoConfig, this);

        // Registering under the entity class is what lets the session's generic methods reach this
        // DAO.
        registerDao(AccountModel.class, accountModelDao);
    }

    public AccountModelDao getAccountModelDao() {
        return accountModelDao;
    }

}
