/*
 * Stores devices per user name in a local "device" table, each row holding user_name, device_name
 * and device_mac, through DatabaseHelper. The helper and database handle are static and shared by
 * every instance. Each write method opens a writable database, runs its statement and closes it.
 */
package com.galdarix.uhome.waterheater.module.device.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.waterheater.module.device.model.DeviceDataBaseModel;
import com.galdarix.uhome.waterheater.utils.DatabaseHelper;
import com.galdarix.uhome.waterheater.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceDataBase {

    private String TAG = DeviceDataBase.class.getSimpleName();

    /**
     * Shared by all instances, so each constructor call replaces the helper used by every existing
     * instance.
     */
    protected static DatabaseHelper helper;

    protected static SQLiteDatabase db;



    public DeviceDataBase(Context context){
        helper = new DatabaseHelper(context);
    }

    /**
     * Inserts row by row with no transaction, so one failed row does not stop the rest; an empty
     * list only opens and closes the database.
     */
    public void insertDevice(List<DeviceDataBaseModel> deviceList){
        db = helper.getWritableDatabase();
        for (DeviceDataBaseModel model : deviceList){
            ContentValues values = new ContentValues();
            values.put("user_name",model.getUserName());
            values.put("device_name",model.getDeviceName());
            values.put("device_mac",model.getDeviceMac());
            // insert returns the new row id, or -1 when the row is not written; the value is only
            // logged.
            long result = db.insert("device",null,values);
            Logger.d(TAG,"数据库插入设备---> username = " + model.getUserName() + ";deviceName = " +
                    model.getDeviceName() + ";deviceMac = " + model.getDeviceMac() + ";result = " + result);
        }
        db.close();
    }

    public void deleteAllDevice(DeviceDataBaseModel model){
        db = helper.getWritableDatabase();
        // Only the user name filters this delete, so all of that user's devices go; result is the
        // count of rows removed.
        int result = db.delete("device","user_name=  ? ",new String[]{model.getUserName()});
        db.close();
        Logger.d(TAG,"数据库删除所有设备---> username = " + model.getUserName() + ";deviceName = " +
                model.getDeviceName() + ";deviceMac = " + model.getDeviceMac() + ";result = " + result);
    }

    public void deleteDevice(DeviceDataBaseModel model){
        db = helper.getWritableDatabase();
        int result = db.delete("device","user_name=  ?  and device_mac=?",new String[]{model.getUserName(),model.getDeviceMac()});
        db.close();
        Logger.d(TAG,"数据库删除设备---> username = " + model.getUserName() + ";deviceName = " +
                model.getDeviceName() + ";deviceMac = " + model.getDeviceMac() + ";result = " + result);
    }

    public List<DeviceDataBaseModel> queryDeviceList(String userName){
        db = helper.getReadableDatabase();
        List<DeviceDataBaseModel> deviceList = new ArrayList<DeviceDataBaseModel>();
        // The database stays open after this method returns.
        Cursor cursor = db.rawQuery("select device_name,device_mac  from device where user_name = ?",new String[]{userName});
        // Columns 0 and 1 follow the select order, name then MAC; no matching rows gives an empty
        // list.
        while (cursor.moveToNext()){
            DeviceDataBaseModel device = new DeviceDataBaseModel();
            // user_name is not selected, so it is copied from the argument.
            device.setUserName(userName);
            device.setDeviceName(cursor.getString(0));
            device.setDeviceMac(cursor.getString(1));
            deviceList.add(device);
        }
        cursor.close();
        return deviceList;
    }

}
