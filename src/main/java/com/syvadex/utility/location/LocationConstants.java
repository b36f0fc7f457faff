package com.syvadex.utility.location;

/**
 * Coordinates used when no location is known: the centre of the contiguous United States.
 */
public class LocationConstants
{
	public static final double CurrentLocationDefaultLatitude = 39.833333;
	public static final double CurrentLocationDefaultLongitude = -98.583333;
}
