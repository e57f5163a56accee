/*
 * Shared steps for the quiz tests. They build a two-question quiz and its saved results as JSON
 * and read or write database paths through the main looper. They also find the confirmation dialog
 * and snackbar, and tap options on TestActivity's question pages.
 */
package com.fenvovel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.database.*;

import java.util.Map;

public abstract class QuizSteps extends AppTest {

    /**
     * Single quotes are allowed so the JSON fixtures can be written inside Java strings without
     * escaping.
     */
    static final ObjectMapper JSON = new ObjectMapper().configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    /**
     * All questions share the same four options, so option1 is "Stop" and option2 is "Go" on every
     * page.
     */
    static final String OPTIONS = "'options':{'option1':'Stop','option2':'Go','option3':'Wait','option4':'Turn'}";

    /** Answers: "Stop", then "go" (lower case). The first question has no statement. */
    static String quiz(String title) {
        // The time limit is 60 seconds; the image value is only a placeholder string.
        return "{'title':'" + title + "','sec':60,'questions':[{'question':{'image':'x'},'answer':'Stop'," + OPTIONS
                + "},{'question':{'statement':'Where?','image':'x'},'answer':'go'," + OPTIONS + "}]}";
    }

    static String result(String user, String test, String marks) {
        // userId_testId joins user and test ids with an underscore. The saved response list
        // answers the first question with "Stop" and marks the second as "Not selected".
        return "{'testId':'" + test + "','userId':'" + user + "','userId_testId':'" + user + "_" + test
                + "','marks':'" + marks + "','secTaken':12,'userResponse':['Stop','Not selected']}";
    }

    static Intent attempt(TestResult result) throws Exception {
        // setId is chained, so it returns the Test itself.
        Test test = JSON.readValue(quiz("Road signs"), Test.class).setId("t1");
        test.setUserTestResult(result);
        return new Intent().putExtra("Test", test);
    }

    static void write(String path, String json) throws Exception {
        // Passing null deletes the value at the path.
        FirebaseDatabase.getInstance().getReference(path).setValue(json == null ? null : JSON.readValue(json, Object.class));
        idle();
    }

    static Map<String, Object> read(String path) {
        // A one-element array lets the anonymous listener store its result in a local.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Map.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // Returns null when nothing is stored at the path or the listener has not yet run.
        return (Map<String, Object>) value[0];
    }

    static ConfirmDialog dialog(AppCompatActivity activity) {
        // Returns the first ConfirmDialog known to the manager, whether or not it is still shown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof ConfirmDialog) return (ConfirmDialog) f;
        return null;
    }

    static String snackbar(Activity activity) {
        return text(activity, com.google.android.material.R.id.snackbar_text);
    }

    static void confirm(AppCompatActivity activity) {
        dialog(activity).getView().findViewById(R.id.confirmDialogPositiveButton).performClick();
        idle();
    }

    static String ann() {
        return signIn("ann@example.com", "Ann");
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static View page(TestActivity activity, int index) {
        // Pages come straight from the activity's adapter, so the page at index must already have
        // been created.
        return activity.questionAdapter.pages.get(index).getView();
    }

    static void choose(TestActivity activity, int index, int option) {
        ((RadioButton) page(activity, index).findViewById(option)).setChecked(true);
    }
}
