/*
 * Serializable record of one user's attempt at a test: the score, seconds taken, date and the
 * answers given, plus the ids that tie it to a user and a test.
 */
package com.fenvovel;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class TestResult implements Serializable {

    String id;
    String testId;
    /**
     * The score is kept as text, and the list shows it as it is.
     */
    String marks;
    long secTaken;
    String date;
    String userId;

    public String getUserId_testId() {
        return userId_testId;
    }

    public void setUserId_testId(String userId_testId) {
        this.userId_testId = userId_testId;
    }

    /**
     * Holds the user id and the test id joined by an underscore; TestListsActivity queries this
     * property with equalTo to find one user's result for one test.
     */
    String userId_testId;

    ArrayList<String> userResponse;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public String getTestId() {
        return testId;
    }

    public String getMarks() {
        return marks;
    }

    public long getSecTaken() {
        return secTaken;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns this so callers can chain it after getValue; at every read shown, the id comes from
     * the database key through this setter.
     */
    public TestResult setId(String id) {
        this.id = id;
        return this;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public void setSecTaken(long secTaken) {
        this.secTaken = secTaken;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<String> getUserResponse() {
        return userResponse;
    }

    public void setUserResponse(ArrayList<String> userResponse) {
        this.userResponse = userResponse;
    }
}
