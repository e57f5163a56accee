/*
 * Checks the score screen built from a TestResult extra. It shows the marks over the question
 * count, a remark for the score band, the percentage, the time taken and a banner ad at the bottom
 * of the coordinator layout.
 */
package com.fenvovel;

import android.content.Intent;
import android.view.*;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.facebook.ads.AdView;

import org.junit.Test;

import java.util.*;

import static org.junit.Assert.*;

public class ScoreTest extends QuizSteps {

    static ScoreActivity score(int marks, int questions) throws Exception {
        // Marks are stored as a string; the question count is taken from the length of
        // userResponse.
        TestResult result = JSON.readValue("{'marks':'" + marks + "','secTaken':12}", TestResult.class);
        // Each entry stands for one answered question, so 9 copies give a total of 9.
        result.setUserResponse(new ArrayList<>(Collections.nCopies(questions, "Stop")));
        return start(ScoreActivity.class, new Intent().putExtra("TestResult", result));
    }

    @Test
    public void scoreShowsMarksRemarkPercentageTimeAndBanner() throws Exception {
        ScoreActivity activity = score(7, 9);
        assertEquals("You scored 7/9", text(activity, R.id.scoreTextView));
        assertEquals("Remark: Good but read more", text(activity, R.id.performanceTextView));
        // 7 of 9 is 77.77..., shown as 77.0%, so the fraction is cut to a whole number before
        // printing.
        assertEquals("Your correct percentage is 77.0%", text(activity, R.id.percentageTextView));
        assertEquals("Time taken: 12 secs", text(activity, R.id.timeTakenTextView));
        ViewGroup layout = activity.findViewById(R.id.coordinatorLayout);
        // The banner is expected to be the last child added to the coordinator layout.
        View banner = layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertEquals(Gravity.BOTTOM, ((CoordinatorLayout.LayoutParams) banner.getLayoutParams()).gravity);
    }

    @Test
    public void remarksChangeAtTheBandEdges() throws Exception {
        // Out of 100 questions each mark is also the percentage, so these values sit on both sides
        // of the 50, 80 and 95 band edges.
        int[] marks = {49, 50, 79, 80, 94, 95};
        String[] remarks = {"You need to work a lot", "Good but read more", "Good but read more", "Very good", "Very good", "Fantasic!"};
        for (int i = 0; i < marks.length; i++)
            assertEquals(marks[i] + "%", "Remark: " + remarks[i], text(score(marks[i], 100), R.id.performanceTextView));
    }
}
