// Stand-in for the RongIM client library (io.rong.imlib.RongIMClient): only the callback types the app implements
// and the error code the RongIM stand-in reports.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    public enum ErrorCode {
        /** The chat server cannot be reached (there is none here). */
        RC_NET_UNAVAILABLE
    }

    public interface ConnectCallback {
        void onTokenIncorrect();

        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
