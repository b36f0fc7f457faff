package com.syvadex.ars.roadsideservices.models.creditcard.request;

import com.google.gson.annotations.SerializedName;

public class ARSCCardHeader {

    @SerializedName("custLangPref") private String custLangPref;
    @SerializedName("sendingSystemCd") private String sendingSystemCd;
    @SerializedName("sendingSystemInfo") private ARSCCardSendingSystemInfo sendingSystemInfo;

    public void setCustLangPref(String custLangPref) {
        this.custLangPref = custLangPref;
    }

    public void setSendingSystemCd(String sendingSystemCd) {
        this.sendingSystemCd = sendingSystemCd;
    }

    public void setSendingSystemInfo(ARSCCardSendingSystemInfo sendingSystemInfo) {
        this.sendingSystemInfo = sendingSystemInfo;
    }
}
