// Compile-only declaration of the hidden telephony binder members that calrovia's CallController calls
// (android-all 15 no longer has them). Built into target/compile-only.jar, which is on the compile class
// path only: at run time the platform's own ITelephony is used.
package com.android.internal.telephony;

import android.os.IBinder;

public interface ITelephony {
    void answerRingingCall();

    boolean endCall();

    abstract class Stub {
        public static ITelephony asInterface(IBinder binder) {
            throw new UnsupportedOperationException();
        }
    }
}
