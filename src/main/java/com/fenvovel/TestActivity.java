/*
 * Runs one timed test from a Test passed in the intent. A ViewPager shows one QuestionFragment per
 * question and a CountDownTimer counts down the limit. Submitting scores the answers, writes a
 * TestResult, reveals the answers and opens ScoreActivity. The isTestAlreadyGiven extra switches
 * to review mode, where saved responses are preloaded, the timer label shows the time taken and
 * only the retest button is visible. The flags submitted, alreadyGiven and timedOut steer submit
 * validation, back-press confirmation and the score menu.
 */
package com.fenvovel;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdError;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TestActivity extends AppCompatActivity {

    /**
     * Read from the intent in onCreate before the adapter is built. The adapter's field
     * initializer reads this test's stored result, so that order is required.
     */
    Test test;

    /**
     * Set only after the result write succeeds. Together with alreadyGiven and timedOut, it lets
     * back exit without the confirm dialog.
     */
    public boolean submitted=false;
    /**
     * Comes from the isTestAlreadyGiven extra and becomes true after a successful submit. It also
     * picks which floating button the Snackbar anchors to.
     */
    public boolean alreadyGiven=false;
    /**
     * Set by the timer's onFinish so that submitTest skips the all-answered check and saves
     * whatever was chosen.
     */
    boolean timedOut=false;


    ContentLoadingProgressBar toolbarProgressBar;
    BottomAppBar bottomAppBar;
    TextView timerText,questionsNumberText,toolbarText;
    AppBarLayout appBarLayout;
    ExtendedFloatingActionButton submitButton;
    ExtendedFloatingActionButton reTestButton;

    /**
     * Stays null in review mode, because startTimer builds it only for a fresh attempt.
     */
    CountDownTimer timer;
    CoordinatorLayout coordinatorLayout;
    ViewPager questionPager;
    QuestionPagerAdapter questionAdapter;

    AdInserter adManager;

    /**
     * Compares each response with the answer at the same index, ignoring case, and counts matches.
     * For example, answers [Paris, Rome] with responses [paris, Not selected] give 1. The response
     * list must hold at least one entry per question.
     */
    private int countCorrect(ArrayList<String> userResponse){
        int count=0;
        for (int i = 0; i <test.getQuestions().size(); i++) {
            if(userResponse.get(i).toLowerCase().equals(test.getQuestions().get(i).getAnswer().toLowerCase())){
                count++;
            }
        }
        return count;
    }

    /**
     * Anchoring to whichever floating button is visible keeps the Snackbar above it. This version
     * always uses LENGTH_SHORT.
     */
    private void showSnackbar(String message){
        Snackbar.make(coordinatorLayout,message,Snackbar.LENGTH_SHORT)
                .setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                .setAnchorView(alreadyGiven?R.id.reTestButton:R.id.testSubmitButton)
                .show();
    }

    /**
     * Same as the version above, but the caller passes the Snackbar duration constant.
     */
    private void showSnackbar(String message,int length){
        Snackbar.make(coordinatorLayout,message,length)
                .setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                .setAnchorView(alreadyGiven?R.id.reTestButton:R.id.testSubmitButton)
                .show();
    }

    /**
     * adManager is created even when interstitials are disabled, because onDestroy and the retest
     * button call it unconditionally.
     */
    private void initAds(){
        //initializing ad manager
        adManager=new AdInserter(this);

        //checking whether ads should be shown
        if(AdInserter.isInterstitialAdsEnabled(this)){
            //loading ad by ad manager
            adManager.createInterstitialAd();
            //pre loading next time interstitial
            adManager.loadInterstitialAd();
        }
    }
    /**
     * Builds the confirm dialog shown before a retest. The message reads the title and time limit
     * from test. Yes restarts the activity, and Cancel finishes it, closing this screen.
     */
    private ConfirmDialog buildStartDialog(){
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setNegativeButtonText("Cancel");
        confirmDialog.setPositiveButtonText("Yes, start");
        confirmDialog.setCancelable(false);
        confirmDialog.setNegativeButtonIcon(getResources().getDrawable(R.drawable.ic_close_black_24dp));
        confirmDialog.setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_refresh_black_24dp));
        confirmDialog.setTitle("Do you want to start?");
        confirmDialog.setMessage("Note: This test is on "+test.getTitle()+" and you will be given "+test.getSec()+" secs to complete this test");
        confirmDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onPositiveClick(ConfirmDialog dialog) {
                dialog.dismiss();
                restart();
            }

            @Override
            public void onNegativeClick(ConfirmDialog dialog) {
                finish();
            }
        });
        return confirmDialog;
    }
    /**
     * Submits only when every question has an answer or time has run out. Score, time taken and
     * responses go into one TestResult written under TestResult/<key> by a single updateChildren
     * call.
     */
    private void submitTest(){
        //If not all questions is answered
        if(!questionAdapter.allAnswered()&&!timedOut){
            showSnackbar("Please attempt all questions");
        }else{
            //Stopping timer
            timer.cancel();
            //set's visibilty of toolbar progress to visible
            toolbarProgressBar.setVisibility(View.VISIBLE);
            // Disabled while the write runs, so a second tap does not save a second result.
            submitButton.setEnabled(false);

            //getting all responses
            ArrayList<String> userResponse=questionAdapter.getResponses();

            //Creating test result of user which stores on db at result
            TestResult result =new TestResult();
            Map<String,Object> map=new HashMap<>();

            result.setMarks(String.valueOf(countCorrect(userResponse)));
            // Time taken is the limit minus the seconds shown on the timer, parsed from the text
            // before the first space. For example, a limit of 60 and text "42 s " give 18. This
            // relies on onTick writing the number first.
            result.setSecTaken(test.getSec()-Integer.parseInt(timerText.getText().toString().split(" ")[0]));
            result.setUserResponse(userResponse);
            result.setTestId(test.getId());
            // Joins uid and test id with an underscore; for example, uid abc and test t1 give
            // abc_t1.
            result.setUserId_testId(FirebaseAuth.getInstance().getCurrentUser().getUid()+"_"+test.getId());
            // Day-month-year with 12-hour time and an AM/PM marker, formatted in the device's
            // default locale and time zone.
            result.setDate(new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(new Date()));
            result.setUserId(FirebaseAuth.getInstance().getCurrentUser().getUid());


            // A first attempt gets a new push key. A test that already carries a result reuses
            // that result's id, so a retake overwrites the earlier result instead of adding
            // another.
            String key=(test.getUserTestResult()==null)? FirebaseDatabase.getInstance().getReference("TestResult").push().getKey():test.getUserTestResult().getId();
            map.put("TestResult/"+key,result);
            // The flags, the revealed answers and the button swap change only after the write
            // succeeds. A failed write is reported, and submit can be tapped again.
            FirebaseDatabase.getInstance().getReference().updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    //Putting some booleans and data values to handle other task
                    TestActivity.this.alreadyGiven=true;
                    TestActivity.this.submitted=true;
                    // The key is stored on the result kept in test, so the score menu and a later
                    // restart carry it and reuse the same key.
                    TestActivity.this.test.setUserTestResult(result.setId(key));

                    //revealing answers
                    questionAdapter.revealAnswers();

                    //setting visibility of toolbar progress
                    toolbarProgressBar.setVisibility(View.GONE);

                    //hiding submit button and showing retest button
                    submitButton.hide();
                    reTestButton.show();

                    // With no loaded interstitial, the score opens immediately. Otherwise it opens
                    // once the ad is dismissed or reports an error.
                    if(adManager.getInterstitialAd()!=null&&adManager.getInterstitialAd().isAdLoaded()){
                        //If adManager has loaded interstitial ad then show ad
                        adManager.showInterstitialAd(new AdInserter.InterstitialCallback() {
                            @Override
                            public void onDismissed() {
                                //on dismiss
                                openScore(result);
                            }

                            @Override
                            public void onError(AdError error) {
                                //on error
                                openScore(result);
                            }
                        });
                    }else{
                        //Open score activity of user
                        openScore(result);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Hides the progress bar and re-enables submit for another try. The timer was
                    // cancelled above and is not restarted, so the shown seconds stay fixed.
                    toolbarProgressBar.setVisibility(View.GONE);
                    submitButton.setEnabled(true);
                    showSnackbar("Unable to submit the test, try again");
                }
            });
        }
    }
    /**
     * In review mode the label shows the saved time taken and no timer is created. Otherwise a
     * countdown of sec seconds ticks once per second.
     */
    private void startTimer(){
        timerText=findViewById(R.id.timer);
        timerText.setVisibility(View.VISIBLE);
        if(alreadyGiven){
            TestResult result=test.getUserTestResult();
            timerText.setText(result.getSecTaken()+" s ");
        }else{
            // The limit is converted to milliseconds; for example, 60 s becomes 60000 ms with a
            // tick every 1000 ms.
            timer = new CountDownTimer(test.getSec()*1000,1000){

                // At zero the attempt is submitted automatically with timedOut set, so unanswered
                // questions are saved as Not selected.
                @Override
                public void onFinish() {
                    //If timer time out then mark
                    timedOut=true;
                    //this variable is to check the issue of whether user click submit button or time out
                    submitTest();
                }

                @Override
                public void onTick(long l) {
                    // Integer division truncates: 9999 ms remaining gives 9, which is under 10 and
                    // turns the background red.
                    long sec=l/1000;
                    //changing panel background color acording to now sec
                    if(sec<10){
                        timerText.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN));
                    }else{
                        timerText.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN));
                    }
                    timerText.setText(sec+" s ");
                }
            };

            timer.start();
        }
    }
    /**
     * Passes the result as a Serializable extra under the key TestResult. This activity stays open
     * beneath ScoreActivity.
     */
    public void openScore(TestResult userTestResult){
        //Open score activity of user
        Bundle bundle=new Bundle();
        bundle.putSerializable("TestResult", userTestResult);
        Intent intent=new Intent(TestActivity.this,ScoreActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * The new intent carries the Test but not isTestAlreadyGiven, so the new instance reads false
     * and starts a fresh timed attempt. Any result attached to test stays on it, so the next
     * submit reuses its key.
     */
    public void restart(){
        //Restarting activity and passing bundle whose key is Test and value is instance of test
        finish();
        Intent intent=new Intent(this,TestActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("Test",test);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // After a submit, a timeout or in review mode, back exits directly. During a live attempt,
        // a confirm dialog asks first.
        if(submitted||timedOut||alreadyGiven){
            super.onBackPressed();
        }else{
            //Creating dialog
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setCancelable(false);
            dialog.setNegativeButtonText("No");
            dialog.setPositiveButtonText("Yes, exit");
            dialog.setNegativeButtonIcon(getResources().getDrawable(R.drawable.ic_close_black_24dp));
            dialog.setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_exit_to_app_black_24dp));
            dialog.setTitle("Do you want to exit?");
            dialog.setMessage("Note: You will lose all your chosen answers after leaving this test");
            dialog.show(getSupportFragmentManager(),dialog.getTag());
            dialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                @Override
                public void onPositiveClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onNegativeClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Reads the review flag first, then applies the theme and navigation bar colour before
     * super.onCreate so the layout inflates with them. getExtras must not be null, and test must
     * be read before the adapter is built.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //If test is already given or not
        alreadyGiven=getIntent().getExtras().getBoolean("isTestAlreadyGiven",false);

        //Setting theme
        ThemeManager themeManager=new ThemeManager(this);
        themeManager.applyTheme();
        themeManager.applyNavigationBarColor();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        //initializing ad manager
        initAds();

        coordinatorLayout=findViewById(R.id.testCoordintorLayout);
        appBarLayout=findViewById(R.id.appbarlayout);
        toolbarProgressBar=findViewById(R.id.toolbarProgressBar);
        questionsNumberText=findViewById(R.id.questionsNumber);
        bottomAppBar=findViewById(R.id.bottomappbar);
        bottomAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The score menu opens ScoreActivity with the result held by test only after a
                // submit or in review mode. Returning false leaves the click unconsumed.
                switch (item.getItemId()){
                    case R.id.menu_score:
                        if(!submitted&&!alreadyGiven){
                            showSnackbar("We didn't found any data!", Snackbar.LENGTH_LONG);
                        }else{
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("TestResult", test.getUserTestResult());
                                Intent intent=new Intent(TestActivity.this,ScoreActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                        }
                        break;
                }
                return false;
            }
        });
        toolbarText=findViewById(R.id.toolbartext);
        bottomAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //Getting test from intent
        test=(Test)getIntent().getExtras().getSerializable("Test");

        //show this text in a toolbar
        toolbarText.setText(test.getTitle());
        //setting question number and total number of question
        questionsNumberText.setText("1/"+test.getQuestions().size());
        // The toolbar progress stays hidden until a submit starts.
        toolbarProgressBar.setVisibility(View.GONE);

        //setting view pager and its adapter
        questionPager=findViewById(R.id.testQuestionViewPager);
        // Keeps up to 30 pages on each side of the current page added, so revealAnswers can reach
        // them. With more questions, pages farther away may not be added.
        questionPager.setOffscreenPageLimit(30);
        reTestButton=findViewById(R.id.reTestButton);
        questionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pages are zero-based, so the label adds one; for example, the third of ten pages
                // shows 3/10.
                questionsNumberText.setText((i+1)+"/"+test.getQuestions().size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        questionAdapter=new QuestionPagerAdapter(getSupportFragmentManager());
        questionPager.setAdapter(questionAdapter);

        //Showing start test dialog(retest dialog)
        reTestButton=findViewById(R.id.reTestButton);
        reTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retest needs a connection. With one, an interstitial is requested and the start
                // dialog follows.
                if(!new NetworkChecker(TestActivity.this).isNetworkConnected()){
                    showSnackbar("Please connect to internet");
                }else {
                    //If internet is available then show interstitial before restart
                    adManager.loadInterstitialAd();
                    // The dialog is built in both callbacks, so it appears whether the ad is
                    // dismissed or reports an error.
                    adManager.showInterstitialAd(new AdInserter.InterstitialCallback() {
                        @Override
                        public void onDismissed() {
                            //On dismiss
                            ConfirmDialog confirmDialog = buildStartDialog();
                            confirmDialog.show(getSupportFragmentManager(),confirmDialog.getTag());
                        }

                        @Override
                        public void onError(AdError error) {
                            //on error
                            ConfirmDialog confirmDialog = buildStartDialog();
                            confirmDialog.show(getSupportFragmentManager(),confirmDialog.getTag());
                        }
                    });
                }
            }
        });

        //Submitting test asked by user
        submitButton=findViewById(R.id.testSubmitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitTest();
            }
        });

        //Starting timer
        startTimer();

        //Changing visibility to gone or visible if test is already Given or not
        if(alreadyGiven){
            // Review mode shows only the retest button, and a fresh attempt shows only submit.
            submitButton.hide();
            reTestButton.show();
        }else{
            submitButton.show();
            reTestButton.hide();
        }
    }

    /**
     * adManager is set in initAds during onCreate. timer is null in review mode, hence the null
     * check.
     */
    @Override
    protected void onDestroy() {
        //Destroying ads
        adManager.destroyAds();

        if(timer!=null){
            //Stopping timer
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds every QuestionFragment up front in the constructor and keeps them in pages, so
     * responses can be read for all questions by index. As an inner class, it reads the outer test
     * and alreadyGiven.
     */
    public class QuestionPagerAdapter extends FragmentPagerAdapter implements Serializable {
        ArrayList<QuestionFragment> pages=new ArrayList<>();
        /**
         * Evaluated when the adapter is constructed, so it holds whatever result test carried at
         * that moment.
         */
        TestResult savedResult=test.getUserTestResult();
        public QuestionPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
            for (int i = 0; i <test.getQuestions().size() ; i++) {
                // Saved responses are passed in only in review mode, and the saved list must have
                // one entry per question. A fresh attempt starts each page with null.
                pages.add(QuestionFragment.newInstance(i,test.getQuestions().get(i),(savedResult!=null&&alreadyGiven)?savedResult.getUserResponse().get(i):null));
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return test.getQuestions().size();
        }

        public ArrayList<String> getResponses(){
            ArrayList<String> responses=new ArrayList<>();
            for (QuestionFragment page : pages) {
                // Unanswered pages become the literal Not selected, keeping one entry per question
                // in order, which countCorrect relies on.
                responses.add((page.selectedAnswer==null)?"Not selected":page.getSelectedAnswer());
            }
            return responses;
        }
        /**
         * True only when every page has a non-null selection; for example, 9 of 10 answered gives
         * 9 != 10 and returns false.
         */
        public boolean allAnswered(){
            ArrayList<String> responses=new ArrayList<>();
            for (QuestionFragment page : pages) {
                if(page.selectedAnswer!=null){
                    responses.add(page.getSelectedAnswer());
                }
            }
            return responses.size()==test.getQuestions().size();
        }
        public void revealAnswers(){
            for (QuestionFragment page : pages) {
                // Pages not currently added to the fragment manager are skipped.
                if(page.isAdded()){
                    page.showAnswer(true);
                }
            }
        }
    }
}
