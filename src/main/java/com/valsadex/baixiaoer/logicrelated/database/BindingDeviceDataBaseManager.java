/*
 * Reads and writes the binding_device table through the SQLiteOpenHelper that DataBaseManager
 * passes in. Beans are saved as rows and looked up again by model name.
 */
package com.valsadex.baixiaoer.logicrelated.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.bean.UserDeviceInfoBean;

/**
 * Function:设备绑定记录表
 */
public class BindingDeviceDataBaseManager {

    /**
     * Run by DataBaseManager.onCreate. model_name has no unique constraint, so saving the same
     * model twice adds two rows, and the lookup then returns only one of them.
     */
    static final String CREATE_TABLE = "CREATE TABLE binding_device (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " device_type INTEGER, ssid TEXT, sn TEXT, model_name TEXT, firmware_version TEXT,"
            + " model_alias TEXT, display_name TEXT)";
    private final SQLiteOpenHelper mHelper;

    BindingDeviceDataBaseManager(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    /**
     * The binding record whose model name is the given model, or null.
     */
    public UserDeviceInfoBean acceptBindDeviceInfoFromModel(String model) {
        // Returns early because rawQuery rejects a null bind argument.
        if (model == null) {
            return null;
        }
        // try-with-resources closes the cursor on every path. The database stays open, since the
        // helper owns it.
        try (Cursor cursor = mHelper.getReadableDatabase().rawQuery("SELECT device_type, ssid, sn, model_name,"
                + " firmware_version, model_alias, display_name FROM binding_device WHERE model_name = ? LIMIT 1", new String[]{model})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            UserDeviceInfoBean bean = new UserDeviceInfoBean();
            // Column indexes follow the SELECT list, from 0 for device_type to 6 for display_name.
            bean.setmDeviceType(cursor.getInt(0));
            bean.setmDeviceSsid(cursor.getString(1));
            bean.setmDeviceSn(cursor.getString(2));
            bean.setmModleName(cursor.getString(3));
            bean.setmDeviceFirmwareVersion(cursor.getString(4));
            bean.setmDeviceModelAlias(cursor.getString(5));
            bean.setmDisplayName(cursor.getString(6));
            return bean;
        }
    }

    public void saveBindingDeviceInfo(UserDeviceInfoBean bean) {
        ContentValues values = new ContentValues();
        // Null bean fields are stored as NULL and read back as null. device_type is an int, so it
        // is 0 when never set.
        values.put("device_type", bean.getmDeviceType());
        values.put("ssid", bean.getmDeviceSsid());
        values.put("sn", bean.getmDeviceSn());
        values.put("model_name", bean.getmModleName());
        values.put("firmware_version", bean.getmDeviceFirmwareVersion());
        values.put("model_alias", bean.getmDeviceModelAlias());
        values.put("display_name", bean.getmDisplayName());
        mHelper.getWritableDatabase().insert("binding_device", null, values);
    }
}
