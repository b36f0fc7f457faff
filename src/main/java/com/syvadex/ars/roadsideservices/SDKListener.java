package com.syvadex.ars.roadsideservices;

import com.syvadex.ars.roadsideservices.models.ARSSDKError;

/**
 * Receives the result of an asynchronous SDK call: exactly one of the two methods is called.
 */
public interface SDKListener<T> {

    void onSuccess(T response);

    void onError(ARSSDKError error);
}
