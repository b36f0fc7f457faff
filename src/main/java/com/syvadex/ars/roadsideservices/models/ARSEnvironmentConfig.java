package com.syvadex.ars.roadsideservices.models;

/**
 * One entry of res/raw/get_env_config.json: an interface name and its path, which initialize
 * turns into a full URL.
 */
public class ARSEnvironmentConfig {

    public String varname;
    public String varvalue;
}
