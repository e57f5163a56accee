/*
 * Holds the four answer choices of one quiz question as strings. The empty constructor and
 * property-style accessors let a mapper fill it by the names option1 to option4, and @Keep keeps
 * those members from being renamed or removed.
 */
package com.fenvovel;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Option implements Serializable {
    String option1;
    String option2;
    String option3;
    String option4;

    public Option() {
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }
}
