// Stand-in for ARCore's TrackingState: whether a camera or trackable is being tracked.
package com.google.ar.core;

public enum TrackingState {
    TRACKING,
    PAUSED,
    STOPPED
}
