/*
 * Keeps one SQLite table of student details in the O3_Database database at version 1, with column
 * names taken from TableData.TableInfo. onCreate runs the create statement the first time the
 * database is opened, and onUpgrade does nothing. Each helper takes a DatabaseOperations instance
 * and opens that instance's database: putStudentData inserts one row, getStudentData returns a
 * cursor over every row, and TruncateTable deletes all rows but keeps the table.
 */
package in.brivatro.o3p.decentpublic.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import in.brivatro.o3p.decentpublic.Database.TableData.TableInfo;

public class DatabaseOperations extends SQLiteOpenHelper {

    public static final int database_version = 1;
    public String CREATE_STUDENT_INFO_QUERY = " CREATE TABLE IF NOT EXISTS "+TableInfo.Student_TABLE_NAME+" ( "+TableInfo.Student_Name+" TEXT NOT NULL , "+TableInfo.Student_Class+" TEXT "+" NOT NULL , "+TableInfo.Student_Image+" Text "+ " NOT NULL , "+TableInfo.Student_ADMID+" INTEGER NOT NULL , "+TableInfo.SessionId+" TEXT NOT NULL , "+TableInfo.Prefix+" TEXT NOT NULL , "+TableInfo.Student_SectionID+" INTEGER NOT NULL , "+TableInfo.Student_ClassID+" INTEGER NOT NULL  ,"+TableInfo.IsTransport+" BOOLEAN NOT NULL  ); ";

    public DatabaseOperations(Context context) {
        // Building the helper does not open the file; that waits for the first getReadableDatabase
        // or getWritableDatabase call.
        super(context, TableInfo.DATABASE_NAME, null, database_version);
        Log.d("database operations","database created successfully");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_STUDENT_INFO_QUERY);
        Log.d("database operations","Student table created successfully");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public Cursor getStudentData(DatabaseOperations dbo){
        SQLiteDatabase db=dbo.getReadableDatabase();
        String []columns={TableInfo.Student_Name,TableInfo.Student_Class,TableInfo.Student_Image,TableInfo.Student_ADMID,TableInfo.SessionId,TableInfo.Student_SectionID,TableInfo.Student_ClassID,TableInfo.IsTransport,TableInfo.Prefix};
        // With no selection or ordering, every row comes back in storage order; the caller owns
        // the cursor and must close it.
        Cursor cursor=db.query(TableInfo.Student_TABLE_NAME,columns,null,null,null,null,null);
        return  cursor;
    }

    public void putStudentData(DatabaseOperations dbo,String Student_Name,String Student_Class,String Student_Image,int Student_ADMID,int Student_SectionID,int Student_ClassID,String SessionId,boolean IsTransport,String Prefix){
        SQLiteDatabase db;
        ContentValues cv=new ContentValues();
        db=dbo.getWritableDatabase();
        cv.put(TableInfo.Student_Name,Student_Name);
        cv.put(TableInfo.Student_Class,Student_Class);
        cv.put(TableInfo.Student_Image,Student_Image);
        cv.put(TableInfo.Student_ADMID,Student_ADMID);
        cv.put(TableInfo.SessionId,SessionId);
        cv.put(TableInfo.Student_SectionID,Student_SectionID);
        cv.put(TableInfo.Student_ClassID,Student_ClassID);
        // SQLite keeps the boolean as the integer 1 or 0.
        cv.put(TableInfo.IsTransport,IsTransport);
        cv.put(TableInfo.Prefix,Prefix);
        // insert signals a rejected row, such as a null string in a NOT NULL column, by returning
        // -1 instead of throwing.
        db.insert(TableInfo.Student_TABLE_NAME,null,cv);
    }

    public void TruncateTable(DatabaseOperations dp){
        SQLiteDatabase sqLiteDatabase=dp.getWritableDatabase();
        // With no WHERE clause, every row goes but the table's schema stays.
        sqLiteDatabase.execSQL("delete from "+TableInfo.Student_TABLE_NAME);
    }
}
