package com.syvadex.ars.roadsideservices.models;

import javax.validation.Validator;

/**
 * Root of the SDK models: a model is valid when Bean Validation finds no violation of its
 * constraints.
 */
public class ARSBaseModel {

    public boolean validateModel(Validator validator) {
        return validator.validate(this).isEmpty();
    }
}
