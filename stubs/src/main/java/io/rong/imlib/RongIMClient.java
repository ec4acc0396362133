// Stand-in for the RongCloud IM library (not served): its callback and listener types, and the read-receipt setting.
package io.rong.imlib;

import android.content.Context;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Message;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Read receipts are on when the app's bool resource "rc_read_receipt" is true. */
    public boolean getReadReceipt() {
        Context context = RongContext.getInstance();
        if (context == null) return false;
        int id = context.getResources().getIdentifier("rc_read_receipt", "bool", context.getPackageName());
        return id != 0 && context.getResources().getBoolean(id);
    }

    public enum ErrorCode {
        NOT_CONNECTED
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public static abstract class SendMessageCallback {
        /** messageId: the sent message's id. */
        public abstract void onSuccess(Object messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages are on their way. */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED, DISCONNECTED
        }
    }
}
