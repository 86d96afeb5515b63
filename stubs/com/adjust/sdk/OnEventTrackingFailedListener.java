// Stand-in for Adjust's event-failed listener: the callback type.
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
    void onEventTrackingFailed(AdjustEventFailure eventFailure);
}
