package com.syvadex.ars.roadsideservices.models.creditcard.request;

import com.google.gson.annotations.SerializedName;

public class ARSCCardSendingSystemInfo {

    @SerializedName("cmsApplicationCd") private String cmsApplicationCd;
    @SerializedName("systemId") private String systemId;
    @SerializedName("systemName") private String systemName;
    @SerializedName("systemVersion") private String systemVersion;

    public void setCmsApplicationCd(String cmsApplicationCd) {
        this.cmsApplicationCd = cmsApplicationCd;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }
}
