// Stand-in for com.google.android.gms.location.places.Places (legacy Places API, not served): GEO_DATA_API adds a
// local client to a GoogleApiClient, and GeoDataApi looks places up through android.location.Geocoder.
package com.google.android.gms.location.places;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings,
                                              Api.ApiOptions.NoOptions options,
                                              GoogleApiClient.ConnectionCallbacks callbacks,
                                              GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return localClient(looper, callbacks);
                }
            }, new Api.ClientKey<Api.Client>());

    private Places() { }

    /** A client that needs no Play services: it is connected as soon as it is asked to connect. */
    private static Api.Client localClient(final Looper looper,
                                          final GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
        return (Api.Client) Proxy.newProxyInstance(Places.class.getClassLoader(), new Class<?>[]{Api.Client.class},
                new InvocationHandler() {
                    private boolean mConnected;

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        switch (method.getName()) {
                            case "connect":
                                mConnected = true;
                                final BaseGmsClient.ConnectionProgressReportCallbacks callbacks =
                                        (BaseGmsClient.ConnectionProgressReportCallbacks) args[0];
                                new Handler(looper).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                                        connectionCallbacks.onConnected(null);
                                    }
                                });
                                return null;
                            case "disconnect":
                                mConnected = false;
                                return null;
                            case "isConnected":
                                return mConnected;
                            case "getEndpointPackageName":
                                return "com.google.android.gms";
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            case "equals":
                                return proxy == args[0];
                            case "toString":
                                return "Places.GEO_DATA_API client";
                            default:
                                break;
                        }
                        Class<?> type = method.getReturnType();
                        if (type == boolean.class) {
                            return false;
                        } else if (type == int.class) {
                            return 0;
                        } else if (type == Feature[].class) {
                            return new Feature[0];
                        }
                        return null;
                    }
                });
    }

    public static final class GeoDataApi {
        private GeoDataApi() { }

        public static PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String placeId) {
            return PlaceLookup.byName(client.getContext(), placeId);
        }
    }
}
