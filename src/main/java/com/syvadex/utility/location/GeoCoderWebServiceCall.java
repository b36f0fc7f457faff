/*
 * Runs one Android Geocoder lookup off the main thread, returning at most one address. The lookup
 * is either reverse, from latitude and longitude strings, or forward, from a place name, as chosen
 * by the request type fixed in the constructor. doInBackground passes the string parameters to
 * geocode, and onPostExecute hands the resulting list and the request type to the listener.
 */
package com.syvadex.utility.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.syvadex.utility.library.Logging;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoCoderWebServiceCall extends AsyncTask
{
	// Types of geocoding requests
	public static final int GEOCODER_GET_ADDRESS_FROM_LATLONG = 1;
	public static final int GEOCODER_GET_ADDRESS_FROM_LOCATION_STRING = 2;
	GeoCoderListener listener = null;
	public static final String TAG = "GeoCoderWebServiceCall";

	private Context mcontext;
	private int request;
	
    public GeoCoderWebServiceCall(GeoCoderListener listener,
            Context context, int requestType)
    {
        mcontext = context;
        this.listener = listener;
        this.request = requestType;
    }

    /**
     * For the latitude/longitude request, params[0] and params[1] must be decimal strings such as
     * "48.2" and "16.37"; a bad number throws an uncaught NumberFormatException. An IOException or
     * an unknown request type returns null.
     */
    protected List<Address> geocode(String... params)
    {
	    List<Address> addresses = null;
	    Geocoder geocoder = new Geocoder(mcontext, Locale.getDefault());
	    switch (request)
	    	{
		    	case GEOCODER_GET_ADDRESS_FROM_LATLONG:
		    		double lat = Double.parseDouble(params[0]);
		    		double lng = Double.parseDouble(params[1]);
			        try
			        {
				        addresses = geocoder.getFromLocation(lat, lng, 1);
			        }
			        catch (IOException e)
			        {
				        Logging.log("e", TAG, e.getMessage());
			        }
		    		break;
		    	case GEOCODER_GET_ADDRESS_FROM_LOCATION_STRING:
	    		try
		        {
		    		addresses = geocoder.getFromLocationName(params[0], 1);
		        }
		        catch (IOException e)
		        {
			        Logging.log("e", TAG, e.getMessage());
		        }
		    		break;
	    	}

	    return addresses;
    }

	protected void notifyComplete(List<Address> result)
	{
		listener.onActionComplete(result, request);
	}  
	
    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
		// The argument array must be a String array at runtime, or this cast throws
		// ClassCastException.
		return geocode((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
		notifyComplete((List<Address>) result);
    }
}
