// Stand-in for the RongCloud IM library (not served): a voice message ("RC:VcMsg").
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
    public VoiceMessage() {
        super("RC:VcMsg");
    }
}
