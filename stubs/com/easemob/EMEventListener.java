// Stand-in for the Easemob SDK's EMEventListener: receives the stand-in chat's events on the main looper.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
