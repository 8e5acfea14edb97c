package com.hpplay.callback;

/**
 * Stand-in for the casting SDK's callback: data the device sends back.
 */
public interface TransportCallBack {
    void onTransportData(Object data);
}
