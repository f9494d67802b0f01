/*
 * Checks a one-time code typed by the user against the one passed in the launching intent. On a
 * match it opens ChangePasswordActivity and passes the mobile number on. The expected code and
 * number come only from the "OTP" and "MobileNumber" extras read in onCreate. Each click compares
 * against those stored fields, so a wrong entry only shows a toast and the user can try again.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import in.brivatro.o3p.decentpublic.R;

public class OTP_Activity extends AppCompatActivity {


    String mOTP,ET_OTP,MobileNumber;
    Button button_SubmitOTP;
    EditText et_otp;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_);

        mOTP = getIntent().getStringExtra("OTP");

        MobileNumber = getIntent().getStringExtra("MobileNumber");

        Toast.makeText(getApplicationContext(),mOTP,Toast.LENGTH_SHORT).show();

        button_SubmitOTP = (Button)findViewById(R.id.button_SubmitOTP);
        et_otp = (EditText) findViewById(R.id.editText_otp_usernumber);

        button_SubmitOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ET_OTP = et_otp.getText().toString();
                Toast.makeText(getApplicationContext(),ET_OTP,Toast.LENGTH_SHORT).show();

                // The comparison is exact and case-sensitive with no trimming, so a stray space in
                // the field counts as a mismatch.
                if (mOTP.equals(ET_OTP))
                {
                    Intent i = new Intent(OTP_Activity.this, ChangePasswordActivity.class);
                    i.putExtra("MobileNumber",MobileNumber);
                    startActivity(i);
                }
                else {
                    Toast.makeText(getApplicationContext(),"Wrong OTP",Toast.LENGTH_SHORT).show();
                }


            }
        });
    }
}
