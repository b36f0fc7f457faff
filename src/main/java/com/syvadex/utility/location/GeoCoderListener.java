package com.syvadex.utility.location;

import android.location.Address;

import java.util.List;

/**
 * Receives the addresses found by GeoCoderWebServiceCall, with the request type that was asked.
 */
public interface GeoCoderListener
{
	void onActionComplete(List<Address> addresses, int requestType);
}
