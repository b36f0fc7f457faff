package com.syvadex.ars.roadsideservices.models;

/**
 * The vehicle as battery, lockout and tow requests send it; the same fields as ARSVehicle.
 */
public class ARSVehicles extends ARSVehicle {
}
