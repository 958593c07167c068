/*
 * Reads a user record from an older local SQLite database and, if nobody is logged in, copies it
 * into the current user config. A lazily created singleton opens the database through DaoMaster's
 * dev helper and builds a DaoSession, whose UserInfoDao supplies the table name and columns.
 * readOldUserInfoDataIfNotLogin checks the gates and records that the import ran. getOldUserInfo
 * then scans the table for the row matching the user id and status held in AppConfig2, and closes
 * the database when it is done.
 */
package com.prinerex.old.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prinerex.AppConfig2;
import com.prinerex.FontApplication;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.garletix.qsbase.common.utils.StreamCloseUtils;

public class DAO {
    /**
     * Name of the database file; changing it points the helper at a different file, so the stored
     * legacy rows would no longer be read.
     */
    private static final String DB_NAME = "fontwriter-db";
    private static SQLiteDatabase db;
    private static DaoSession daoSession;
    /**
     * Volatile, so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance.
     */
    private static volatile DAO instance = null;

    public static DAO getInstance() {
        if (instance == null) {
            synchronized (DAO.class) {
                if (instance == null) {
                    instance = new DAO();
                }
            }
        }
        return instance;
    }

    /**
     * Opening the writable database runs DaoMaster's onCreate for a new file, or its
     * drop-and-recreate onUpgrade for a file with an older schema version.
     */
    private DAO() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(FontApplication.getInstance(), DB_NAME, null);
        db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    private UserInfoDao getUserInfoDao() {
        return daoSession.getUserInfoDao();
    }

    private void close() {
        StreamCloseUtils.close(db);
    }


    public void readOldUserInfoDataIfNotLogin() {
        // Does nothing when the import has already run or a user is logged in.
        if (AppConfig.getInstance().isLoadOldUserData || UserConfig.getInstance().isLogin()) return;
        // The flag is set and committed before the read, so a failing or empty read is not retried
        // on later calls.
        AppConfig.getInstance().isLoadOldUserData = true;
        AppConfig.getInstance().commit();

        ModelUserInfo info = getOldUserInfo();
        // getOldUserInfo can return an object with no user_id when no row matched, so an empty id
        // and the id "0" are both rejected here.
        if (info != null && !TextUtils.isEmpty(info.user_id) && !"0".equals(info.user_id)) {
            UserConfig.getInstance().updateUserInfo(info);
        }
    }


    private ModelUserInfo getOldUserInfo() {
        ModelUserInfo modelUserInfo = null;
        Cursor cursor = null;
        // The stored id and status decide which row counts as the old user; when the status is
        // false, no row can match.
        int n_user_id = AppConfig2.getInstance().getUserId();
        boolean b_user_status = AppConfig2.getInstance().isStatus();
        try {
            cursor = db.query(getUserInfoDao().getTablename(), getUserInfoDao().getAllColumns(), null, null, null, null, null);
            // Every row with a non-null _id replaces modelUserInfo with a fresh object, and only a
            // matching row fills it and stops the loop. With rows 5 and 7 and n_user_id 7, row 5
            // leaves an empty object and row 7 fills one. With no match, the last empty object is
            // returned, or null if there were no usable rows.
            while (cursor.moveToNext()) {
                if (cursor.isNull(cursor.getColumnIndex("_id"))) continue;
                modelUserInfo = new ModelUserInfo();
                if ((int) cursor.getLong(cursor.getColumnIndex("_id")) == n_user_id && b_user_status) {
                    modelUserInfo.user_id = (int) cursor.getLong(cursor.getColumnIndex("_id")) + "";
                    if (!cursor.isNull(cursor.getColumnIndex("NAME")))
                        modelUserInfo.user_name = cursor.getString(cursor.getColumnIndex("NAME"));
                    if (!cursor.isNull(cursor.getColumnIndex("LOGINNAME")))
                        modelUserInfo.login_name = cursor.getString(cursor.getColumnIndex("LOGINNAME"));
                    if (!cursor.isNull(cursor.getColumnIndex("PHOTO_URL")))
                        modelUserInfo.user_img_url = cursor.getString(cursor.getColumnIndex("PHOTO_URL"));
                    break;
                }
            }
        } catch (Exception e) {
            // Errors are only printed, and the method returns whatever it had built before the
            // failure, possibly null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closes the shared database after the cursor is released.
            close();
        }
        return modelUserInfo;
    }
}
