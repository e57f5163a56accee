/*
 * Carries one signed-in account's uid, name, email and photo URL. The empty constructor and
 * property accessors let a mapper read and write it by field name, and @Keep keeps those members
 * from being removed or renamed.
 */
package com.fenvovel;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class User implements Serializable {

    String uid;
    String userName;
    String userEmail;
    String userPhotoUrl;

    public User() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }
}
