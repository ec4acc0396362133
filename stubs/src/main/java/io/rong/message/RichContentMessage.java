// Stand-in for the RongCloud IM library (not served): a title/text/picture message ("RC:ImgTextMsg") linking to a page.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    private final String title;
    private final String content;
    private final String imgUrl;

    private RichContentMessage(String title, String content, String imgUrl) {
        super("RC:ImgTextMsg");
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
    }

    /** The picture's URL is also the page the message links to. */
    public static RichContentMessage obtain(String title, String content, String imgUrl) {
        return new RichContentMessage(title, content, imgUrl);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return imgUrl;
    }
}
