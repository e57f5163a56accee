/*
 * Holds one test as a serializable bean: title, time limit in seconds, ordered question list, a
 * map of user ids, and the current user's stored result if there is one.
 */
package com.fenvovel;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

@Keep
public class Test implements Serializable {
    //Represent one test which might have n question
    String id;
    String title;
    long sec;
    ArrayList<Questions> questions;
    Map<String,Boolean> userIds;
    TestResult userTestResult;

    public Test() {
    }

    public String getId() {
        return id;
    }

    /**
     * Returns this so setting the id can be chained with other calls.
     */
    public Test setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSec() {
        return sec;
    }

    public void setSec(long sec) {
        this.sec = sec;
    }

    public ArrayList<Questions> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Questions> questions) {
        this.questions = questions;
    }

    public Map<String, Boolean> getUserIds() {
        return userIds;
    }

    public void setUserIds(Map<String, Boolean> userIds) {
        this.userIds = userIds;
    }

    public TestResult getUserTestResult() {
        return userTestResult;
    }

    public void setUserTestResult(TestResult userTestResult) {
        this.userTestResult = userTestResult;
    }
}
