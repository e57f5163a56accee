/*
 * Checks reviewing a finished test and retaking it. A saved result opens TestActivity in review
 * mode with the saved answers, the correct answer and the time taken. A confirmed retest restarts
 * the quiz and replaces the saved result. Without a network, a retest only shows a snackbar and no
 * confirmation dialog.
 */
package com.fenvovel;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ReviewTest extends QuizSteps {

    static TestActivity review(String uid) throws Exception {
        // The saved result has marks "1" and id r1, so a later save under r1 must replace it
        // rather than add a second record.
        Intent intent = attempt(JSON.readValue(result(uid, "t1", "1"), TestResult.class).setId("r1"));
        // isTestAlreadyGiven opens the activity in review mode instead of a new attempt.
        return start(TestActivity.class, intent.putExtra("isTestAlreadyGiven", true));
    }

    static int checked(View page) {
        return ((RadioGroup) page.findViewById(R.id.radioGroup)).getCheckedRadioButtonId();
    }

    @Test
    public void reviewShowsSavedAnswersAndRetestOverwritesTheResult() throws Exception {
        String uid = ann();
        seed("{'Test':{'t1':" + quiz("Road signs") + "},'TestResult':{'r1':" + result(uid, "t1", "1") + "}}");
        TestActivity activity = review(uid);
        View first = page(activity, 0), second = page(activity, 1);
        assertEquals("Your answer: Stop", text(first, R.id.userAnswer));
        assertEquals(R.id.option1, checked(first));
        assertEquals("Your answer: Not selected", text(second, R.id.userAnswer));
        assertEquals(View.VISIBLE, second.findViewById(R.id.correctAnswer).getVisibility());
        // -1 means no radio button in the group is checked, matching the "Not selected" answer.
        assertEquals(-1, checked(second));
        assertEquals("12 s ", text(activity, R.id.timer));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reTestButton).getVisibility());

        click(activity, R.id.reTestButton);
        confirm(activity);
        Intent retest = next(activity);
        // The retest intent drops the review flag, so the new TestActivity runs as a fresh
        // attempt.
        assertFalse(retest.hasExtra("isTestAlreadyGiven"));
        TestActivity again = start(TestActivity.class, retest);
        choose(again, 0, R.id.option1);
        choose(again, 1, R.id.option2);
        click(again, R.id.testSubmitButton);
        assertEquals(1, read("TestResult").size());
        // Picking "Stop" and "Go" scores 2, so "Go" counts against the stored answer "go" even
        // though the case differs.
        assertEquals("2", read("TestResult/r1").get("marks"));
    }

    @Test
    public void retestWithoutNetworkAsksForIt() throws Exception {
        TestActivity activity = review(ann());
        // With no active network, the retest button must not open the dialog.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(activity, R.id.reTestButton);
        assertEquals("Please connect to internet", snackbar(activity));
        assertNull(dialog(activity));
    }
}
