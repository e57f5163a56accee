/*
 * Crash screen: it reads the error text passed in the starting Intent, appends the app version and
 * device fields from Build, and shows the result. Three View-taking handlers then act on it:
 * restart returns to the splash screen in a fresh task, clearAppData calls FenvoVel.clearAppData
 * and relaunches the package's launch intent, and sendLog mails the built report when a
 * FirebaseAuth user is signed in.
 */
package com.fenvovel;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

public class CustomCrashActivity extends AppCompatActivity {

    TextView toolbarText;
    ImageButton toolbarNavigationButton;
    /**
     * Built once in onCreate and read again by sendLog, so sendLog relies on onCreate having run.
     */
    StringBuilder crashDetails;

    /**
     * The View argument is unused and only fits the click-handler signature; the activity finishes
     * before the launch intent is started.
     */
    public void clearAppData(View view){
        FenvoVel.clearAppData();
        this.finish();
        Intent launchAppIntent=getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(launchAppIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ThemeManager themeHelper=new ThemeManager(this);
        themeHelper.applyTheme();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_crash);
        toolbarText=findViewById(R.id.toolbartext);
        toolbarText.setText("Got Crashed!");
        toolbarNavigationButton=findViewById(R.id.toolbarNavigationButton);
        toolbarNavigationButton.setVisibility(View.VISIBLE);
        toolbarNavigationButton.setImageResource(R.drawable.ic_clear_black_24dp);
        toolbarNavigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        Bundle args = intent.getExtras();
        // The starting Intent must carry a String extra "errorDetails"; with no extras or no such
        // key this line throws, since neither the extras nor the string is checked.
        crashDetails =new StringBuilder(args.getString("errorDetails"));
        crashDetails.append("\n App version:1.4.2");
        crashDetails.append("\n Model:"+ Build.MODEL);
        crashDetails.append("\n Android SDK:"+Build.VERSION.SDK_INT);
        crashDetails.append("\n Brand :"+Build.BRAND);
        crashDetails.append("\n Manufacturer:"+Build.MANUFACTURER);
        TextView errorStack = findViewById(R.id.errorStack);
        errorStack.setText(crashDetails);
    }

    public void restart(View view){
        finish();
        Intent intent =new Intent(this,SplashScreenActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the existing task's activities before
        // SplashScreenActivity starts, so the app begins again from an empty stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public void sendLog(View view){
        Toast toast;
        // Sending needs FirebaseAuth to have a current user; otherwise the user is asked to
        // log in.
        if(FirebaseAuth.getInstance().getCurrentUser()!=null) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:developer@mail.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Logcat");
            intent.putExtra(Intent.EXTRA_TEXT, crashDetails.toString());
            intent.putExtra(Intent.EXTRA_CC, new String[]{FirebaseAuth.getInstance().getCurrentUser().getEmail()});
            // On success the method returns before reaching the toast; if starting the chooser
            // throws, the exception's message is toasted instead.
            try {
                startActivity(Intent.createChooser(intent, "select client"));
                return;
            } catch (Exception e) {
                toast=Toast.makeText(this,e.getLocalizedMessage(),Toast.LENGTH_SHORT);
            }
        }else{
            toast=Toast.makeText(getApplicationContext(),"You first have to logged in",Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
