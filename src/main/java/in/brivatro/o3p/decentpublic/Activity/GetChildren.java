/*
 * Decides which child the app works with, using the student rows in the local database. With
 * exactly one row it saves that child's details to the "Student_Details" preferences and opens
 * MainActivity at once. With more rows it lists them in a grid and saves whichever child is tapped
 * before opening MainActivity. Both paths finish this activity, and with no rows the grid is
 * simply empty.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import in.brivatro.o3p.decentpublic.Adapters_and_View.GetChildernAdapter;
import in.brivatro.o3p.decentpublic.Database.DatabaseOperations;
import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.R;

import java.util.ArrayList;

public class GetChildren extends AppCompatActivity {

    GridView listView_getChild_childList;

    ArrayList<ListData> ChildrenList = new ArrayList<>();

    String Parent_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_children);

        // Read from the login preferences, null if missing; it is not used again in this activity.
        Parent_mobile = getApplicationContext().getSharedPreferences("LoginDetailsPrefs", Context.MODE_PRIVATE).getString("Parent_Mobile",null);

        listView_getChild_childList = (GridView)findViewById(R.id.listView_getChild_childList);

        DatabaseOperations dbo = new DatabaseOperations(getApplicationContext());

        Cursor cursor = dbo.getStudentData(dbo);
        // The cursor is positioned on the first row before the count decides between the picker
        // and skipping it.
        cursor.moveToFirst();
        if (cursor.getCount()>1){
            do{
                ListData l = new ListData();

                // Expected column order: 0 name, 1 class, 2 image, 3 ADMId, 4 session, 5 section,
                // 6 class id, 7 transport as 1 or 0, 8 prefix.
                l.setName(cursor.getString(0));
                l.set_Class(cursor.getString(1));
                l.setImageUrl(cursor.getString(2));
                Log.e("setImageUrl", cursor.getString(2));
                l.setADMId(cursor.getInt(3));
                l.setSessionID(cursor.getString(4));
                l.setSectionID(cursor.getInt(5));
                l.setClassId(cursor.getInt(6));
                // SQLite stores the boolean as 1 or 0.
                l.setTransport(cursor.getInt(7) == 1);
                l.setPrefix(cursor.getString(8));

                ChildrenList.add(l);
            }while (cursor.moveToNext());
        }else if (cursor.getCount()==1){
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("Student_Details", Context.MODE_PRIVATE).edit();
            editor.putString("Student_Name", cursor.getString(0));
            editor.putString("Student_Class", cursor.getString(1));
            editor.putString("Student_Image", cursor.getString(2));
            editor.putInt("ADMID", cursor.getInt(3));
            editor.putInt("ClassId", cursor.getInt(6));
            editor.putInt("SectionId", cursor.getInt(5));
            editor.putString("SesId", cursor.getString(4));
            editor.putString("Prefix", cursor.getString(8));
            editor.putBoolean("isTransport",cursor.getInt(7) == 1);
            editor.apply();

            startActivity(new Intent(GetChildren.this, MainActivity.class));
            // finish() does not end onCreate, so the cursor close and adapter setup below still
            // run, with an empty list.
            finish();
        }
        // All values are copied into ListData objects or preferences by now, so nothing reads the
        // cursor after this.
        cursor.close();
        dbo.close();

        // Grid positions index ChildrenList directly, so the click handler's position matches the
        // list built above.
        listView_getChild_childList.setAdapter(new GetChildernAdapter(getApplicationContext(), ChildrenList));
        listView_getChild_childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor =getApplicationContext().getSharedPreferences("Student_Details", Context.MODE_PRIVATE).edit();
                editor.putString("Student_Name", ChildrenList.get(position).getName());
                editor.putString("Student_Class", ChildrenList.get(position).get_Class());
                editor.putString("Student_Image", ChildrenList.get(position).getImageUrl());
                editor.putInt("ADMID", ChildrenList.get(position).getADMId());
                editor.putInt("ClassId", ChildrenList.get(position).getClassId());
                editor.putInt("SectionId", ChildrenList.get(position).getSectionID());
                editor.putString("SesId", ChildrenList.get(position).getSessionID());
                editor.putString("Prefix",ChildrenList.get(position).getPrefix());

                //Dummy
                editor.putInt("BusId", 1);
                editor.putString("BusName", "Bus No.1");
                editor.putBoolean("isTransport", ChildrenList.get(position).isTransport());
                // apply() saves in the background but updates the in-memory preferences at once,
                // so MainActivity reads the new values.
                editor.apply();

                Intent mainActivity= new Intent(GetChildren.this, MainActivity.class);
                startActivity(mainActivity);
                finish();
            }
        });
    }
}
