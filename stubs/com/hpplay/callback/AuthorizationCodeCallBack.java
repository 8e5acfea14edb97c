package com.hpplay.callback;

/**
 * Stand-in for the casting SDK's callback: handed to the app when the TV asks for a screen
 * code; nothing in the app calls it back.
 */
public interface AuthorizationCodeCallBack {
}
