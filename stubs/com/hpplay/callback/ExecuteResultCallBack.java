package com.hpplay.callback;

/**
 * Stand-in for the casting SDK's callback: the result of one request sent to the device,
 * tagged with the caller's request id.
 */
public interface ExecuteResultCallBack {
    void onResult(int requestId, Object result);
}
