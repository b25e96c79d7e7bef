/*
 * Stores photos as blobs in a local SQLite database with an images table searched by file name or
 * category name, plus a separate table of category names. The nested helper creates both tables on
 * first use and drops and recreates them on upgrade or Reset. The mDb field is shared: the query
 * methods reassign it to the readable database, while insertImage, insertString and Reset use
 * whatever it holds, so open() must run before them.
 */
package dorlevo.boysphotoeditor.Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper {
    private SQLiteDatabase mDb;
    private static final String IMAGES_TABLE = "ImagesTable";
    public static final String IMAGE_ID = "id";
    private static final String KEY_CNAME="cname";
    private static final String KEY_FNAME="fname";
    public static final String IMAGE = "image";

    private static final String DATABASE_NAME = "boys.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Column order is id, cname, fname, image, which is why column 0 of a select * is the row id.
     * The blob column rejects null.
     */
    private static final String CREATE_IMAGES_TABLE = 	"CREATE TABLE "+IMAGES_TABLE+" ("+IMAGE_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+KEY_CNAME+" TEXT,"+KEY_FNAME+" TEXT,"+IMAGE+" BLOB NOT NULL )";


    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {

            db.execSQL(CREATE_IMAGES_TABLE);
            // Creates the category table from the statement declared further down the outer class.
            db.execSQL(CATEGORY_NAME_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Drops both tables, losing every stored image and category, then rebuilds them empty;
            // the version numbers are not consulted.
            db.execSQL("DROP TABLE IF EXISTS "+IMAGES_TABLE);
            db.execSQL("DROP TABLE IF EXISTS "+CATEGORY_TABLE);
            onCreate(db);
        }
    }


    /**
     * Any SQLException, such as one from a table that does not exist, is swallowed, so the caller
     * gets no sign of failure.
     */
    private void DropTable(String DbTableName)
    {
        SQLiteDatabase db=mDbHelper.getWritableDatabase();

        StringBuilder builder = new StringBuilder();
        builder.append("drop table ").append(DbTableName);
        try {
            db.execSQL(builder.toString());
        } catch (SQLException e) {
        }
    }

    /**
     * Behaves like DropTable, with errors ignored in the same way.
     */
    public void DeleteSubTable(String DbTableName) // drop the given table
    {
        SQLiteDatabase db=mDbHelper.getWritableDatabase();

        StringBuilder builder = new StringBuilder();
        builder.append("drop table ").append(DbTableName);
        try {
            db.execSQL(builder.toString());
        } catch (SQLException e) {
        }
    }

    /**
     * Returns the fname of the first matching row, which equals the argument, so a non-empty
     * result means a match. With no match, getString on the cursor left before the first row
     * throws, and the catch returns an empty string.
     */
    public String Exist(String fname) // check exist
    {

        String idexists ="";
        mDb=mDbHelper.getReadableDatabase();
        Cursor c;
        try
        {
            c=mDb.query(IMAGES_TABLE, null, KEY_FNAME + "=?",new String[] { String.valueOf(fname)}, null, null, null);
            if(c==null)
                return "";
            if(c!=null)
            {
                c.moveToFirst();

                int fnameIndex=c.getColumnIndex(KEY_FNAME);
                idexists=c.getString(fnameIndex);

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



    private final Context mContext;
    private DatabaseHelper mDbHelper;
    private static final String CATEGORY_NAME_TABLE = "CREATE TABLE CatrgotyTable(id_no INTEGER PRIMARY KEY AUTOINCREMENT, cat_name TEXT )";
    private static final String CATEGORY_TABLE = "CatrgotyTable";
    public static final String CAT_ID="id_no";
    public static final String CAT_NAME="cat_name";




    public void Reset()
    {
        // Passes mDb rather than opening the database, so open() or a query method must have run
        // first.
        mDbHelper.onUpgrade(this.mDb, 1, 1);
    }

    /**
     * Only the blob of the first row whose cname matches is returned, or null when the category
     * has no rows.
     */
    public byte[] getAllImageincategory(String string) {

        mDb= mDbHelper.getReadableDatabase();


        Cursor c=mDb.rawQuery("select * from "+ IMAGES_TABLE+" where cname=?", new String[] { String.valueOf(string) });
        if(c.moveToFirst()){
            byte[] question=c.getBlob(c.getColumnIndex(IMAGE));
            c.close();
            System.out.println("######## question "+question);
            return question;
        }
        c.close();
        return null;
    }

    public ArrayList<String> getcatnames(String cname) {
        mDb= mDbHelper.getReadableDatabase();
        ArrayList<String> questions_array=new ArrayList<String>();
        Cursor c=mDb.rawQuery("select * from "+ IMAGES_TABLE+" where cname=?", new String[] { String.valueOf(cname) });
        if(c.moveToFirst()){
            do{

                // Column 0 is id, so the list holds row ids as strings, one per image in the
                // category, and is empty when none match.
                questions_array.add(c.getString(0));
                System.out.println(	"@@@@@@@ catageory name is : "+questions_array);


            }while(c.moveToNext());
        }
        c.close();

        return questions_array;
    }

    public void close()
    {
        mDbHelper.close();
    }

    public void insertImage(byte[] image,String fname ,String cname) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_CNAME, cname);
        cv.put(KEY_FNAME, fname);
        cv.put(IMAGE,image);
        // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected, for example
        // a null image under the NOT NULL column.
        mDb.insert(IMAGES_TABLE, null, cv);
    }

    public DBHelper(Context context)
    {
        this.mContext=context;
        mDbHelper = new DatabaseHelper(mContext);
    }

    public DBHelper open()
    {
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }



    public byte[] retreiveImageFromDB(String message,int i) {
        mDb= mDbHelper.getReadableDatabase();


        // The searched name is the prefix followed by the number; for example message "img" and i
        // 4 search fname "img4".
        Cursor c=mDb.rawQuery("select * from "+ IMAGES_TABLE+" where fname=?", new String[] { message + i });
        if(c.moveToFirst()){
            byte[] image=c.getBlob(c.getColumnIndex(IMAGE));
            c.close();
            return image;
        }
        c.close();
        return null;
    }

    public byte[] retreiveImageFromDB1(String name) {
        mDb= mDbHelper.getReadableDatabase();


        Cursor c=mDb.rawQuery("select * from "+ IMAGES_TABLE+" where fname=?", new String[] { String.valueOf(name) });
        if(c.moveToFirst()){
            byte[] image=c.getBlob(c.getColumnIndex(IMAGE));
            c.close();
            return image;
        }
        c.close();
        return null;
    }


    public void insertString(String ans) {
        ContentValues cv = new ContentValues();
        cv.put(CAT_NAME, ans);

        // Like insertImage, this writes through the shared mDb, so open() must come first.
        mDb.insert(CATEGORY_TABLE, null, cv);
    }

    public ArrayList<String> retriveCategoryNmae() {
        ArrayList<String> cat_names=new ArrayList<String>();
        mDb= mDbHelper.getReadableDatabase();


        // Reads only the cat_name column; an empty table yields an empty list.
        Cursor c=mDb.rawQuery("select "+CAT_NAME+" from "+ CATEGORY_TABLE,null);

        if(c.moveToFirst())
        {
            do{

                cat_names.add(c.getString(0));

            }while(c.moveToNext());
        }
        c.close();
        return cat_names;

    }
}
