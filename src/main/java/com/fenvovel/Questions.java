/*
 * Serializable data holder for one quiz question: an id, a Question, the answer string and an
 * Option, with getters and setters.
 */
package com.fenvovel;

import androidx.annotation.Keep;

import java.io.Serializable;

    @Keep
    public class Questions implements Serializable {
        String id;
        Question question;
        String answer;
        Option options;

        public Questions(){

        }
        public String getAnswer() {
            return answer;
        }
        public String getId() {
            return id;
        }
        public Option getOptions() {
            return options;
        }
        public Question getQuestion() {
            return question;
        }
        public void setAnswer(String answer) {
            this.answer = answer;
        }
        /**
         * Unlike the other setters, setId returns this so calls can be chained, as in new
         * Questions().setId(key).
         */
        public Questions setId(String id) {
            this.id=id;
            return this;
        }
        public void setOptions(Option options) {
            this.options = options;
        }
        public void setQuestion(Question question) {
            this.question = question;
    }
}
