/*
 * Holds a quiz question's statement text and image string; a question may have an image and no
 * statement.
 */
package com.fenvovel;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Question implements Serializable {
    String statement;
    String image;

    public Question() {
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
