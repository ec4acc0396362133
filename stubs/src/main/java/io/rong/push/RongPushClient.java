// Stand-in for the RongCloud push client (not served): records the vendor push registrations; there is no push service.
package io.rong.push;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RongPushClient {
    /** "mi:<appId>:<appKey>" and "hw", in the order registered. */
    public static final List<String> registrations = new ArrayList<>();

    public static void registerMiPush(Context context, String appId, String appKey) {
        registrations.add("mi:" + appId + ":" + appKey);
    }

    public static void registerHWPush(Context context) {
        registrations.add("hw");
    }

    public enum ConversationType {
        NONE
    }
}
