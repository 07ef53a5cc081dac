/*
 * The tracking callback AppActivity implements to forward an event name and its parameters to JS.
 */
package org.cocos2dx.javascript.applovinmax;

import java.util.Map;

/**
 * Receives the ad events that the game tracks, such as a failed load.
 */
public interface ITrackEventListener {
    void track(String event, Map<String, Object> params);
}
