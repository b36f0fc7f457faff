// Part of the stand-in for the legacy Places API (not served): looks a place up by name through
// android.location.Geocoder on a worker thread and answers on the main thread.
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class PlaceLookup extends PendingResult<PlaceBuffer> {
    private final CountDownLatch mDone = new CountDownLatch(1);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private PlaceBuffer mResult;
    private ResultCallback<? super PlaceBuffer> mCallback;
    private boolean mCanceled;

    private PlaceLookup() { }

    public static PendingResult<PlaceBuffer> byName(Context context, final String name) {
        final PlaceLookup lookup = new PlaceLookup();
        final Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(name, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> found) {
                    lookup.finish(name, found, null);
                }

                @Override
                public void onError(String message) {
                    lookup.finish(name, null, message);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        lookup.finish(name, geocoder.getFromLocationName(name, 1), null);
                    } catch (IOException | IllegalArgumentException e) {
                        lookup.finish(name, null, String.valueOf(e.getMessage()));
                    }
                }
            }, "PlaceLookup").start();
        }
        return lookup;
    }

    private void finish(String name, List<Address> found, String error) {
        List<Place> places = new ArrayList<>();
        if (found != null) {
            for (Address address : found) {
                places.add(new Place(name, address));
            }
        }
        final PlaceBuffer buffer;
        if (error != null) {
            buffer = new PlaceBuffer(new Status(CommonStatusCodes.NETWORK_ERROR, error), places);
        } else if (places.isEmpty()) {
            buffer = new PlaceBuffer(new Status(CommonStatusCodes.ERROR, "No place found for " + name), places);
        } else {
            buffer = new PlaceBuffer(Status.RESULT_SUCCESS, places);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ResultCallback<? super PlaceBuffer> callback;
                synchronized (PlaceLookup.this) {
                    mResult = buffer;
                    callback = mCanceled ? null : mCallback;
                }
                mDone.countDown();
                if (callback != null) {
                    callback.onResult(buffer);
                }
            }
        });
    }

    @Override
    public PlaceBuffer await() {
        try {
            mDone.await();
        } catch (InterruptedException e) {
            return new PlaceBuffer(Status.RESULT_INTERRUPTED, new ArrayList<Place>());
        }
        return mResult;
    }

    @Override
    public PlaceBuffer await(long time, TimeUnit unit) {
        try {
            if (!mDone.await(time, unit)) {
                return new PlaceBuffer(Status.RESULT_TIMEOUT, new ArrayList<Place>());
            }
        } catch (InterruptedException e) {
            return new PlaceBuffer(Status.RESULT_INTERRUPTED, new ArrayList<Place>());
        }
        return mResult;
    }

    @Override
    public synchronized void cancel() {
        mCanceled = true;
    }

    @Override
    public synchronized boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public void setResultCallback(ResultCallback<? super PlaceBuffer> callback) {
        PlaceBuffer ready;
        synchronized (this) {
            mCallback = callback;
            ready = mResult;
        }
        if (ready != null && !isCanceled()) {
            callback.onResult(ready);
        }
    }

    @Override
    public void setResultCallback(ResultCallback<? super PlaceBuffer> callback, long time, TimeUnit unit) {
        setResultCallback(callback);
    }
}
