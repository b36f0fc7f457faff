package com.syvadex.ars.roadsideservices.models;

/**
 * Where a tow goes; the same fields as the disablement address.
 */
public class ARSDestinationAddress extends ARSDisablementAddress {
}
