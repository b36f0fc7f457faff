package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSRating;

import java.util.List;

import org.hibernate.validator.constraints.NotBlank;

public class ARSCreateFeedbackRequestPayload {

    @SerializedName("providerId") private String providerId;
    @SerializedName("actionId") private String actionId;
    @SerializedName("sessionId") @NotBlank private String sessionId;
    @SerializedName("requestId") @NotBlank private String requestId;
    @SerializedName("comments") private String comments;
    @SerializedName("ratings") private List<ARSRating> ratings;

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setRatings(List<ARSRating> ratings) {
        this.ratings = ratings;
    }
}
