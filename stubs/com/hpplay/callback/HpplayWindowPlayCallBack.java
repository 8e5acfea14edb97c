package com.hpplay.callback;

/**
 * Stand-in for the casting SDK's callback: what happened in the cast window.
 */
public interface HpplayWindowPlayCallBack {
    void onHpplayWindowDismiss();

    void onIsPlaySuccess(boolean isPushSuccess);

    void onIsConnect(boolean isConnect);
}
