/*
 * Keeps small image blobs in a separate SQLite database file, in one table of id, category name,
 * image name and blob. Its methods add rows, look them up by name or category, list names, delete
 * by name and reset the table. The handle, helper and context are static, so every instance and
 * the static Reset share them, and the latest constructor or open call decides which ones are
 * used. InsertImages and Reset rely on the shared handle, so Open or a query method must run
 * before them.
 */
package dorlevo.boysphotoeditor.Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DB_for_Small_Images {

    /**
     * Reassigned by the open, drop and query methods; deleteRecordData uses a local handle
     * instead.
     */
    public static SQLiteDatabase sqLiteDatabase;
    public static final String TABLE_NAME = "SmallImagesTable";
    public static String S_ID = "id";
    public static String IMAGE_CAT_NAME="image_cat_name";
    public static String IMAGE_NAME="image_name";
    public static String IMAGE_BLOB="image";

    public static final String DATABASE_NAME = "SmartySmallImages.db";
    public static int DATABASE_VERSION = 1;
    public static Context mContext = null;
    public static DataBaseHelper dataBaseHelper;

    public static final String CREATE_IMAGES_TABLE = 	"CREATE TABLE "+TABLE_NAME+" ("+S_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+IMAGE_CAT_NAME+" TEXT,"+IMAGE_NAME+" TEXT,"+IMAGE_BLOB+" BLOB NOT NULL )";


    private static class DataBaseHelper extends SQLiteOpenHelper
    {
        public DataBaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {

            db.execSQL(CREATE_IMAGES_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
            onCreate(db);
        }
    }


    /**
     * Static, so it runs on the last constructed helper and the last stored handle, which stay
     * null until the constructor and Open or a query have run. The versions are only printed and
     * passed on, since onUpgrade always drops and recreates the table.
     */
    public static void Reset(int old_version,int new_version)
    {
        System.out.println("@@@@@@@@@@ old_version " + old_version + " new_version " + new_version);
        dataBaseHelper.onUpgrade(sqLiteDatabase,old_version,new_version);
    }




    public void Close()
    {
        dataBaseHelper.close();
    }

    public DB_for_Small_Images(Context context)
    {
        mContext = context;
        // Replaces the helper shared by all instances, so calls made through an earlier instance
        // use this new helper afterwards.
        dataBaseHelper = new DataBaseHelper(mContext);
    }



    /**
     * Failures such as a missing table are caught and ignored.
     */
    public void DeleteSubTableSmall(String DbTableName) // drop the given table
    {
        sqLiteDatabase = dataBaseHelper.getWritableDatabase();

        StringBuilder builder = new StringBuilder();
        builder.append("drop table ").append(DbTableName);
        try {
            sqLiteDatabase.execSQL(builder.toString());
        } catch (SQLException e) {
        }
    }



    /**
     * Returns the stored name of the first match, which equals the argument. When nothing matches,
     * reading the unpositioned cursor throws, and the catch returns an empty string.
     */
    public String ExistSmallImageName(String iamge_name) // check exist
    {

        String idexists ="";
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        Cursor c;
        try
        {
            c = sqLiteDatabase.query(TABLE_NAME, null, IMAGE_NAME + "=?",new String[] { String.valueOf(iamge_name)}, null, null, null);
            if(c==null)
                return "";
            if(c!=null)
            {
                c.moveToFirst();

                int fname=c.getColumnIndex(IMAGE_NAME);
                idexists=c.getString(fname);

            }

        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        try{
            c.close();
        }catch(Exception e){ }

        return idexists;
    }

    public ArrayList<String> GetCatNames(String cname) {
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        ArrayList<String> questions_array=new ArrayList<String>();
        Cursor c = sqLiteDatabase.rawQuery("select * from "+ TABLE_NAME+" where image_cat_name=?", new String[] { String.valueOf(cname) });
        if(c.moveToFirst()){
            do{

                // Column 0 is the id column, so this collects row ids as strings, one per image in
                // the category.
                questions_array.add(c.getString(0));
                System.out.println(	"@@@@@@@ catageory name is : "+questions_array);


            }while(c.moveToNext());
        }
        c.close();
        return questions_array;
    }



    public void InsertImages(String imageCatName,String image_name,byte[] image_blob) {
        ContentValues cv = new ContentValues();
        cv.put(IMAGE_CAT_NAME, imageCatName);
        cv.put(IMAGE_NAME, image_name);
        cv.put(IMAGE_BLOB,image_blob);
        // A rejected row, such as one with a null blob, makes insert return -1 instead of
        // throwing.
        sqLiteDatabase.insert(TABLE_NAME, null, cv);
    }

    public DB_for_Small_Images Open()
    {
        sqLiteDatabase = dataBaseHelper.getWritableDatabase();
        return this;
    }

    public byte[] RetrieveSmartySmallImagesFromDB(String image_name) {
        sqLiteDatabase= dataBaseHelper.getReadableDatabase();


        // SQLite matches column names case-insensitively, so IMAGE_NAME here refers to the
        // image_name column.
        Cursor c = sqLiteDatabase.rawQuery("select * from "+ TABLE_NAME+" where IMAGE_NAME=?", new String[] { String.valueOf(image_name) });
        if(c.moveToFirst()){
            byte[] image=c.getBlob(c.getColumnIndex(IMAGE_BLOB));
            c.close();
            return image;
        }
        c.close();
        return null;
    }

    /**
     * Collects the image name of every row. If reading a row throws, the catch advances the cursor
     * once and the loop condition advances it again, so the next row is passed over.
     */
    public ArrayList<String> SeasonImagesSize() {
        System.out.println("%%%%%%%%%% crs.getString(4)");
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        Cursor c = sqLiteDatabase.rawQuery("select * from "+ TABLE_NAME+" ",null);
        ArrayList<String> season_sizes=new ArrayList<String>();
        if(c.moveToFirst()){
            do{

                System.out.println("%%%%%%%%%% crs.getString(4) : " + c.getString(c.getColumnIndex(IMAGE_NAME)));
                try{
                    season_sizes.add(c.getString(c.getColumnIndex(IMAGE_NAME)));
                } catch(Exception e){
                    c.moveToNext();
                }

            }while(c.moveToNext());
        }
        c.close();
        return season_sizes;
    }



    public Integer deleteRecordData(String Image_Name) {
        Integer imageDelete = 0;
        System.out.println("@@@@@@@@@@ deleteRecordData Image_Name " + Image_Name);

        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        // delete returns the number of rows removed, so 0 means no image had that name, and all
        // rows sharing the name are removed together.
        imageDelete = db.delete(TABLE_NAME, IMAGE_NAME + " = ?", new String[]{Image_Name});

        return imageDelete;
    }


    public String getName()
    {
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();

        Cursor crs = null;
        String name = null;

        try {
                crs =  sqLiteDatabase.rawQuery("select * from " + TABLE_NAME + " ", null);
            if(!crs.moveToFirst()){
                return null;
            }
            // Column 2 is image_name in the table's column order, so this returns the first row's
            // image name. The result is null when the table is empty or the query fails.
            name = crs.getString(2);
        }catch(Exception e){
            return null;
        }
        try {
            System.out.println("@@@@@@@@@@ name cursor " + name);
        }catch(Exception e){
        }
        return name;
    }
}
