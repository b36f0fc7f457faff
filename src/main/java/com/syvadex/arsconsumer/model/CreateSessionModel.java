/*
 * Wraps the application id used to create a session, which cannot change after construction.
 */
package com.syvadex.arsconsumer.model;

public class CreateSessionModel {

    private String mAppId;

    public CreateSessionModel(String appId) {
        this.mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }
}
