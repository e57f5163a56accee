/*
 * Shows the splash layout for 1500 ms, then opens MainActivity if FirebaseAuth has a signed-in
 * user and SigninActivity otherwise, finishing itself in both cases.
 */
package com.fenvovel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //Applying theme
        new ThemeManager(this).applyTheme();

        // ThemeManager applies its theme before super.onCreate so the layout inflates with it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // The Handler is created on the main thread and runs the check there. finish after each
        // start keeps the splash out of the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //Open according to auth state of user
                if(FirebaseAuth.getInstance().getCurrentUser()!=null){
                    startActivity(new Intent(SplashScreenActivity.this,MainActivity.class));
                    finish();
                }else {
                    startActivity(new Intent(SplashScreenActivity.this, SigninActivity.class));
                    finish();
                }
            }
        },1500);
    }
}
