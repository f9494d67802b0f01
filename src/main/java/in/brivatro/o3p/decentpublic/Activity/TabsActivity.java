/*
 * Shows the login screen by placing LoginFragment over the whole content area, with no layout of
 * its own.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.brivatro.o3p.decentpublic.Fragments.LoginFragment;

/**
 * The login screen: hosts LoginFragment, which runs the login itself.
 */
public class TabsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start. After recreation the fragment manager restores LoginFragment
        // itself, and a new one would replace it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new LoginFragment()).commit();
        }
    }
}
