package com.syvadex.ars.roadsideservices;

import com.syvadex.ars.roadsideservices.impl.RoadsideSDKImpl;

public class RoadsideSDKFactory {
    
    /**
     * A single implementation is created when this class loads and is shared by every caller.
     */
    private static RoadsideSDK instance = new RoadsideSDKImpl();

    /**
     * returns the RoadsideSDK sdk object based on sdk version passed in param
     */
    public static RoadsideSDK getSDKVersion(RoadsideSDK.SDKVersion sdkVersion){
        if(instance != null && sdkVersion == RoadsideSDK.SDKVersion.V1){
            return instance;
        }else{
            return instance;
        }
    }

    /**
     * Private, so the class cannot be instantiated; callers go through getSDKVersion.
     */
    private RoadsideSDKFactory() {

    }


}
