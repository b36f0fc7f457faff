// Stand-in for com.dynatrace.android.agent.conf.AgentMode of the Dynatrace mobile agent (not served
// by Maven Central): the agent's operating modes.
package com.dynatrace.android.agent.conf;

public enum AgentMode {
    APP_MON
}
