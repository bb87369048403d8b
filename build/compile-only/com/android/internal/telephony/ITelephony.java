// Compile-only declaration of the hidden telephony binder members that calrovia's CallController calls
// (android-all 15 no longer has them). Compiled into build/compile-only.jar (javac --release 11 -d; jar cf),
// which is on the compile class path only: at run time the platform's own ITelephony is used.
package com.android.internal.telephony;

import android.os.IBinder;
import android.os.RemoteException;

public interface ITelephony {
    void answerRingingCall() throws RemoteException;

    boolean endCall() throws RemoteException;

    abstract class Stub {
        public static ITelephony asInterface(IBinder binder) {
            throw new UnsupportedOperationException();
        }
    }
}
