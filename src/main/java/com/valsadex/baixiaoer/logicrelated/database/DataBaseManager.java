/*
 * Owns the app's SQLite file and the single BindingDeviceDataBaseManager that works on it. init
 * must run before getInstance, which returns null until then.
 */
package com.valsadex.baixiaoer.logicrelated.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Function:应用数据库 由WDApplication启动时打开
 */
public class DataBaseManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "valsadex.db";
    private static final int DATABASE_VERSION = 1;
    private static DataBaseManager sInstance;
    /**
     * The binding manager only stores this helper; the database itself is opened later, on first
     * use.
     */
    private final BindingDeviceDataBaseManager mBindingDeviceDataBaseManager = new BindingDeviceDataBaseManager(this);

    private DataBaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static void init(Context context) {
        // Uses the application context so the helper keeps no Activity. A second call replaces the
        // instance.
        sInstance = new DataBaseManager(context.getApplicationContext());
    }

    public static DataBaseManager getInstance() {
        return sInstance;
    }

    public BindingDeviceDataBaseManager getmBindingDeviceDataBaseManager() {
        return mBindingDeviceDataBaseManager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created.
        db.execSQL(BindingDeviceDataBaseManager.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
