package com.syvadex.arsconsumer.listener;

/**
 * Receives the polling results: T the provider list, U the service request info, V the error.
 */
public interface GenericResponseListener<T, U, V> {
    void onSuccessGetProvider(T response);

    void onSuccessGetServiceRequestInfo(U response);

    void onError(V error);
}
