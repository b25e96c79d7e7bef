/*
 * Stores downloaded season and profile image pairs in one SQLite table and reads them back by name
 * or by position. Each row holds a category name, a version number, two image byte arrays with
 * their names, and the total image count of the batch it came from. A private SQLiteOpenHelper
 * creates the table, and on upgrade or Reset it drops and recreates the table, discarding all
 * rows. The helper and the current database handle live in static fields, so every instance works
 * on the same connection, and InsertImages writes through whatever handle the last Open or query
 * call left there.
 */
package dorlevo.boysphotoeditor.Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataBaseCreation {
    /**
     * Shared by all instances; each constructor call replaces it, so the most recently built
     * instance decides which Context the helper uses.
     */
    public static DataBaseHelper dataBaseHelper;
    /**
     * Reassigned by Open and by every read method; InsertImages and Reset use whatever value it
     * holds at that moment.
     */
    public static SQLiteDatabase sqLiteDatabase;

    //database_name
    public static final String DATABASE_NAME = "SmartySeasonImages.db";

    //table_name
    public static final String TABLE_NAME = "SeasonImagesTable";

    //database version
    public static int DATABASE_VERSION=  1;

    //table_columns
    public static String VERSION_NO = "version_no";
    public static String IMAGE_CAT_NAME = "image_cat_name";
    public static String IMAGE_SEASON = "season_image";
    public static String IMAGE_SEASON_NAME = "image_season_name";
    public static String IMAGE_PROFILE = "profile_image";
    public static String IMAGE_PROFILE_NAME = "image_profile_name";
    public static  String IMAGES_SIZE = "stored_size";
    public static  String S_ID = "id";


    //create table
    public static final String CREATE_IMAGES_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + S_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + VERSION_NO + " INTEGER," + IMAGE_CAT_NAME + " TEXT," + IMAGE_SEASON + " BLOB NOT NULL, " +
            IMAGE_SEASON_NAME + " TEXT," + IMAGE_PROFILE + " BLOB NOT NULL, " + IMAGE_PROFILE_NAME + " TEXT," + IMAGES_SIZE + " INTEGER )";


    public static Context mContext;


    public DataBaseCreation(Context _context) {
        // mContext is static, so this assignment through this changes it for every instance.
        this.mContext = _context;
        dataBaseHelper = new DataBaseHelper(mContext);
    }


    public static void Reset(int old_version,int new_version) {
        System.out.println("@@@@@@@@@@ old_version " + old_version + " new_version " + new_version);
        // onUpgrade ignores both version numbers and always drops and recreates the table, so any
        // pair of values empties it. It runs on the handle last stored in sqLiteDatabase, so a
        // read or Open must have happened first.
        dataBaseHelper.onUpgrade(sqLiteDatabase, old_version, new_version);
    }

    public void Close() {
        // Closing the helper closes the shared database; later calls reopen it through
        // getReadableDatabase or getWritableDatabase.
        dataBaseHelper.close();
    }

    /**************Getting Profile NAME from Database*****************/
    public String ExistProfileName(String profile_img_name) {
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        Cursor ExistCursor;

        try {
            // Returns the stored name equal to the argument, so a match yields the argument
            // itself; callers compare the result with their input to test existence.
            ExistCursor = sqLiteDatabase.query(TABLE_NAME, null, IMAGE_PROFILE_NAME + "=?", new String[]{String.valueOf(profile_img_name)}, null, null, null);
            if (ExistCursor == null) {
                return "";
            } else {
                String profile_name;
                // With no matching row, moveToFirst leaves the cursor before the first row and
                // getString then throws; the outer catch turns that into an empty string.
                ExistCursor.moveToFirst();
                profile_name = ExistCursor.getString(ExistCursor.getColumnIndex(IMAGE_PROFILE_NAME));
                try {
                    ExistCursor.close();
                } catch (Exception e) {
                }
                return profile_name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /***************End Getting Profile Name from Database**************/


    /*********************Getting Season Name from Database*****************/
    public String ExistSeasonName(String season_img_name) {
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        Cursor ExistCursor;
        try {
            // Same lookup as ExistProfileName but against the season-name column; an absent name
            // likewise comes back as an empty string through the catch.
            ExistCursor = sqLiteDatabase.query(TABLE_NAME, null, IMAGE_SEASON_NAME + "=?", new String[]{String.valueOf(season_img_name)}, null, null, null);
            if (ExistCursor == null) {
                return "";
            } else {
                String season_name;
                ExistCursor.moveToFirst();
                season_name = ExistCursor.getString(ExistCursor.getColumnIndex(IMAGE_SEASON_NAME));
                try {
                    ExistCursor.close();
                } catch (Exception e) {
                }
                return season_name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /*********************End Getting Season Name from Database*****************/

    //table data inserted from here
    public void InsertImages(int version, String cate_name, byte[] season_arr, String season_img_name, byte[] profile_arr, String profile_img_name, int arr_size) {
        ContentValues values = new ContentValues();
        values.put(VERSION_NO, version);
        values.put(IMAGE_CAT_NAME, cate_name);
        values.put(IMAGE_SEASON, season_arr);
        values.put(IMAGE_SEASON_NAME, season_img_name);
        values.put(IMAGE_PROFILE, profile_arr);
        values.put(IMAGE_PROFILE_NAME, profile_img_name);
        values.put(IMAGES_SIZE, arr_size);
        // Writes through the shared handle without opening it, so Open must be called first to
        // make it writable; the return value of insert is not checked.
        sqLiteDatabase.insert(TABLE_NAME, null, values);
    }


    //database opened for writing from here
    public DataBaseCreation Open() {
        // Returns this so callers can chain Open() with the next call.
        sqLiteDatabase = dataBaseHelper.getWritableDatabase();
        return this;
    }

    /***************Getting Profile Images From Database******************/
    public byte[] RetrieveProfileImagesFromDB(String name) {
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        Cursor newCursor = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME + " where " + IMAGE_PROFILE_NAME + "=?", new String[]{String.valueOf(name)});
        // Only the first matching row is used; no match returns null rather than an empty array.
        if (newCursor.moveToFirst()) {
            byte[] profile = newCursor.getBlob(newCursor.getColumnIndex(IMAGE_PROFILE));
            newCursor.close();
            return profile;
        }
        newCursor.close();
        return null;

    }
    /*****************End Profile Image from Data Base********************************/


    /************** Getting Season Images from Database *****************/
    public byte[] RetrieveSeasonImagesFromDB(String name) {
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        Cursor newCursor = sqLiteDatabase.rawQuery("select * from "+TABLE_NAME +" where "+ IMAGE_SEASON_NAME + "=?", new String[]{String.valueOf(name)});
        // Same pattern as the profile lookup: the first match's season blob, or null when the name
        // is absent.
        if (newCursor.moveToFirst()) {
            byte[] season_image = newCursor.getBlob(newCursor.getColumnIndex(IMAGE_SEASON));
            newCursor.close();
            return season_image;
        }
        newCursor.close();
        return null;
    }

    /**************End Season Images from Data base  *****************/


    /***********************Getting All Season Image Names (column 4)*********************/
    public  ArrayList<String> SeasonImagesSize() {
        System.out.println("%%%%%%%%%% crs.getString(4)");
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        ArrayList<String> size_array = new ArrayList<String>();
        // Despite its name the method returns every row's season image name, one entry per row;
        // onPostExecute compares its length with the count of season URLs to decide whether the
        // table is complete.
        Cursor newCursor = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME + " ", null);
        if (newCursor.moveToFirst()) {
            do {
                System.out.println("%%%%%%%%%% crs.getString(4) : " + newCursor.getString(4));
                try {
                    // Index 4 is image_season_name per the column order in CREATE_IMAGES_TABLE.
                    // When getString fails, the catch advances the cursor and the loop condition
                    // advances it again, so one more row is skipped.
                    size_array.add(newCursor.getString(4));
                } catch (Exception e) {
                    newCursor.moveToNext();
                }
            }
            while (newCursor.moveToNext());
        }
        newCursor.close();
        return size_array;
    }

    /************** End Getting Season Image Names*******************/


    /**********************Deleting All Records from Database**************/
    public void deleteAllRecords(){
        try {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            // Removes every row but keeps the table; a SQLException is swallowed, so callers
            // cannot tell if it failed.
            db.execSQL("delete from "+ TABLE_NAME);
            System.out.println("@@@@@@@@@@ deleting all records");
        }catch (SQLException e){

        }
    }
    /**********************End & Deleting All Records **************/


    /*****************Delete data record from Database**************/
    public Integer deleteRecordData(String image_name){
        System.out.println("@@@@@@@@@@ deleteRecordData Image_Name "+image_name);
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        // Matches only the season-name column and returns the number of rows removed, which is 0
        // when the name is absent.
        return db.delete(TABLE_NAME ,IMAGE_SEASON_NAME + " = ?", new String[]{image_name});
    }
    /***************End Deleting Data Record from Database**************/


    /*************Getting Category Name from Database****************/
    public String getName() {
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        String name = null;
        try {
            // Reads only the first row of the table; an empty table gives null, and any exception
            // also gives null.
            Cursor newCursor = sqLiteDatabase.rawQuery("select * from "+ TABLE_NAME +" ", null);
            if (newCursor.moveToFirst()) {
                // Index 2 is image_cat_name; all rows of one download batch carry the same
                // category, so the first row stands for the batch.
                name = newCursor.getString(2);
                try {
                    System.out.println("@@@@@@@@@@ name cursor " + name);
                } catch (Exception e) {
                }
                return name;
            }
        } catch (Exception e) {
            return null;
        }
        return name;
    }
    /*************End Getting Category Name from Database****************/


    /***************Getting Images's Size from Database***************/
    public int getSize() {
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        int size = 0;
        try {
            Cursor newCursor = sqLiteDatabase.rawQuery("select * from "+ TABLE_NAME +" ", null);
            if (newCursor.moveToFirst()) {
                // Index 7 is stored_size, the total count written with each row of a batch; an
                // empty table or an error gives 0.
                size = newCursor.getInt(7);
                try {
                    System.out.println("@@@@@@@@@@ getSize cursor " + size);
                } catch (Exception e) {
                }

                return size;
            }

        } catch (Exception e) {
            return 0;
        }
        return size;
    }

    /*************** End Getting Images's Size from Database***************/




    /*************Getting Version No from Database*******************/
    public int getVersion() {
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        int version = 0;

        try {
            Cursor newCursor = sqLiteDatabase.rawQuery("select * from "+ TABLE_NAME +" ", null);
            if (newCursor.moveToFirst()) {
                // Index 1 is version_no. An empty table gives 0, which onPostExecute compares with
                // the server version, so a fresh install with a server version other than 0 always
                // takes the download path.
                version = newCursor.getInt(1);
                try {
                    System.out.println("@@@@@@@@@@ version cursor "+version);
                } catch (Exception e) {
                }
                return version;
            }

        } catch (Exception e) {
            return 0;
        }
        return version;
    }

    /************End Getting Version No*****************************/

    private static class DataBaseHelper extends SQLiteOpenHelper {
        public DataBaseHelper(Context context) {
            // DATABASE_VERSION stays 1, so SQLiteOpenHelper itself reaches onUpgrade only if that
            // constant changes; otherwise only Reset calls it.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_IMAGES_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping before onCreate is required because CREATE_IMAGES_TABLE has no IF NOT
            // EXISTS and would fail on an existing table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);

        }
    }
}
