// Stand-in for the RongCloud IM kit (not served): the conversation input bar's plug-ins.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class InputProvider {
    /** A plug-in of the extension panel (image, camera); kept by RongIM.resetInputExtensionProvider. */
    public static class ExtendProvider {
        protected final RongContext context;

        public ExtendProvider(RongContext context) {
            this.context = context;
        }
    }
}
