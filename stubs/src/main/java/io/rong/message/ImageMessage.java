// Stand-in for the RongCloud IM library (not served): an image message ("RC:ImgMsg").
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    public ImageMessage() {
        super("RC:ImgMsg");
    }
}
