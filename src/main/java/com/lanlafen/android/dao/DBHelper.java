/*
 * Wraps one greenDAO AccountModelDao in a singleton that is created lazily. The first getInstance
 * call stores the context, takes the DAO from the application's DaoSession and turns on SQL and
 * value logging. Every later call returns that same instance. The other methods pass inserts,
 * updates, queries and deletes directly to the DAO.
 */
package com.lanlafen.android.dao;

import android.content.Context;

import com.lanlafen.android.LanlaFenApplication;
import com.lanlafen.android.model.AccountModel;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DBHelper {
    private static DBHelper instance = null;
    private static Context mContext = null;

    AccountModelDao accountModelDao;

    private DBHelper() {
    }

    /**
     * There is no synchronization. The context is read only on the first call, so contexts passed
     * later are ignored.
     */
    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper();
            if (mContext == null) {
                mContext = context;
            }
            DaoSession daoSession = LanlaFenApplication.getDaoSession(mContext);
            instance.accountModelDao = daoSession.getAccountModelDao();
            QueryBuilder.LOG_SQL = true;
            QueryBuilder.LOG_VALUES = true;
        }

        return instance;
    }
    
    public void insertAccountModel(AccountModel accountModel) {
        accountModelDao.insert(accountModel);
    }

    public void updateAccountModel(AccountModel accountModel) {
        accountModelDao.update(accountModel);
    }

    /**
     * Returns the first row of a query over all accounts with no ordering, or null when the table
     * is empty. Which row counts as "recent" depends on the order in which the database returns
     * rows.
     */
    public AccountModel getRecentAccountModel() {
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
        QueryBuilder<AccountModel> qb = accountModelDao.queryBuilder();
        List<AccountModel> userList = qb.list();
        return (userList != null && userList.size() > 0) ? userList
                .get(0) : null;
    }

    public AccountModel getByIdUser(String id) {
        QueryBuilder<AccountModel> qb = accountModelDao.queryBuilder();
        qb.where(AccountModelDao.Properties.Id.eq(id));
        List<AccountModel> userList = qb.list();
        return (userList != null && userList.size() > 0) ? userList
                .get(0) : null;
    }

    public List<AccountModel> getAllUser() {
        return (List<AccountModel>) accountModelDao.loadAll();
    }

    public void deleteAllUser() {
        accountModelDao.deleteAll();
    }

}
