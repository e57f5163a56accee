/*
 * Takes a two-question test in TestActivity and checks what is saved under TestResult and shown
 * afterwards. A full submit stores the marks as a string, the user and test ids, the chosen option
 * texts and the seconds taken. It then shows the user's and the correct answer on each page and
 * leads to ScoreActivity. An incomplete submit is refused, a back press asks first, the 60 s timer
 * submits on its own, and a retest overwrites the first result.
 */
package com.fenvovel;

import android.os.Looper;
import android.view.View;

import org.junit.Test;

import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TakeTestTest extends QuizSteps {

    /**
     * Fails unless exactly one result is stored, and returns that result as a map.
     */
    static Map<String, Object> savedResult() {
        Map<String, Object> results = read("TestResult");
        assertEquals(1, results.size());
        return (Map<String, Object>) results.values().iterator().next();
    }

    @Test
    public void answeredTestIsSavedRevealedAndScored() throws Exception {
        String uid = ann();
        TestActivity activity = start(TestActivity.class, attempt(null));
        assertEquals("1). Identify the sign", text(page(activity, 0), R.id.questions));
        assertEquals("2). Where?", text(page(activity, 1), R.id.questions));
        choose(activity, 0, R.id.option1);
        choose(activity, 1, R.id.option2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        // The timer text starts with the seconds left; for example, 48 after 12 s of looper time
        // means secTaken must be 60 - 48 = 12.
        int left = Integer.parseInt(text(activity, R.id.timer).split(" ")[0]);
        click(activity, R.id.testSubmitButton);

        Map<String, Object> saved = savedResult();
        assertEquals("2", saved.get("marks"));
        assertEquals(uid + "_t1", saved.get("userId_testId"));
        assertEquals(Arrays.asList("Stop", "Go"), saved.get("userResponse"));
        assertEquals(60 - left, ((Number) saved.get("secTaken")).intValue());
        View first = page(activity, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.userAnswer).getVisibility());
        // An activated answer marks a correct response, while the wrong one in the second test
        // stays inactive.
        assertTrue(first.findViewById(R.id.userAnswer).isActivated());
        assertEquals("Your answer: Stop", text(first, R.id.userAnswer));
        // The correct answer shows as stored, lowercase go, yet the response Go scored, so marking
        // does not depend on that case.
        assertEquals("Correct answer: go", text(page(activity, 1), R.id.correctAnswer));

        assertEquals("You scored 2/2", text(start(ScoreActivity.class, next(activity)), R.id.scoreTextView));
    }

    @Test
    public void unfinishedTestIsRefusedHeldOnBackAndSubmittedWhenTimeRunsOut() throws Exception {
        ann();
        TestActivity activity = start(TestActivity.class, attempt(null));
        choose(activity, 0, R.id.option2);
        click(activity, R.id.testSubmitButton);
        assertEquals("Please attempt all questions", snackbar(activity));
        assertNull(read("TestResult"));

        activity.onBackPressed();
        idle();
        assertNotNull(dialog(activity));
        assertFalse(activity.isFinishing());

        // The 60 s timer runs out and submits. Option 2 of the first question is Go, which is
        // wrong, and the second question was never answered, so the marks are 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Map<String, Object> saved = savedResult();
        assertEquals("0", saved.get("marks"));
        assertEquals(Arrays.asList("Go", "Not selected"), saved.get("userResponse"));
        assertFalse(page(activity, 0).findViewById(R.id.userAnswer).isActivated());
        assertEquals("Your answer: Not selected", text(page(activity, 1), R.id.userAnswer));
        assertEquals(ScoreActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void retestAfterSubmitOverwritesTheFirstResult() throws Exception {
        ann();
        TestActivity activity = start(TestActivity.class, attempt(null));
        choose(activity, 0, R.id.option2);
        choose(activity, 1, R.id.option2);
        click(activity, R.id.testSubmitButton);
        String key = read("TestResult").keySet().iterator().next();
        // Takes the score screen's intent, so the later next() returns the retest's intent.
        next(activity);

        click(activity, R.id.reTestButton);
        confirm(activity);
        TestActivity again = start(TestActivity.class, next(activity));
        choose(again, 0, R.id.option1);
        choose(again, 1, R.id.option2);
        click(again, R.id.testSubmitButton);
        // The first attempt (Go, Go) scored 1, and the retest scores 2 under the same key, so it
        // replaced the record instead of adding one.
        assertEquals(Set.of(key), read("TestResult").keySet());
        assertEquals("2", savedResult().get("marks"));
    }
}
