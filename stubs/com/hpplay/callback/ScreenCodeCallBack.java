package com.hpplay.callback;

/**
 * Stand-in for the casting SDK's callback: the TV's screen-code requests and connection refusals.
 */
public interface ScreenCodeCallBack {
    void onConnectRefuse(int code);

    void onAuthorizationCode(AuthorizationCodeCallBack callBack);
}
