package com.syvadex.ars.roadsideservices.models;

import javax.validation.Validation;
import javax.validation.Validator;

import org.hibernate.validator.messageinterpolation.ParameterMessageInterpolator;

/**
 * Base of the SDK requests: carries the access token sent with the request and checks the
 * request's constraints before anything is sent.
 */
public class ARSModel extends ARSBaseModel {

    private static Validator validator;

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * True when the request has every value its constraints require.
     */
    public boolean validate() {
        if (validator == null) {
            // The parameter interpolator needs no Expression Language implementation.
            validator = Validation.byDefaultProvider().configure()
                    .messageInterpolator(new ParameterMessageInterpolator())
                    .buildValidatorFactory().getValidator();
        }
        return validateModel(validator);
    }
}
