/*
 * Carries the inputs for creating a user identity: a user id, a password and two security question
 * entries, all set by the constructor.
 */
package com.syvadex.arsconsumer.model;

public class CreateIdentityModel {

    private String mUserId;
    private String mPassword;
    private SecurityQuestionModel mSQ1;
    private SecurityQuestionModel mSQ2;

    /**
     * The user id cannot change after construction because it has no setter, while the password
     * and both questions can be replaced later.
     */
    public CreateIdentityModel(String userId, String password, SecurityQuestionModel sq1, SecurityQuestionModel sq2) {
        mUserId = userId;
        mPassword = password;
        mSQ1 = sq1;
        mSQ2 = sq2;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getPassword() {
        return mPassword;
    }

    public SecurityQuestionModel getSecurityQuestion1() {
        return mSQ1;
    }

    public SecurityQuestionModel getSecurityQuestion2() {
        return mSQ2;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setSecurityQuestion1(SecurityQuestionModel sq1) {
        mSQ1 = sq1;
    }

    public void setSecurityQuestion2(SecurityQuestionModel sq2) {
        mSQ2 = sq2;
    }
}
