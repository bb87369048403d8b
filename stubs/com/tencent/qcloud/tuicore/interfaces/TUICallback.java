// Stand-in for Tencent TUIKit TUICallback: the result of a sign-in/sign-out call, delivered on the main thread.
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUICallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMessage);
}
