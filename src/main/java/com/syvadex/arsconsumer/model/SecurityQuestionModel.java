/*
 * Pairs one security question with its answer and an id string, and serves as one of the two
 * question entries in an identity. The constructor sets every field, and each can be replaced
 * later through its setter.
 */
package com.syvadex.arsconsumer.model;

public class SecurityQuestionModel {

    private String mSecurityQuestion;
    private String mSecurityAnswer;
    private String mUUID;

    public SecurityQuestionModel(String question, String answer, String uuid) {
        mSecurityQuestion = question;
        mSecurityAnswer = answer;
        mUUID = uuid;
    }

    public String getSecurityAnswer() {
        return mSecurityAnswer;
    }

    public String getSecurityQuestion() {
        return mSecurityQuestion;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setSecurityAnswer(String securityAnswer) {
        mSecurityAnswer = securityAnswer;
    }

    public void setSecurityQuestion(String securityQuestion) {
        mSecurityQuestion = securityQuestion;
    }

    public void setUUID(String uuid) {
        mUUID = uuid;
    }

}
