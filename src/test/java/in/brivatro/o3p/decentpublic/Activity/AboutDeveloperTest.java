/*
 * Checks that the about screen opened from the drawer shows every field of the associate row
 * inserted into the test database, with surrounding spaces removed.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.TestSchool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutDeveloperTest {

    @Test
    public void showsTheAssociatesDetailsFromTheServer() throws Exception {
        TestSchool.open();
        // The name and mobile values carry extra spaces, and the assertion below expects them
        // trimmed.
        TestSchool.exec("INSERT INTO Associate (AsName, Address, Mobile, Website) VALUES (?, ?, ?, ?)",
                " Asha Rao ", "12 Park Road, Pune", "9123456780 ", "www.example.com");
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ListView) main.findViewById(R.id.listView_MainActivity_Drawer)).performItemClick(null, 6, 6);
        Intent intent = shadowOf(main).getNextStartedActivity();

        AboutDeveloper about = Robolectric.buildActivity(AboutDeveloper.class, intent).setup().get();
        // The texts are collected only after TestSchool.settle(), the step these tests take after
        // any screen starts loading from the server.
        TestSchool.settle();

        List<String> shown = TestSchool.texts(about);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Asha Rao", "www.example.com", "9123456780", "12 Park Road, Pune")));
    }
}
