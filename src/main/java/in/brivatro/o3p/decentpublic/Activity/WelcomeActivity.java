/*
 * Decides at launch between a one-time welcome screen and the login, using the first-launch flag
 * kept by PrefManager.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import in.brivatro.o3p.decentpublic.PrefManager;
import in.brivatro.o3p.decentpublic.R;

/**
 * Shown on the first launch only; later launches go straight to the login.
 */
public class WelcomeActivity extends AppCompatActivity {

    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        // Returning before setContentView means later launches never draw the welcome layout.
        if (!prefManager.isFirstTimeLaunch()) {
            openLogin();
            return;
        }
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.button_WelcomeActivity_Start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared only when the button is pressed, so leaving without pressing
                // it shows the welcome screen again on the next launch.
                prefManager.setFirstTimeLaunch(false);
                openLogin();
            }
        });
    }

    /**
     * finish() removes this activity, so Back from the login screen does not return here.
     */
    private void openLogin() {
        startActivity(new Intent(WelcomeActivity.this, TabsActivity.class));
        finish();
    }
}
