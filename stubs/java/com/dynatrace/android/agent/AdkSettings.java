// Stand-in for com.dynatrace.android.agent.AdkSettings of the Dynatrace mobile agent (not served by
// Maven Central): the agent's settings, as CookieCreator reads them (mode APP_MON, every event collected).
package com.dynatrace.android.agent;

import com.dynatrace.android.agent.conf.AgentMode;

public final class AdkSettings {

    private static final AdkSettings instance = new AdkSettings();

    public int serverId = 1;

    private final Configuration configuration = new Configuration();
    private final PrivacyConfiguration privacyConfiguration = new PrivacyConfiguration();

    private AdkSettings() {
    }

    public static AdkSettings getInstance() {
        return instance;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public PrivacyConfiguration getPrivacyConfiguration() {
        return privacyConfiguration;
    }

    public static final class Configuration {
        public AgentMode mode = AgentMode.APP_MON;
    }

    public static final class PrivacyConfiguration {
        public boolean shouldCollectEvent(EventType eventType) {
            return true;
        }
    }
}
