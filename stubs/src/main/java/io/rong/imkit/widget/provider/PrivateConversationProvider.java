// Stand-in for the RongCloud IM kit (not served): renders a private conversation's row plainly (its sent status).
package io.rong.imkit.widget.provider;

import android.view.View;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;

public class PrivateConversationProvider {
    public void bindView(View v, int position, UIConversation data) {
        if (v instanceof TextView) ((TextView) v).setText(String.valueOf(data.getSentStatus()));
    }
}
