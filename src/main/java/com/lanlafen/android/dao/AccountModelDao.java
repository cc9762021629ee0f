/*
 * Maps AccountModel to the ACCOUNT_MODEL table and back. The column order is fixed by Properties:
 * createTable declares the columns in that order, values() lists the fields in that order,
 * bindValues binds array slot i to parameter i + 1, and readEntity reads cursor column offset + i
 * into field i. Every column is TEXT, and the primary key is the string id, not a SQLite row id.
 * Adding or moving a field means changing all four places together.
 */
package com.lanlafen.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.lanlafen.android.model.AccountModel;

/**
 * DAO for table "ACCOUNT_MODEL" (entity model.AccountModel), in the form greenDAO's generator gives.
 */
public class AccountModelDao extends AbstractDao<AccountModel, String> {

    /**
     * Table name used by createTable and dropTable, written out again in their SQL.
     */
    public static final String TABLENAME = "ACCOUNT_MODEL";

    /**
     * Properties of entity AccountModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. The ordinals 0 to 24 must match both the column order in
         * createTable and the array order in values().
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * Each remaining property is a nullable TEXT column. Its ordinal is its slot in values()
         * and its offset in readEntity; for example, NickName is slot 1, bound as parameter 2.
         */
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property Head = new Property(2, String.class, "head", false, "HEAD");
        public final static Property Gender = new Property(3, String.class, "gender", false, "GENDER");
        public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
        public final static Property Tel = new Property(5, String.class, "tel", false, "TEL");
        public final static Property Email = new Property(6, String.class, "email", false, "EMAIL");
        public final static Property Birthday = new Property(7, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Address = new Property(8, String.class, "address", false, "ADDRESS");
        public final static Property Images = new Property(9, String.class, "images", false, "IMAGES");
        public final static Property MerImages = new Property(10, String.class, "merImages", false, "MER_IMAGES");
        public final static Property MerDesc = new Property(11, String.class, "merDesc", false, "MER_DESC");
        public final static Property WxNumber = new Property(12, String.class, "wxNumber", false, "WX_NUMBER");
        public final static Property QqNumber = new Property(13, String.class, "qqNumber", false, "QQ_NUMBER");
        public final static Property WbNumber = new Property(14, String.class, "wbNumber", false, "WB_NUMBER");
        public final static Property IsShowPhone = new Property(15, String.class, "isShowPhone", false, "IS_SHOW_PHONE");
        public final static Property IsShowWx = new Property(16, String.class, "isShowWx", false, "IS_SHOW_WX");
        public final static Property IsShowQq = new Property(17, String.class, "isShowQq", false, "IS_SHOW_QQ");
        public final static Property LaunchObjectId = new Property(18, String.class, "launchObjectId", false, "LAUNCH_OBJECT_ID");
        public final static Property Qualified = new Property(19, String.class, "qualified", false, "QUALIFIED");
        public final static Property SeniorFlag = new Property(20, String.class, "seniorFlag", false, "SENIOR_FLAG");
        public final static Property Yue = new Property(21, String.class, "yue", false, "YUE");
        public final static Property SongYue = new Property(22, String.class, "songYue", false, "SONG_YUE");
        public final static Property ChongYue = new Property(23, String.class, "chongYue", false, "CHONG_YUE");
        public final static Property YhqCount = new Property(24, String.class, "yhqCount", false, "YHQ_COUNT");
    }

    /**
     * The config carries the table metadata and the identity scope that DaoSession set up for its
     * session.
     */
    public AccountModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, running this on a database that already has the table does nothing,
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_MODEL\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"NICK_NAME\" TEXT," +
                "\"HEAD\" TEXT," +
                "\"GENDER\" TEXT," +
                "\"PHONE\" TEXT," +
                "\"TEL\" TEXT," +
                "\"EMAIL\" TEXT," +
                "\"BIRTHDAY\" TEXT," +
                "\"ADDRESS\" TEXT," +
                "\"IMAGES\" TEXT," +
                "\"MER_IMAGES\" TEXT," +
                "\"MER_DESC\" TEXT," +
                "\"WX_NUMBER\" TEXT," +
                "\"QQ_NUMBER\" TEXT," +
                "\"WB_NUMBER\" TEXT," +
                "\"IS_SHOW_PHONE\" TEXT," +
                "\"IS_SHOW_WX\" TEXT," +
                "\"IS_SHOW_QQ\" TEXT," +
                "\"LAUNCH_OBJECT_ID\" TEXT," +
                "\"QUALIFIED\" TEXT," +
                "\"SENIOR_FLAG\" TEXT," +
                "\"YUE\" TEXT," +
                "\"SONG_YUE\" TEXT," +
                "\"CHONG_YUE\" TEXT," +
                "\"YHQ_COUNT\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a table that is absent does nothing, instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_MODEL\"";
        db.execSQL(sql);
    }

    /** Column values in the order of Properties (all columns are TEXT). */
    private static String[] values(AccountModel entity) {
        // The array index is the property ordinal, so the id has to stay first.
        return new String[]{
                entity.getId(),
                entity.getNickName(),
                entity.getHead(),
                entity.getGender(),
                entity.getPhone(),
                entity.getTel(),
                entity.getEmail(),
                entity.getBirthday(),
                entity.getAddress(),
                entity.getImages(),
                entity.getMerImages(),
                entity.getMerDesc(),
                entity.getWxNumber(),
                entity.getQqNumber(),
                entity.getWbNumber(),
                entity.getIsShowPhone(),
                entity.getIsShowWx(),
                entity.getIsShowQq(),
                entity.getLaunchObjectId(),
                entity.getQualified(),
                entity.getSeniorFlag(),
                entity.getYue(),
                entity.getSongYue(),
                entity.getChongYue(),
                entity.getYhqCount()};
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountModel entity) {
        // Prepared statements are reused between entities. Clearing first means a field that is
        // null now is written as NULL, not as the value left from the previous entity.
        stmt.clearBindings();
        String[] values = values(entity);
        // Null fields are skipped, so after clearBindings they go in as SQL NULL.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // Statement parameters start at 1, so values[0] (the id) binds to parameter 1 and
                // values[24] (yhqCount) binds to parameter 25.
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountModel entity) {
        // Same binding as the DatabaseStatement overload, done for greenDAO's path that uses a raw
        // Android SQLiteStatement.
        stmt.clearBindings();
        String[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor row, and the key is the
        // first of them. A NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public AccountModel readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills every field through the overload below.
        AccountModel entity = new AccountModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AccountModel entity, int offset) {
        // Every column is read the same way: a SQL NULL becomes a Java null, not an empty string.
        // For example, at offset 0 the PHONE value is read from cursor column 4.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHead(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBirthday(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImages(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMerImages(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMerDesc(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWxNumber(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setQqNumber(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWbNumber(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsShowPhone(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsShowWx(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsShowQq(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLaunchObjectId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setQualified(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSeniorFlag(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setYue(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSongYue(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setChongYue(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setYhqCount(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
    }

    @Override
    protected final String updateKeyAfterInsert(AccountModel entity, long rowId) {
        // The key is the entity's own string id, so the row id SQLite returns from the insert is
        // ignored.
        return entity.getId();
    }

    @Override
    public String getKey(AccountModel entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountModel entity) {
        // An entity whose id is still null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update stored rows in place through this DAO.
        return true;
    }

}
