/*
 * Scoreboard screen: it takes a TestResult from the starting Intent and shows the score as marks
 * out of the number of responses, the time taken, a face image and a remark picked from the
 * whole-number percentage, and that percentage. A banner ad is added to the layout in onCreate and
 * released in onDestroy.
 */
package com.fenvovel;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class ScoreActivity extends AppCompatActivity {

    TextView toolbarText;
    ImageButton navigationButton;
    TextView scoreText;
    ImageView performanceImage;
    TextView performanceText;
    TextView percentageText;
    TextView timeTakenText;
    /**
     * Created in onCreate and used again in onDestroy to release the ads.
     */
    AdInserter bannerController;

    private Drawable selectPerformanceImage(int marks, int size) {
        Drawable result;
        float percentage = calculatePercentage(marks, size);
        // Bands: under 50 shows sad, 50 to 79 confused, 80 and above smiling; the percentage is
        // always whole, so no value falls between 79 and 80.
        if(percentage<50){
            result = getResources().getDrawable(R.drawable.sad);
        }else if(percentage>=50 && percentage<80){
            result = getResources().getDrawable(R.drawable.confused);
        }else{
            result = getResources().getDrawable(R.drawable.smiling);
        }
        return result;
    }


    private float calculatePercentage(int marks, int size) {
        // The multiply and divide run in int before widening to float, so the result is truncated:
        // 7 of 9 gives 700/9 = 77, returned as 77.0. A size of 0 throws ArithmeticException.
        return (marks * 100) / size;
    }

    private String getRemark(int marks, int size) {
        String result;
        float percentage = calculatePercentage(marks, size);
        // Remark bands are under 50, 50 to 79, 80 to 94, and 95 or more; the last branch also
        // covers 100.
        if(percentage<50){
            result = "You need to work a lot";
        }else if(percentage>=50 && percentage<80){
            result = "Good but read more";
        }else if(percentage>=80 && percentage<95){
            result = "Very good";
        }else {
            result = "Fantasic!";
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager themeHelper=new ThemeManager(this);
        themeHelper.applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        bannerController =new AdInserter(this);
        bannerController.addBannerAd(findViewById(R.id.coordinatorLayout));
        Intent intent = getIntent();
        // The Intent must carry a Serializable "TestResult" extra; getMarks returns a String that
        // must parse as an int, or Integer.parseInt throws NumberFormatException.
        final TestResult testResult = (TestResult) intent.getSerializableExtra("TestResult");
        toolbarText=findViewById(R.id.toolbartext);
        toolbarText.setText("Scoreboard");
        navigationButton=findViewById(R.id.toolbarNavigationButton);
        navigationButton.setVisibility(View.VISIBLE);
        navigationButton.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        scoreText=findViewById(R.id.scoreTextView);
        scoreText.setText("You scored "+testResult.getMarks()+"/"+testResult.getUserResponse().size());
        performanceImage=findViewById(R.id.performanceImage);
        // Glide loads the chosen drawable into the image with a 200 ms cross-fade.
        Glide.with(this).load(selectPerformanceImage(Integer.parseInt(testResult.getMarks()),testResult.getUserResponse().size())).transition(DrawableTransitionOptions.withCrossFade(200)).into(performanceImage);
        timeTakenText=findViewById(R.id.timeTakenTextView);
        timeTakenText.setText("Time taken: "+testResult.getSecTaken()+" secs");
        performanceText=findViewById(R.id.performanceTextView);
        performanceText.setText("Remark: "+getRemark(Integer.parseInt(testResult.getMarks()),testResult.getUserResponse().size()));
        percentageText=findViewById(R.id.percentageTextView);
        // The float is concatenated as is, so 7 of 9 reads "77.0%".
        percentageText.setText("Your correct percentage is "+calculatePercentage(Integer.parseInt(testResult.getMarks()),testResult.getUserResponse().size())+"%");

    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onDestroy() {
        bannerController.destroyAds();
        super.onDestroy();
    }
}
