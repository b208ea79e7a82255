/*
 * Stores accounts in one SQLite table keyed by username. The is_login flag marks the current
 * account and login_time orders accounts by recency. Each public method opens a fresh writable
 * database through Helper and closes it before returning. All are synchronized on the singleton,
 * so calls never interleave. newUserLogin clears every flag before it upserts the new row with the
 * flag set. isUserLogin, queryByUsername and getSavedAccount all read through query, which returns
 * rows newest first.
 */
package com.pritatix.sdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritatix.sdk.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录过的账号记录（SQLite），密码按传入的加密串保存
 */
public class DbUtil {

    private static final String DB_NAME = "pritatix_user.db";
    private static final String TABLE = "user";
    /**
     * This column order fixes the cursor indexes 0 to 4 that query reads. is_login and login_time
     * are never read back.
     */
    private static final String[] COLUMNS = {"username", "userpwd", "sid", "token", "timestamp"};
    private static final DbUtil _instance = new DbUtil();

    public static DbUtil defaultDB() {
        return _instance;
    }

    private DbUtil() {
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // username is the primary key, so saving the same name again replaces the row instead
            // of adding a second one.
            db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, userpwd TEXT, sid TEXT,"
                    + " token TEXT, timestamp TEXT, is_login INTEGER DEFAULT 0, login_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private SQLiteDatabase open(Context context) {
        return new Helper(context.getApplicationContext()).getWritableDatabase();
    }

    // 保存账号并标记为当前登录账号
    public synchronized void newUserLogin(Context context, UserBean user) {
        SQLiteDatabase db = open(context);
        try {
            ContentValues logout = new ContentValues();
            logout.put("is_login", 0);
            // Clearing every row's flag first leaves at most one logged-in row after the insert.
            db.update(TABLE, logout, null, null);
            ContentValues values = new ContentValues();
            values.put("username", user.getUsername());
            values.put("userpwd", user.getUserpwd());
            values.put("sid", user.getSid());
            values.put("token", user.getToken());
            values.put("timestamp", user.getTimestamp());
            values.put("is_login", 1);
            values.put("login_time", System.currentTimeMillis());
            // CONFLICT_REPLACE deletes any old row for this username and inserts the new one. The
            // fresh login_time then moves the account to the front of getSavedAccount.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            db.close();
        }
    }

    // 查找当前登录账号，填入user
    public synchronized boolean isUserLogin(Context context, UserBean user) {
        // If several rows were ever flagged, the one with the latest login_time wins, because
        // query sorts descending.
        List<UserBean> list = query(context, "is_login = ?", new String[]{"1"});
        if (list.isEmpty()) {
            return false;
        }
        UserBean bean = list.get(0);
        // Copies the fields into the caller's object rather than returning a new one. On false,
        // user is left unchanged.
        user.setUsername(bean.getUsername());
        user.setUserpwd(bean.getUserpwd());
        user.setSid(bean.getSid());
        user.setToken(bean.getToken());
        user.setTimestamp(bean.getTimestamp());
        return true;
    }

    public synchronized void userLogout(Context context) {
        SQLiteDatabase db = open(context);
        try {
            ContentValues values = new ContentValues();
            values.put("is_login", 0);
            // Only clears the flag: the saved row, including its password, stays in the account
            // list.
            db.update(TABLE, values, "is_login = ?", new String[]{"1"});
        } finally {
            db.close();
        }
    }

    public synchronized void deleteByUsername(Context context, String username) {
        SQLiteDatabase db = open(context);
        try {
            db.delete(TABLE, "username = ?", new String[]{username});
        } finally {
            db.close();
        }
    }

    // 没有该账号时返回null
    public synchronized UserBean queryByUsername(Context context, String username) {
        List<UserBean> list = query(context, "username = ?", new String[]{username});
        return list.isEmpty() ? null : list.get(0);
    }

    // 最近登录的在前
    public synchronized List<UserBean> getSavedAccount(Context context) {
        return query(context, null, null);
    }

    private List<UserBean> query(Context context, String selection, String[] args) {
        List<UserBean> list = new ArrayList<UserBean>();
        SQLiteDatabase db = open(context);
        // A null selection returns every row. Sorting by login_time DESC means logins at 100 and
        // then 200 come back with the 200 row first.
        Cursor cursor = db.query(TABLE, COLUMNS, selection, args, null, null, "login_time DESC");
        try {
            while (cursor.moveToNext()) {
                UserBean bean = new UserBean();
                bean.setUsername(cursor.getString(0));
                bean.setUserpwd(cursor.getString(1));
                bean.setSid(cursor.getString(2));
                bean.setToken(cursor.getString(3));
                bean.setTimestamp(cursor.getString(4));
                list.add(bean);
            }
        } finally {
            // The cursor and the database both close even if reading a row throws.
            cursor.close();
            db.close();
        }
        return list;
    }
}
