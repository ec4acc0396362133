// Stand-in for the RongCloud IM library (not served): a public service account's profile (this IM server has none).
package io.rong.imlib.model;

public class PublicServiceProfile {
    private String name;

    public String getName() {
        return name;
    }
}
