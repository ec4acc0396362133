// Stand-in for the RongCloud IM library (not served): conversation and public service types.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    public enum ConversationType {
        PRIVATE(1), CUSTOMER_SERVICE(5), APP_PUBLIC_SERVICE(7), PUBLIC_SERVICE(8);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum PublicServiceType {
        APP_PUBLIC_SERVICE, PUBLIC_SERVICE;

        /** The public service type of a conversation type's value, null for another value. */
        public static PublicServiceType setValue(int value) {
            for (PublicServiceType t : values()) {
                if (ConversationType.valueOf(t.name()).getValue() == value) return t;
            }
            return null;
        }
    }
}
