// Stand-in for the RongCloud IM kit (not served): the kit's context around the application context given to RongIM.init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.widget.provider.PrivateConversationProvider;

import java.util.HashMap;
import java.util.Map;

public class RongContext extends ContextWrapper {
    static RongContext instance;
    private final Map<String, PrivateConversationProvider> conversationTemplates = new HashMap<>();

    RongContext(Context base) {
        super(base);
    }

    public static RongContext getInstance() {
        return instance;
    }

    /** Keeps the template for the conversation type named in its ConversationProviderTag. */
    public void registerConversationTemplate(PrivateConversationProvider provider) {
        conversationTemplates.put(provider.getClass().getAnnotation(ConversationProviderTag.class).conversationType(), provider);
    }
}
