/*
 * Persists user profiles and period settings in table Tuser, keyed by username. saveUser upserts a
 * whole UserInfo, while updateUserField changes one column of an existing row. Both open and close
 * the shared database through DatabaseManager.
 */
package com.telrono.safeperiod.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrono.safeperiod.modules.more.model.UserInfo;

public final class UserDao {

	public static void saveUser(UserInfo userInfo) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        boolean hasUpdate = false;
        // Looking up the username first keeps one row per username. A second save for the same
        // name overwrites every column set below.
        Cursor cursor = db.query("Tuser", null, "username = ?", new String[]{userInfo.username}, null, null, null);
        if (cursor.moveToNext()) {
            hasUpdate = true;
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("username", userInfo.username);
        values.put("password", userInfo.password);
        values.put("nickname", userInfo.nickname);
        values.put("birthday", userInfo.birthday);
        values.put("usericon", userInfo.avatarUrl);
        values.put("gender", userInfo.gender);
        values.put("bindcode", userInfo.bind);
        values.put("mlastday", userInfo.lastPeriod);
        values.put("mdays", userInfo.periodDays);
        values.put("minterval", userInfo.interval);
        values.put("mmode", userInfo.periodMode);
        values.put("mpregnancy", userInfo.pregnancy);
        values.put("mmanifestation", userInfo.manifestation);
        // loginType is stored in the isThirdPartyUser column.
        values.put("isThirdPartyUser", userInfo.loginType);
        if (hasUpdate) {
            db.update("Tuser", values, "username = ?", new String[]{userInfo.username});
        } else {
        	
            db.insert("Tuser", null, values);
        }
        DatabaseManager.getInstance().closeDatabase();
    }
    
    public static void updateUserField(String field, String value, String username) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        // field is used as the column name, so it must name a column of Tuser. The value is stored
        // as text, and nothing changes if no row has that username.
        values.put(field, value);
        db.update("Tuser", values, "username = ?", new String[]{username});
        DatabaseManager.getInstance().closeDatabase();
    }
    
}
