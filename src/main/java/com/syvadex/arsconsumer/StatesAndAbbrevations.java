package com.syvadex.arsconsumer;

import java.util.HashMap;
import java.util.Map;

/**
 * US state names, as the geocoder gives them in the admin area, mapped to their postal codes.
 */
public class StatesAndAbbrevations {
    public static final Map<String, String> stateNameToCodeMap = new HashMap<>();

    static {
        stateNameToCodeMap.put("Alabama", "AL");
        stateNameToCodeMap.put("Alaska", "AK");
        stateNameToCodeMap.put("Arizona", "AZ");
        stateNameToCodeMap.put("Arkansas", "AR");
        stateNameToCodeMap.put("California", "CA");
        stateNameToCodeMap.put("Colorado", "CO");
        stateNameToCodeMap.put("Connecticut", "CT");
        stateNameToCodeMap.put("Delaware", "DE");
        stateNameToCodeMap.put("District of Columbia", "DC");
        stateNameToCodeMap.put("Florida", "FL");
        stateNameToCodeMap.put("Georgia", "GA");
        stateNameToCodeMap.put("Hawaii", "HI");
        stateNameToCodeMap.put("Idaho", "ID");
        stateNameToCodeMap.put("Illinois", "IL");
        stateNameToCodeMap.put("Indiana", "IN");
        stateNameToCodeMap.put("Iowa", "IA");
        stateNameToCodeMap.put("Kansas", "KS");
        stateNameToCodeMap.put("Kentucky", "KY");
        stateNameToCodeMap.put("Louisiana", "LA");
        stateNameToCodeMap.put("Maine", "ME");
        stateNameToCodeMap.put("Maryland", "MD");
        stateNameToCodeMap.put("Massachusetts", "MA");
        stateNameToCodeMap.put("Michigan", "MI");
        stateNameToCodeMap.put("Minnesota", "MN");
        stateNameToCodeMap.put("Mississippi", "MS");
        stateNameToCodeMap.put("Missouri", "MO");
        stateNameToCodeMap.put("Montana", "MT");
        stateNameToCodeMap.put("Nebraska", "NE");
        stateNameToCodeMap.put("Nevada", "NV");
        stateNameToCodeMap.put("New Hampshire", "NH");
        stateNameToCodeMap.put("New Jersey", "NJ");
        stateNameToCodeMap.put("New Mexico", "NM");
        stateNameToCodeMap.put("New York", "NY");
        stateNameToCodeMap.put("North Carolina", "NC");
        stateNameToCodeMap.put("North Dakota", "ND");
        stateNameToCodeMap.put("Ohio", "OH");
        stateNameToCodeMap.put("Oklahoma", "OK");
        stateNameToCodeMap.put("Oregon", "OR");
        stateNameToCodeMap.put("Pennsylvania", "PA");
        stateNameToCodeMap.put("Rhode Island", "RI");
        stateNameToCodeMap.put("South Carolina", "SC");
        stateNameToCodeMap.put("South Dakota", "SD");
        stateNameToCodeMap.put("Tennessee", "TN");
        stateNameToCodeMap.put("Texas", "TX");
        stateNameToCodeMap.put("Utah", "UT");
        stateNameToCodeMap.put("Vermont", "VT");
        stateNameToCodeMap.put("Virginia", "VA");
        stateNameToCodeMap.put("Washington", "WA");
        stateNameToCodeMap.put("West Virginia", "WV");
        stateNameToCodeMap.put("Wisconsin", "WI");
        stateNameToCodeMap.put("Wyoming", "WY");
        stateNameToCodeMap.put("Puerto Rico", "PR");
    }
}
