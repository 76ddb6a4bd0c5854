// Stand-in for the one-key login SDK (a sign-in service, not rebuilt).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
