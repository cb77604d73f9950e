/*
 * Keeps the stored user's details in a one-table SQLite database on the device, through Android's
 * SQLiteOpenHelper. addUser writes a row, getUserDetails reads the first row back into a UserForm,
 * getRowCount reports how many rows exist, and resetTables or dropTableLogin clear them.
 * UserFunctions treats one or more rows as being logged in, and each public method here opens its
 * own database handle through the helper.
 */
package com.pelbefen.esabah.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelbefen.esabah.form.UserForm;

public class DatabaseHandler extends SQLiteOpenHelper {
	 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1; 
    
    // Database Name
    private static final String DATABASE_NAME = "android_abh";
    
    // Login table name
    private static final String TABLE_LOGIN = "login";
    
    // Login Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_UID = "uid";
    private static final String KEY_ENROLL = "enroll";
    private static final String KEY_OPERATION = "operation";
    private static final String KEY_CREATED_AT = "created_at";
    
    public DatabaseHandler(Context context) {
        // SQLiteOpenHelper compares version 1 with the stored file; raising it makes the helper
        // run onUpgrade, which drops the table and loses the stored user.
        super(context, DATABASE_NAME, null, DATABASE_VERSION); 
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {   
        // Column order here fixes the positions getUserDetails reads by index (name 1, username 2,
        // uid 3, enroll 4, operation 5, created_at 6); reordering or inserting columns shifts
        // every one of those reads. Because username is UNIQUE, a second row with the same
        // username cannot be inserted.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_USERNAME + " TEXT UNIQUE," + KEY_UID + " TEXT," + KEY_ENROLL + " TEXT," + KEY_OPERATION + " TEXT,"
                + KEY_CREATED_AT + " TEXT" + ")";
        db.execSQL(CREATE_LOGIN_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
         
        // Create tables again
        onCreate(db);
    }
 
    /**
     * Storing user details in database
     * */
    public void addUser(String name, String username, String uid, String created_at, String enroll, String operation) {  
        SQLiteDatabase db = this.getWritableDatabase(); 
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name); // Name
        values.put(KEY_USERNAME, username); // Username
        values.put(KEY_UID, uid); // Uid
        values.put(KEY_CREATED_AT, created_at); // Created At
        values.put(KEY_ENROLL, enroll); // enroll
        values.put(KEY_OPERATION, operation); // operation
        
        // A duplicate username breaks the UNIQUE rule; SQLiteDatabase.insert reports that by
        // returning -1 instead of throwing, so this method returns normally and the earlier row
        // stays.
        db.insert(TABLE_LOGIN, null, values);
        db.close(); // Closing database connection
    }
     
    /**
     * Getting user data from database
     * */
    public UserForm getUserDetails(){
        String selectQuery = "SELECT  * FROM " + TABLE_LOGIN;
         
        SQLiteDatabase db = this.getReadableDatabase(); 
		Cursor cursor = db.rawQuery(selectQuery, null);
        
        // Move to first row
		cursor.moveToFirst();  
		UserForm userForm = new UserForm();
		// moveToFirst fails on an empty result, so this count check keeps the index reads off an
		// empty cursor. In that case a fresh UserForm with no setter called is returned, and when
		// there are several rows only the first is used.
		if(cursor.getCount() > 0){
            userForm.setFullname(cursor.getString(1));
            userForm.setUsername(cursor.getString(2));
            userForm.setUid(cursor.getString(3));  
            userForm.setEnroll(cursor.getString(4));
            userForm.setOperation(cursor.getString(5));
            userForm.setCreatedat(cursor.getString(6));
        }
		
		cursor.close();
		db.close();
         
        // return user
        return userForm;
    }
     
    /**
     * Getting number of rows in login table
     * */
    public int getRowCount() {
	    String countQuery = "SELECT  * FROM " + TABLE_LOGIN;
	    SQLiteDatabase db = this.getReadableDatabase(); 
		Cursor cursor = db.rawQuery(countQuery, null);
		// getCount over SELECT * gives the row count, read before the handles close;
		// UserFunctions.isUserLoggedIn treats any value above 0 as logged in.
		int rowCount = cursor.getCount();
		db.close();
        cursor.close();
				
		// return row count
	    return rowCount;
	}
    
    /**
     * Drop and recreate login table
     * */
    public void dropTableLogin() {
        SQLiteDatabase db = this.getWritableDatabase(); 
         
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        // Recreating through onCreate leaves an empty table with the same columns, so later
        // addUser calls still find the table.
        onCreate(db);
    }
    
    /**
     * Reset Tables
     * */
    public void resetTables(){
        // A delete with a null where clause removes every row but keeps the table, so the next
        // getRowCount returns 0.
        SQLiteDatabase db = this.getWritableDatabase(); 
        // Delete All Rows
        db.delete(TABLE_LOGIN, null, null);
        db.close();
    }
 
}
