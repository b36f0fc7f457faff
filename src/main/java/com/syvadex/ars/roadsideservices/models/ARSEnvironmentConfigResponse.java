package com.syvadex.ars.roadsideservices.models;

/**
 * Content of res/raw/get_env_config.json.
 */
public class ARSEnvironmentConfigResponse {

    public ARSEnvironmentConfig[] environmentconfig;
}
