/*
 * Hosts the dashboard: a toolbar with a drawer toggle, a drawer list of screens and a fragment
 * container. A fresh start puts HomeFragment in R.id.container. A drawer pick then swaps fragments
 * through showFragment, opens AboutDeveloper as an activity, or logs out. Items are matched by the
 * text of their title, so the entries in R.array.drawer_titles must read exactly as compared here;
 * a title not listed only closes the drawer.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import in.brivatro.o3p.decentpublic.Adapters_and_View.NavigationDrawerAdapter;
import in.brivatro.o3p.decentpublic.Database.DatabaseOperations;
import in.brivatro.o3p.decentpublic.Fragments.AcademicCalendar;
import in.brivatro.o3p.decentpublic.Fragments.ChangePasswordFragment;
import in.brivatro.o3p.decentpublic.Fragments.HomeFragment;
import in.brivatro.o3p.decentpublic.Fragments.NewsFragment;
import in.brivatro.o3p.decentpublic.Fragments.ParentFeedback;
import in.brivatro.o3p.decentpublic.Fragments.TeacherMessagesFragment;
import in.brivatro.o3p.decentpublic.R;

/**
 * The dashboard: HomeFragment's tiles in R.id.container and a drawer of the other screens.
 */
public class MainActivity extends AppCompatActivity {

    DrawerLayout drawerLayout;
    ListView listView_MainActivity_Drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout_MainActivity);
        // Calling syncState after adding the listener makes the toolbar icon match the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Final so the click handler can read it. A click's position indexes this array because
        // the adapter is built from the same array.
        final String[] drawerTitles = getResources().getStringArray(R.array.drawer_titles);
        listView_MainActivity_Drawer = (ListView) findViewById(R.id.listView_MainActivity_Drawer);
        listView_MainActivity_Drawer.setAdapter(new NavigationDrawerAdapter(drawerTitles, this));
        listView_MainActivity_Drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                String title = drawerTitles[position];
                // The comparison is exact and case-sensitive against the resource text, so a title
                // that differs in any character does nothing.
                if (title.equals("Home")) {
                    showFragment(new HomeFragment());
                } else if (title.equals("Calendar")) {
                    showFragment(new AcademicCalendar());
                } else if (title.equals("Parent Feedback")) {
                    showFragment(new ParentFeedback());
                } else if (title.equals("Change Password")) {
                    showFragment(new ChangePasswordFragment());
                } else if (title.equals("News and Events")) {
                    showFragment(new NewsFragment());
                } else if (title.equals("Teacher Messages")) {
                    showFragment(new TeacherMessagesFragment());
                } else if (title.equals("About Developer")) {
                    startActivity(new Intent(MainActivity.this, AboutDeveloper.class));
                } else if (title.equals("Log out")) {
                    logOut();
                }
            }
        });

        // On recreation the fragment manager restores the fragment that was showing, and replacing
        // it here would throw that screen away in favour of HomeFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }
    }

    /**
     * Each swap goes on the back stack under one shared name. Back therefore returns to the screen
     * shown before, down to the first HomeFragment, which was added without a back-stack entry.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack("fragback")
                .commit();
    }

    /**
     * Forgets the login as SplashScreen does when the session changes, then opens the login.
     */
    private void logOut() {
        DatabaseOperations DOP = new DatabaseOperations(getBaseContext());
        DOP.TruncateTable(DOP);
        DOP.close();
        // apply() writes to disk in the background, but the in-memory values are already empty by
        // the time TabsActivity starts.
        getSharedPreferences("Student_Details", Context.MODE_PRIVATE).edit().clear().apply();
        getSharedPreferences("LoginDetailsPrefs", Context.MODE_PRIVATE).edit().clear().apply();
        startActivity(new Intent(MainActivity.this, TabsActivity.class));
        // finish() removes the dashboard from the task, so Back from the login screen does not
        // return to it.
        finish();
    }
}
