/*
 * Holds the database name, the student table's name and its column names as string constants, so
 * the create statement, query and insert in DatabaseOperations all use the same names.
 */
package in.brivatro.o3p.decentpublic.Database;

import android.provider.BaseColumns;

public class TableData {

    /**
     * The BaseColumns names _ID and _COUNT are inherited, though the create statement defines
     * neither column.
     */
    public static abstract class TableInfo implements BaseColumns {

        public static final String Student_Name="Student_Name";
        public static final String Student_Image="Student_Image";
        public static final String Student_Class="Student_Class";
        public static final String SessionId="SessionId";
        public static final String Prefix="Prefix";
        public static final String Student_ClassID="Student_ClassID";
        public static final String Student_SectionID="Student_SectionID";
        public static final String Student_ADMID="Student_ADMID";
        public static final String IsTransport="IsTransport";
        public static final String Student_TABLE_NAME="Student_Details";
        public static final String DATABASE_NAME="O3_Database";
    }
}
