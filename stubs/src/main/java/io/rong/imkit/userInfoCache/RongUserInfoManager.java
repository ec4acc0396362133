// Stand-in for the RongCloud IM kit (not served): user info from the app's UserInfoProvider, cached when asked to.
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongUserInfoManager {
    private static final RongUserInfoManager instance = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new ConcurrentHashMap<>();
    private RongIM.UserInfoProvider provider;
    private boolean cacheUserInfo;

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    /** Called by RongIM.setUserInfoProvider; starts with an empty cache. */
    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cacheUserInfo) {
        this.provider = provider;
        this.cacheUserInfo = cacheUserInfo;
        cache.clear();
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo info = cache.get(userId);
        if (info == null && provider != null) {
            info = provider.getUserInfo(userId);
            if (info != null && cacheUserInfo) cache.put(userId, info);
        }
        return info;
    }

    /** This IM server has no public service accounts, so there is no profile to find. */
    public PublicServiceProfile getPublicServiceProfile(Conversation.PublicServiceType type, String id) {
        return null;
    }
}
