// Stand-in for com.dynatrace.android.agent.EventType of the Dynatrace mobile agent (not served by
// Maven Central): the kinds of events the agent may collect.
package com.dynatrace.android.agent;

public enum EventType {
    WEB_REQUEST
}
