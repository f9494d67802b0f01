/*
 * Shows the last stored push notification on its own screen. onCreate reads the title, message and
 * image URL from the private "Firebase_Notification" preferences and sets the image view to half
 * the screen height. It then loads the image through Glide, using the bundled logo on error, and
 * puts labels in front of the two texts. The activity only reads those preferences, so they must
 * already hold the notification's values when it opens.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.brivatro.o3p.decentpublic.R;

public class NotificationActivity extends AppCompatActivity {

    ImageView imageView_NotificationActivity;
    TextView textView_NotificationMessage,textView_NotificationTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        imageView_NotificationActivity =  (ImageView)findViewById(R.id.imageView_NotificationActivity);
        textView_NotificationMessage = (TextView)findViewById(R.id.textView_NotificationMessage);
        textView_NotificationTitle = (TextView)findViewById(R.id.textView_NotificationTitle);

        SharedPreferences shared_FireBaseMessage = getSharedPreferences("Firebase_Notification", Context.MODE_PRIVATE);


        WindowManager wm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // Only the height changes. For example, a 1080x1920 screen gives the image 960 pixels, and
        // the width stays as the layout defines it.
        imageView_NotificationActivity.getLayoutParams().height = height/2;


        // Glide shows the error drawable whenever the stored URL cannot be loaded into the view.
        Glide
                .with(getApplicationContext())
                .load(shared_FireBaseMessage.getString("imageUrl",null))
                .error(R.drawable.o3logo)
                .into(imageView_NotificationActivity);



        textView_NotificationMessage.setText("Message: ".concat(shared_FireBaseMessage.getString("message",null)));
        textView_NotificationTitle.setText("Title: ".concat(shared_FireBaseMessage.getString("title",null)));

    }
}
