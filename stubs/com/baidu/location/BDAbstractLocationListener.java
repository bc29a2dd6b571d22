/* Stand-in for Baidu location (com.baidu.location, not served): receives fixes and diagnostics. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }

    /** locType: the type the attempt ended with; diagnosticType 1..9; a text for it. */
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
