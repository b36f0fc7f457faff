/*
 * Holds the username and password used to request a token; both are fixed at construction and have
 * getters only.
 */
package com.syvadex.arsconsumer.model;

public class CreateTokenModel {

    private String mUsername;
    private String mPassword;

    public CreateTokenModel(String username, String password) {
        this.mUsername = username;
        this.mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getUsername() {
        return mUsername;
    }
}
