/* Stand-in for the IM wrapper library's callback type: how an IM login ends. */
package com.im.libim.iminterface;

public interface IMTIMCallBack {
    void onSuccess();

    void onError(int code, String msg);
}
