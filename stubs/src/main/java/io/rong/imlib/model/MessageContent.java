// Stand-in for the RongCloud IM library (not served): a message's content, with its type name and the app's extra.
package io.rong.imlib.model;

public abstract class MessageContent {
    /** The wire type name, e.g. "RC:TxtMsg". */
    public final String objectName;
    private String extra;

    protected MessageContent(String objectName) {
        this.objectName = objectName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
