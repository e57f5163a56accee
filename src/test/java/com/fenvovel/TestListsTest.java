/*
 * Checks TestListsActivity against seeded tests and results. Rows show each test's title, and for
 * the signed-in user's results only, the attempted state, score and time, with banners among them.
 * An unattempted row asks for confirmation and opens TestActivity, and an attempted row opens the
 * review with its result attached. Rows follow later writes to results and tests while the
 * activity lives.
 */
package com.fenvovel;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

public class TestListsTest extends QuizSteps {

    /**
     * There are four tests. t1 has a result of this user and t2 only one of user u9, so t2 must
     * show as not attempted.
     */
    static String tests(String uid) {
        return "{'Test':{'t1':" + quiz("Signs A") + ",'t2':" + quiz("B") + ",'t3':" + quiz("C") + ",'t4':" + quiz("D")
                + "},'TestResult':{'r1':" + result(uid, "t1", "1") + ",'r9':" + result("u9", "t2", "2") + "}}";
    }

    /**
     * Measures and lays out the list at 1920 by 1920 so the view holders exist and show the latest
     * adapter data; without a layout, findViewHolderForAdapterPosition gives null.
     */
    static View row(TestListsActivity list, int position) {
        int size = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        list.recyclerView.measure(size, size);
        list.recyclerView.layout(0, 0, 1920, 1920);
        return list.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsTheUsersResultsAndOpensAttemptsAndReviews() throws Exception {
        seed(tests(ann()));
        MainActivity main = start(MainActivity.class, null);
        ViewGroup screen = main.findViewById(R.id.mainCoordinateLayout);
        // The last child of the main layout is the one that opens the test lists.
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        Intent tests = next(main);
        assertEquals(TestListsActivity.class.getName(), tests.getComponent().getClassName());
        ActivityController<TestListsActivity> controller = Robolectric.buildActivity(TestListsActivity.class, tests).setup();
        idle();
        TestListsActivity list = controller.get();

        // Four tests plus banners at 0 and 4 make 6 items, so t1 is at 1, t2 at 2, t3 at 3 and t4
        // at 5.
        assertEquals(6, list.adapter.getItemCount());
        assertTrue(list.adapter.getItems().get(0) instanceof AdView);
        assertTrue(list.adapter.getItems().get(4) instanceof AdView);
        View attempted = row(list, 1);
        assertEquals("Signs A", text(attempted, R.id.testTitle));
        assertEquals("Attempted", text(attempted, R.id.isAttempted));
        assertEquals("1", text(attempted, R.id.score));
        assertEquals("12 s", text(attempted, R.id.timeTaken));
        assertEquals("Not attempted", text(row(list, 2), R.id.isAttempted));

        row(list, 2).performClick();
        idle();
        confirm(list);
        Intent attempt = next(list);
        assertEquals(TestActivity.class.getName(), attempt.getComponent().getClassName());
        assertEquals("t2", ((com.fenvovel.Test) attempt.getSerializableExtra("Test")).getId());

        // An attempted row opens the review directly, with no confirmation.
        row(list, 1).performClick();
        Intent review = next(list);
        assertTrue(review.getBooleanExtra("isTestAlreadyGiven", false));
        assertEquals("r1", ((com.fenvovel.Test) review.getSerializableExtra("Test")).getUserTestResult().getId());
        controller.destroy();
    }

    @Test
    public void rowsFollowResultAndTestChangesInTheDatabase() throws Exception {
        String uid = ann();
        seed(tests(uid));
        ActivityController<TestListsActivity> controller = Robolectric.buildActivity(TestListsActivity.class).setup();
        idle();
        TestListsActivity list = controller.get();

        write("TestResult/r2", result(uid, "t2", "2"));
        assertEquals("2", text(row(list, 2), R.id.score));
        // A second result for t1 does not replace the shown one; the row keeps r1's score of 1 and
        // follows r1's later change.
        write("TestResult/r3", result(uid, "t1", "0"));
        assertEquals("1", text(row(list, 1), R.id.score));
        write("TestResult/r1/marks", "'2'");
        assertEquals("2", text(row(list, 1), R.id.score));

        // Deleting r3 leaves r1, so t1 stays attempted, while deleting r2 leaves t2 with none of
        // this user's results.
        write("TestResult/r3", null);
        assertEquals("Attempted", text(row(list, 1), R.id.isAttempted));
        write("TestResult/r2", null);
        assertEquals("Not attempted", text(row(list, 2), R.id.isAttempted));

        write("Test/t1/title", "'Danger signs'");
        assertEquals("Danger signs", text(row(list, 1), R.id.testTitle));
        // A title change keeps the row's score.
        assertEquals("2", text(row(list, 1), R.id.score));
        controller.destroy();
    }
}
