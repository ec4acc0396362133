/*
 * Acts as the app-wide Application and static state hub. In the main process, onCreate records the
 * startup time, restores the saved user from CacheStore, and builds device info and the drawable
 * lookup maps. It then broadcasts the config and activation requests and starts the conversion
 * service. In the main and push processes it initializes the IM SDK, and it connects and registers
 * IM listeners only when a restored user exists. Other code reads the session user, caches and
 * lookup tables from static fields, and registers screens in activityStack so that exitApp can
 * finish them all before it kills the process. The asset-backed city lookups and the channel
 * lookup rely on instance, which is set only in the main process.
 */
package cn.pelderix.meetoftuhao.utils;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequest;
import cn.pelderix.meetoftuhao.bean.AcceptPeople;
import cn.pelderix.meetoftuhao.bean.AppConfig;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.DeviceInfo;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.bean.UserSaveData;
import cn.pelderix.meetoftuhao.chat.ChatManager;
import cn.pelderix.meetoftuhao.db.UserInfoDao;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.base.login.LoginChecker;
import cn.pelderix.meetoftuhao.module.base.view.widget.floating.FloatWindow;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.module.message.helper.CallCommandHandler;
import cn.pelderix.meetoftuhao.module.message.helper.FreeChatLimiter;
import cn.pelderix.meetoftuhao.module.message.conversation.ExtraTextMessageProvider;
import cn.pelderix.meetoftuhao.module.message.conversation.ReadReceiptConversationProvider;
import cn.pelderix.meetoftuhao.module.message.conversation.RichContentMessageProvider;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;

import com.umeng.analytics.MobclickAgent;

import frame.analytics.LocalMicrospotUtil;
import frame.analytics.service.MyBackService;
import frame.base.FrameApplication;
import frame.env.EnvInfo;
import frame.http.HttpInvoker;
import frame.http.request.HttpRequest;
import frame.util.CacheStore;
import frame.util.FileUtils;
import frame.util.Logger;
import frame.util.PrefStore;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIM.ConversationBehaviorListener;
import io.rong.imkit.RongIM.ConversationListBehaviorListener;
import io.rong.imkit.RongIM.OnReceiveUnreadCountChangedListener;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.OnReceiveMessageListener;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.RongPushClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds static session and lookup state for every screen, plus the IM wiring; most members are
 * static and are used through the class, not the instance.
 */
@SuppressLint("NewApi")
public class MyApplication extends FrameApplication {

	/**
	 * Passed unchanged to LocalMicrospotUtil.startSubmitService when exitApp runs with a logged-in
	 * user.
	 */
	public static boolean flag = false;
	public static Class<?> otherClass;
	public static String becauseWhoUserId;
	public static String audioCachePath;
	public static String videoCachePath;
	public static String imgCachePath;

	public static String pendingValue = null;
	public static boolean enabledFlag = true;
	public static String cachedValue;

    public static HashMap<Integer, Integer> typeIconMap;
    public static HashMap<Integer, Integer> typeIconMapAlt;
    public static HashMap<Integer, Integer> pressedIconMap;
    public static HashMap<Integer, Integer> datePicMap;
    public static HashMap<Integer, Integer> customDatePicMap;

	public static User currentUser;
	public static User targetUser;
	public static User cachedUser;
	public static Dynamic currentDynamic;
	public static Dynamic selectedDynamic;
	public static ConcurrentHashMap<Long, Dynamic> dynamicCache;
	public static String[] goodsCategories = { "全部", "头部", "包包", "上装", "手部", "鞋子", "下装", "颈部", "美妆", "宠物", "房产", "代步", "其他" };
	public static String[] personalityTags = { "", "嫩萝莉", "成熟女人", "青春靓丽", "阳光女孩", "文艺少女", "温柔典雅", "小正太", "成熟大叔", "帅气少年",
			"时尚潮男 ", "忧郁少年", "阳光男孩" };
	public static String[] hobbyTags = { "其他", "美食", "电影", "唱歌", "运动", "游戏", "泡吧", "旅行", "兴趣", "演出展览", "学习", "技能", "购物", "逛街", "游玩",
			"度假", "美容养生", "刺激冒险" };

	/**
	 * Holds 30 entries: municipalities and special regions are grouped into two entries, followed
	 * by 28 provinces in the same order as the tail of provinceNames. Indexes therefore do not
	 * line up with provinceNames, which lists those six places one by one and has 34 entries.
	 */
	public static String[] provinceNamesShort = { "直辖市", "特别行政区", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建", "江西",
			"山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾" };
	public static String[] provinceNames = { "北京", "上海", "天津", "重庆", "香港", "澳门", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽",
			"福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾" };

	/**
	 * Filled on first call to getUmengChannel and reused afterwards.
	 */
	private static String umengChannel;

	/**
	 * Maps IM user id strings to display info; the user info provider fills it from the local
	 * database or the network, and entries are never evicted here.
	 */
	public static ConcurrentHashMap<String, UserInfo> userInfoCache = new ConcurrentHashMap<String, UserInfo>();
	public static Boolean launchFlag = true;
	
	public static DeviceInfo deviceInfo;
	public static JumpMall jumpMall;

	public static AppConfig config = new AppConfig();
	public static Vector<Goods> goodsList = new Vector<Goods>();

	/**
	 * Filled by addActivity and emptied by removeActivity and by exitApp, which polls it until it
	 * is empty; finishOtherActivities walks it without removing entries.
	 */
	private static LinkedList<Activity> activityStack = new LinkedList<Activity>();
	private static LinkedList<Activity> pendingActivities = new LinkedList<Activity>();
	/**
	 * Saved together with currentUser by saveUserData; onCreate replaces it with the stored copy
	 * when a saved record exists.
	 */
	public static UserDataConfig userDataConfig = new UserDataConfig();
	/**
	 * Lazy caches; each stays null until its first getter call, after which even an empty map from
	 * a failed parse is returned without retrying.
	 */
	public static HashMap<String, String[]> citiesMap;
	public static HashMap<String, String[]> filterCitiesMap;
	public static HashMap<String, String[]> provinceLongLatMap;

	private static AcceptPeople acceptPeople = null;
	private static AppointmentMessage appointmentMessage = null;
	public static Class nextActivityClass = null;
	public static Class prevActivityClass = null;

	/**
	 * Set only inside the main-process branch of onCreate, so it is still null during
	 * attachBaseContext.
	 */
	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * The order matters: cache paths and process detection come first, main-process state is
	 * restored before the IM block reads currentUser, and LoginChecker.start runs last in every
	 * process.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Computed in every process, before the process check, so the cache paths exist even where
		// instance stays null.
		imgCachePath = getExternalFilesDir(null) + "/imgCache";
		audioCachePath = getExternalFilesDir(null) + "/audioCache";
		videoCachePath = getExternalFilesDir(null) + "/videoCache";

		// If no running process matches this pid the name is null, both equals checks below are
		// false, and only the path setup and LoginChecker.start run.
		String processName = getProcessName(getApplicationContext());

		if (getApplicationInfo().packageName.equals(processName)) {
			long thisStartUpBegin = System.currentTimeMillis();
			// 1. 记录启动时间
			PrefStore.putString("this_time_start_up", thisStartUpBegin + "");

			// Set only in the main process, so getInstance() returns null in the push process and
			// any other process. Helpers that read assets or the channel through it only work in
			// the main process.
			instance = this;
			// 加载用户数据
			CacheStore<UserSaveData> dataStore = new CacheStore<UserSaveData>();
			// Returns null on first run, leaving currentUser null and the default UserDataConfig
			// in place.
			UserSaveData data = (UserSaveData) dataStore.load("user");
			if (data != null) {
				currentUser = data.user;
				userDataConfig = data.dataConfig;
			}
			// 加载设备数据
			initDeviceInfo();
			initTypeIconMap();
			initTypeIconMapAlt();
			initPressedIconMap();
			initDatePicMap();
			initCustomDatePicMap();

			long thisStartUpEnd = System.currentTimeMillis();
			Logger.log("MyApplication", (thisStartUpEnd - thisStartUpBegin) + "");

			// 已经登陆过后, 运营配置数据
			if (currentUser != null) {
				Intent intent = new Intent(this, Receiver.class);
				intent.setAction("startDataConfigService");
				sendBroadcast(intent);

				Logger.log("xxx", "应用启动  发送请求运营配置数据广播");
			}
			// 激活数据回传, 第一次启动时才发
			boolean isFirstStartUp = PrefStore.getBoolean("isFirstStartUp", true);
			if (isFirstStartUp) {
				Intent intent = new Intent(this, Receiver.class);
				intent.setAction("startAppActivateService");
				sendBroadcast(intent);

				Logger.log("xxx", "应用启动  发送记录下载激活数据接口");
			}

			// OCPA 没回传成功前,发服务回传, 放在最后回传
			boolean isOCPAActivateOK = PrefStore.getBoolean("isOCPAActivateOK", false);
			if (!isOCPAActivateOK) {
				Intent intent = new Intent(this, MyBackService.class);
				intent.setAction("frame.analytics.service.MyBackService.OCPAConversion");
				intent.putExtra("conversionType", "MOBILEAPP_ACTIVITE");
				startService(intent);
			}
		}

		Logger.log("xxx", "当前进程       " + processName);
		// The IM SDK must be initialized in the push process as well as the main one, because
		// messages can arrive there while the UI process is gone.
		if (getApplicationInfo().packageName.equals(processName) || "io.rong.push".equals(processName)) {
			// 注册小米 push
			RongPushClient.registerMiPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
			// 注册华为 push
			RongPushClient.registerHWPush(this);
			// Initialized after push registration and before the input providers are reset, since
			// resetting uses RongContext, which exists only after init.
			RongIM.init(this);
			/**
			 * 重新设置 InputProvider
			 */
			InputProvider.ExtendProvider[] providers = {
					new ImageInputProvider(RongContext.getInstance()), // 图片
					new CameraInputProvider(RongContext.getInstance()), // 相机
			};
			// Replaces the extension panel for private chats with exactly two entries, image
			// picking and camera.
			RongIM.resetInputExtensionProvider(ConversationType.PRIVATE, providers);
			// In the push process currentUser is never restored, so this branch only connects in
			// the main process after a saved login.
			if (currentUser != null) {
				Logger.log("调用连接", "调用连接");
				registerRongListeners();
			}
		}
		LoginChecker.start(this);
	}

	/**
	 * Runs before onCreate, so MultiDex.install must come first so that classes in secondary dex
	 * files, including LoginChecker, can load.
	 */
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
		LoginChecker.attach(base);
	}

	/**
	 * Scans the running processes for the current pid and returns its name, or null when no entry
	 * matches.
	 */
	public static String getProcessName(Context context) {

		int pid = android.os.Process.myPid();

		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {

				return appProcess.processName;

			}

		}

		return null;

	}

	/**
	 * Reads the filter_cities.txt asset once; needs instance, so it only works in the main
	 * process.
	 */
	public static HashMap<String, String[]> getFilterCities() {
		if (filterCitiesMap != null) {
			return filterCitiesMap;
		} else {
			filterCitiesMap = parseFilterCities("filter_cities.txt");
			return filterCitiesMap;
		}
	}

	/**
	 * Same lazy pattern as getFilterCities, backed by the province_longi_latitude.txt asset.
	 */
	public static HashMap<String, String[]> getProvinceLongLatitude() {
		if (provinceLongLatMap != null) {
			return provinceLongLatMap;
		} else {
			provinceLongLatMap = parseProvinceLongLatitude("province_longi_latitude.txt");
			return provinceLongLatMap;
		}
	}

	/**
	 * Reads the channel from the app manifest through the analytics SDK on first call;
	 * getInstance() must be non-null, so only the main process can call this.
	 */
	public static String getUmengChannel() {
		if (umengChannel == null) {
			umengChannel = com.umeng.commonsdk.utils.UMUtils.getChannelByXML(getInstance());
		}
		return umengChannel;
	}

	/**
	 * Returns null while logged out, so callers must check before unboxing.
	 */
	public static Long getMyUserId() {
		if (currentUser == null) {
			return null;
		}
		return currentUser.getUserId();
	}

	/**
	 * The location values below are only read here from PrefStore under jm_ keys; this class never
	 * writes them.
	 */
	public static String getLatitude() {
		return PrefStore.getString("jm_latitude");
	}

	public static String getLongitude() {
		return PrefStore.getString("jm_longitude");
	}

	public static String getProvince() {
		return PrefStore.getString("jm_province");
	}

	public static String getCity() {
		return PrefStore.getString("jm_city");
	}

	public static String getFilterCity() {
		return PrefStore.getString("jm_filter_city");
	}

	public static String getDistrict() {
		return PrefStore.getString("jm_district");
	}

	/**
	 * The edit-user id and token are kept in PrefStore under jm_ keys, so they survive process
	 * restarts independently of currentUser.
	 */
	public static long getEditUserId() {
		return PrefStore.getLong("jm_editUserId");
	}

	public static void setEditUserId(Long userId) {
		PrefStore.putLong("jm_editUserId", userId);
	}

	public static String getEditUserToken() {
		return PrefStore.getString("jm_editUserToken");
	}

	public static void setEditUserToken(String token) {
		PrefStore.putString("jm_editUserToken", token);
	}

	/**
	 * Called from the loading screen itself, this ends the whole app. From any other screen it
	 * sets doClose and brings LoadingActivity to the top with the close extra. CLEAR_TOP finishes
	 * the screens above an existing LoadingActivity, and SINGLE_TOP hands it the intent instead of
	 * creating a new one.
	 */
	public static void restartToLoading(Activity act) {
		if (act instanceof LoadingActivity) {
			act.finish();
			exitApp(act);
		} else {
			PrefStore.putBoolean("doClose", true);

			Intent intent = new Intent(act, LoadingActivity.class);
			intent.putExtra("close", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			act.startActivity(intent);
			act.finish();
		}
	}

	public static String getToken() {
		if (currentUser == null) {
			return null;
		}
		return currentUser.getToken();
	}

	/**
	 * Listeners for incoming messages, connection state and unread counts are installed only
	 * inside onSuccess, so they exist only after a successful connection. Any exception thrown
	 * while starting the connect, such as a null currentUser, is caught and logged.
	 */
	public static void connectRongIM() {
		try {
			RongIM.connect(MyApplication.currentUser.getRongToken(), new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {
					Logger.log("连接融云服务器", "Token不正确");
				}

				@Override
				public void onSuccess(String userid) {

					Logger.log("连接融云服务器", "连接成功");

					RongIM.setOnReceiveMessageListener(new OnReceiveMessageListener() {

						@Override
						public boolean onReceived(Message message, int left) {
							// Command messages go only to CallCommandHandler and skip the
							// float-window flag, echo filtering and red-point broadcast below.
							if (TextUtils.equals(message.getObjectName(), "RC:CmdMsg")) {
								// 收到命令消息
								CommandMessage cmdMessage = (CommandMessage) message.getContent();
								CallCommandHandler.handleCommand(cmdMessage, message.getSenderUserId());
								return false;
							}
							PrefStore.putBoolean("isShowFloatWindow", true);
							// The sender id is compared as a decimal string, for example user id
							// 12345 against "12345"; echoes of the user's own messages skip the
							// helper but still trigger the red-point broadcast.
							if (!TextUtils.equals(message.getSenderUserId(), "" + currentUser.getUserId().longValue())) {
								Logger.log("xxx", "text   " + message.getSenderUserId());
								ImMessageHelper.handleMessage(message);
							}

							Intent intent = new Intent("redPointNews");
							getInstance().sendBroadcast(intent);
							return false;
						}
					});

					// Only the CONNECTED status is acted on; every other status change is ignored.
					RongIM.setConnectionStatusListener(new ConnectionStatusListener() {
						@Override
						public void onChanged(ConnectionStatus status) {
							switch (status) {
							case CONNECTED: {
								ChatManager.getInstance().onConnected();
							}
							}
						}
					});

					// Receives counts for private conversations only; the count is stored before
					// the float window refreshes so the refresh can read the new value.
					RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new OnReceiveUnreadCountChangedListener() {
						@Override
						public void onMessageIncreased(int amount) {
							PrefStore.putInt("unreadCount", amount);
							FloatWindow.refresh(FloatWindow.current);
						}
					}, ConversationType.PRIVATE);
				}

				@Override
				public void onError(ErrorCode errorCode) {
					Logger.log("连接融云服务器", "连接出错");
				}
			});
		} catch (Exception e) {
			Logger.log("连接产生异常", "连接产生异常");
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing unless a user with a non-empty IM token is present. Otherwise it starts the
	 * connection and registers click, user-info and send listeners synchronously, while the
	 * message listeners from connectRongIM attach later, on success.
	 */
	public static void registerRongListeners() {
		if (currentUser == null) {
			return;
		}
		if (currentUser.getRongToken() == null || currentUser.getRongToken().length() <= 0) {
			return;
		}

		connectRongIM();
		RongIM.setConversationBehaviorListener(new ConversationBehaviorListener() {
			@Override
			public boolean onUserPortraitLongClick(Context context, ConversationType conversationType, UserInfo userInfo) {
				return false;
			}

			@Override
			public boolean onUserPortraitClick(Context context, ConversationType conversationType, UserInfo userInfo) {
				// Ids that fail to parse, or numeric ids up to 10000, return false so the click is
				// not handled here; for example "10000" returns false and "10001" opens a profile.
				String userId = null;
				try {
					userId = userInfo.getUserId();
					if (Long.parseLong(userId) <= 10000) {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
				Intent intent = new Intent();
				// The long id is compared with the boxed user id by unboxing, so currentUser must
				// be non-null when a portrait is clicked.
				if (Long.parseLong(userId) == currentUser.getUserId()) {
					intent.setClass(context, MeHomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					context.startActivity(intent);
				} else {
					// The other user's id is handed over through PrefStore under
					// othersHome_userId, not as an intent extra.
					PrefStore.putLong("othersHome_userId", Long.parseLong(userId));
					intent.setClass(context, OthersHomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					context.startActivity(intent);
				}
				return true;
			}

			@Override
			public boolean onMessageLongClick(Context context, View view, Message message) {
				return false;
			}

			@Override
			public boolean onMessageLinkClick(Context context, String link) {
				return false;
			}

			// Only text and rich-content messages carry an extra into handleJumpMessage. Image and
			// voice clicks return false at once, and any other type, or an empty extra, also
			// returns false.
			@Override
			public boolean onMessageClick(Context context, View view, Message message) {
				MessageContent content = message.getContent();
				String extra = null;

				if (content instanceof TextMessage) {
					extra = ((TextMessage) content).getExtra();
				} else if (content instanceof ImageMessage) {
					((ImageMessage) content).getExtra();

					return false;
				} else if (content instanceof VoiceMessage) {
					((VoiceMessage) content).getExtra();

					return false;
				} else if (content instanceof RichContentMessage) {
					extra = ((RichContentMessage) content).getExtra();

				}
				if (extra != null && extra.length() > 0) {
					return ImMessageHelper.handleJumpMessage(context, extra, message);
				}
				return false;
			}
		});
		RongIM.setConversationListBehaviorListener(new ConversationListBehaviorListener() {

			@Override
			public boolean onConversationPortraitLongClick(Context context, ConversationType conversationType, String targetId) {
				return false;
			}

			@Override
			public boolean onConversationPortraitClick(Context context, ConversationType conversationType, String targetId) {
				try {
					if (Long.parseLong(targetId) <= 10000) {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
				Intent intent = new Intent();
				if (Long.parseLong(targetId) == currentUser.getUserId()) {
					intent.setClass(context, MeHomeActivity.class);
					// Unlike the chat-screen handler above, list clicks add FLAG_ACTIVITY_NEW_TASK
					// to the same profile launch.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					context.startActivity(intent);
				} else {
					PrefStore.putLong("othersHome_userId", Long.parseLong(targetId));
					intent.setClass(context, OthersHomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					context.startActivity(intent);
				}
				return true;
			}

			@Override
			public boolean onConversationLongClick(Context context, View view, UIConversation conversation) {
				return false;
			}

			@Override
			public boolean onConversationClick(Context context, View view, UIConversation conversation) {
				return false;
			}
		});
		// Resolves display info in order: the current user from memory, then userInfoCache, then
		// UserInfoDao, then a blocking HTTP request. Results from the database or network are
		// cached in memory, and network results are also saved to the database.
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

			@Override
			public UserInfo getUserInfo(String userId) {

				UserInfo result = null;
				// Builds the id string from the boxed id, for example 12345 becomes "12345", to
				// match the IM user id format.
				if (MyApplication.getMyUserId() != null && (MyApplication.getMyUserId() + "").equals(userId)) {
					result = new UserInfo(currentUser.getUserId() + "", currentUser.getNickname(), Uri.parse(currentUser.getHeadUrl()));
				} else {
					if (userInfoCache.containsKey(userId)) {
						result = userInfoCache.get(userId);
					} else {
						result = UserInfoDao.query(userId);
						if (result != null) {
							userInfoCache.put(userId, result);
						} else {
							HttpInvoker httpInvoke = new HttpInvoker();
							HttpRequest request = ApiRequest.getUser(userId);
							JSONObject obj = httpInvoke.request(request.getUrl(), request.getParams()).getJson();
							// When the response is missing or has no person object, the result
							// stays null and nothing is cached, so the next lookup for that id
							// tries the network again.
							if (obj != null && !obj.isNull("person")) {
								JSONObject person = obj.optJSONObject("person");

								String headUrl = person.optString("head_url");
								String name = person.optString("name");
								result = new UserInfo(userId, name, Uri.parse(headUrl));
								UserInfoDao.save(result);
								userInfoCache.put(userId, result);
							}
						}
					}
				}

				return result;
			}
		}, true);

		// onSend passes each outgoing message through FreeChatLimiter and keeps the original when
		// the limiter returns null; onSent reports the message whatever the error code and returns
		// true.
		RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {

			@Override
			public boolean onSent(Message message, RongIM.SentMessageErrorCode errorCode) {
				Logger.log("xxx", "onSent");
				ImMessageHelper.reportLatestMessages(message);
				return true;
			}

			@Override
			public Message onSend(Message message) {
				Message ret = FreeChatLimiter.applyFreeChatLimit(message);
				return ret != null ? ret : message;
			}
		});

		// Custom message and conversation templates are registered after the listeners, on every
		// call of this method.
		RongIM.registerMessageTemplate(new ExtraTextMessageProvider());
		RongIM.registerMessageTemplate(new RichContentMessageProvider());
		RongContext.getInstance().registerConversationTemplate(new ReadReceiptConversationProvider());
	}

	/*
	 * 存用户信息
	 */
	public static void saveUserData() {
		UserSaveData data = new UserSaveData();
		data.user = currentUser;
		data.dataConfig = userDataConfig;
		CacheStore.save("user", data);
	}

	/*
	 * 注销
	 */
	public static void logout() {
		currentUser = null;
		CacheStore.save("user", new UserSaveData());
		try {
			RongIM.getInstance().logout();
		} catch (Exception ex) {
			Logger.log("loginOut:", "loginOut:" + ex.getMessage());
		}

	}

	public static void addActivity(Activity act) {
		activityStack.add(act);
	}

	public static void removeActivity(Activity act) {
		activityStack.remove(act);
	}

	/** True while a screen of the app is resumed. */
	public static boolean isForeground() {
		return BaseActivity.currentActivity instanceof LifecycleOwner && ((LifecycleOwner) BaseActivity.currentActivity)
				.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
	}

	/**
	 * Submits analytics for a logged-in user, removes the float window, resets doClose, and
	 * finishes every tracked activity. It then disconnects the IM so pushes take over, notifies
	 * analytics, stops LoginChecker, and kills the process as the last step so the earlier steps
	 * run first.
	 */
	public static void exitApp(Context context) {
		if (currentUser != null) {
			LocalMicrospotUtil.startSubmitService(currentUser, flag);
		}

		FloatWindow.remove(FloatWindow.current);
		FloatWindow.current = null;

		PrefStore.putBoolean("doClose", false);
		// poll removes each entry, so the stack is empty when the loop ends; activities already
		// finishing are dropped without a second finish call.
		while (true) {
			if (activityStack.size() == 0) {
				break;
			} else {
				Activity activity = activityStack.poll();
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
		// 断开IM
		Logger.log("xxx", "断开连接(默认断开后接收 Push 消息)");
		RongIM.getInstance().disconnect();

		MobclickAgent.onKillProcess(context);
		LoginChecker.stop();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Finishes every tracked screen except the four root screens. Matching is by exact class, so
	 * subclasses of those screens are finished too. Entries stay in activityStack until
	 * removeActivity is called for them.
	 */
	public static void finishOtherActivities() {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity act = it.next();
			if (act.getClass() != NearbyActivity.class && act.getClass() != DateListActivity.class
					&& act.getClass() != HomeActivity.class && act.getClass() != MineActivity.class) {
				act.finish();
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		System.gc();
	}

	/**
	 * Keeps the static field and the cached copy under jumpMall in step.
	 */
	public static void setJumpMall(JumpMall jumpMall) {
		MyApplication.jumpMall = jumpMall;
		CacheStore.save("jumpMall", MyApplication.jumpMall);
	}

	/**
	 * Stores the shorter display side as screenWidth whatever the orientation; for example a
	 * 1920x1080 landscape display gives width 1080 and height 1920.
	 */
	private void initDeviceInfo() {
		DeviceInfo deviceInfo = new DeviceInfo();
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		deviceInfo.density = metrics.density;

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		if (width < height) {
			deviceInfo.screenWidth = width;
			deviceInfo.screenHeight = height;
		} else {
			deviceInfo.screenWidth = height;
			deviceInfo.screenHeight = width;
		}
		Logger.log("", "width:" + width + "  height:" + height + "  " + metrics.density);
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		deviceInfo.imei = telephonyManager.getDeviceId();
		deviceInfo.imsi = telephonyManager.getSubscriberId();
		deviceInfo.envInfo = EnvInfo.get();

		MyApplication.deviceInfo = deviceInfo;
	}

	// 加载城市数据
	public static HashMap<String, String[]> loadCities() {
		if (citiesMap != null) {
			return citiesMap;
		} else {
			try {
				String cityContent = FileUtils.readString(getInstance().getAssets().open("cities.txt"));
				JSONObject cityJson = new JSONObject(cityContent);

				HashMap<String, String[]> citiesMap2 = new HashMap<String, String[]>();
				JSONArray cityArr = cityJson.optJSONArray("data");

				String[] cities;
				for (int i = 0; i < cityArr.length(); i++) {
					JSONObject j = cityArr.optJSONObject(i);
					JSONArray cs = j.optJSONArray("cities");
					cities = new String[cs.length()];
					for (int k = 0; k < cs.length(); k++) {
						cities[k] = cs.optString(k);
					}
					citiesMap2.put(j.optString("name"), cities);
				}
				citiesMap = citiesMap2;
				return citiesMap;
			} catch (Exception ex) {
				Logger.log("hhyy", "gg");
				citiesMap = new HashMap<String, String[]>();
				return citiesMap;
			}
		}
	}

	// 加载筛选城市数据
	public static HashMap<String, String[]> parseFilterCities(String txtPath) {
		try {
			String cityContent = FileUtils.readString(getInstance().getAssets().open(txtPath));

			JSONObject cityJson = new JSONObject(cityContent);

			HashMap<String, String[]> citiesMap2 = new HashMap<String, String[]>();
			JSONArray cityArr = cityJson.optJSONArray("data");

			String[] cities;
			for (int i = 0; i < cityArr.length(); i++) {
				JSONObject j = cityArr.optJSONObject(i);
				JSONArray cs = j.optJSONArray("cities");
				cities = new String[cs.length()];
				for (int k = 0; k < cs.length(); k++) {
					cities[k] = cs.optString(k);
				}
				citiesMap2.put(j.optString("name"), cities);
			}
			return citiesMap2;
		} catch (Exception ex) {
			return new HashMap<String, String[]>();
		}
	}

	/**
	 * Keys each entry by its province field and keeps the longi_latitude array as strings,
	 * unparsed.
	 */
	public static HashMap<String, String[]> parseProvinceLongLatitude(String txtPath) {

		try {
			String cityContent = FileUtils.readString(getInstance().getAssets().open(txtPath));
			JSONObject cityJson = new JSONObject(cityContent);

			HashMap<String, String[]> provinceLongLatitudeMap = new HashMap<String, String[]>();
			JSONArray cityArr = cityJson.optJSONArray("data");

			String[] cities;
			for (int i = 0; i < cityArr.length(); i++) {
				JSONObject j = cityArr.optJSONObject(i);
				JSONArray cs = j.optJSONArray("longi_latitude");
				cities = new String[cs.length()];
				for (int k = 0; k < cs.length(); k++) {
					cities[k] = cs.optString(k);
				}
				provinceLongLatitudeMap.put(j.optString("province"), cities);
			}
			return provinceLongLatitudeMap;
		} catch (Exception ex) {
			return new HashMap<String, String[]>();
		}
	}

    /**
     * Maps type codes to list icons for keys 0 to 11 and 13 to 17; get returns null for 12 or any
     * other key.
     */
    private void initTypeIconMap() {
         HashMap<Integer, Integer> iconMap = new HashMap<Integer, Integer>();
         iconMap.put(0, R.drawable.icon_custom);
         iconMap.put(1, R.drawable.icon_dining);
         iconMap.put(2, R.drawable.icon_movie);
         iconMap.put(3, R.drawable.icon_ktv);
         iconMap.put(4, R.drawable.icon_sport);
         iconMap.put(5, R.drawable.icon_game);
         iconMap.put(6, R.drawable.icon_bar);
         iconMap.put(7, R.drawable.icon_travel);
         iconMap.put(8, R.drawable.icon_savor);
         iconMap.put(9, R.drawable.icon_show);
         iconMap.put(10, R.drawable.icon_study);
         iconMap.put(11, R.drawable.icon_skill);
         iconMap.put(13, R.drawable.icon_shopping);
         iconMap.put(14, R.drawable.icon_play);
         iconMap.put(15, R.drawable.icon_holiday);
         iconMap.put(16, R.drawable.icon_beauty_health);
         iconMap.put(17, R.drawable.icon_adventure);
         typeIconMap = iconMap;
     }
     /**
      * Same keys and drawables as typeIconMap but a separate map instance, so changing one does
      * not affect the other.
      */
     private void initTypeIconMapAlt() {
         HashMap<Integer, Integer> iconMap = new HashMap<Integer, Integer>();
         iconMap.put(0, R.drawable.icon_custom);
         iconMap.put(1, R.drawable.icon_dining);
         iconMap.put(2, R.drawable.icon_movie);
         iconMap.put(3, R.drawable.icon_ktv);
         iconMap.put(4, R.drawable.icon_sport);
         iconMap.put(5, R.drawable.icon_game);
         iconMap.put(6, R.drawable.icon_bar);
         iconMap.put(7, R.drawable.icon_travel);
         iconMap.put(8, R.drawable.icon_savor);
         iconMap.put(9, R.drawable.icon_show);
         iconMap.put(10, R.drawable.icon_study);
         iconMap.put(11, R.drawable.icon_skill);
         iconMap.put(13, R.drawable.icon_shopping);
         iconMap.put(14, R.drawable.icon_play);
         iconMap.put(15, R.drawable.icon_holiday);
         iconMap.put(16, R.drawable.icon_beauty_health);
         iconMap.put(17, R.drawable.icon_adventure);
         typeIconMapAlt = iconMap;
     }
     /**
      * Keys 0 to 11 use pressed-button drawables, while 13 to 17 use drawables from the date state
      * family.
      */
     private void initPressedIconMap() {
         HashMap<Integer, Integer> iconMap = new HashMap<Integer, Integer>();
         iconMap.put(0, R.drawable.btn_class_icon_custom_pressed);
         iconMap.put(1, R.drawable.btn_class_icon_dining_pressed);
         iconMap.put(2, R.drawable.btn_class_icon_movie_pressed);
         iconMap.put(3, R.drawable.btn_class_icon_ktv_pressed);
         iconMap.put(4, R.drawable.btn_class_icon_sport_pressed);
         iconMap.put(5, R.drawable.btn_class_icon_game_pressed);
         iconMap.put(6, R.drawable.btn_class_icon_bar_pressed);
         iconMap.put(7, R.drawable.btn_class_icon_travel_pressed);
         iconMap.put(8, R.drawable.btn_class_icon_savor_pressed);
         iconMap.put(9, R.drawable.btn_class_icon_show_pressed);
         iconMap.put(10, R.drawable.btn_class_icon_study_pressed);
         iconMap.put(11, R.drawable.btn_class_icon_skill_pressed);
         iconMap.put(13, R.drawable.icon_state_date_shopping);
         iconMap.put(14, R.drawable.icon_state_date_play);
         iconMap.put(15, R.drawable.icon_state_date_holiday);
         iconMap.put(16, R.drawable.icon_state_date_beauty_health);
         iconMap.put(17, R.drawable.icon_state_date_adventure);
         pressedIconMap = iconMap;
     }
     /**
      * Key 0 shares pic_custom1 with key 0 of customDatePicMap.
      */
     private void initDatePicMap() {
         HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
         map.put(0, R.drawable.pic_custom1);
         map.put(1, R.drawable.pic_dining);
         map.put(2, R.drawable.pic_movie);
         map.put(3, R.drawable.pic_ktv);
         map.put(4, R.drawable.pic_sport);
         map.put(5, R.drawable.pic_game);
         map.put(6, R.drawable.pic_bar);
         map.put(7, R.drawable.pic_travel);
         map.put(8, R.drawable.pic_savor);
         map.put(9, R.drawable.pic_show);
         map.put(10, R.drawable.pic_study);
         map.put(11, R.drawable.pic_skill);
         map.put(13, R.drawable.pic_shopping);
         map.put(14, R.drawable.pic_play);
         map.put(15, R.drawable.pic_holiday);
         map.put(16, R.drawable.pic_beauty_health);
         map.put(17, R.drawable.pic_adventure);
         datePicMap = map;
     }
     /**
      * Covers keys 0 to 2 only; any other key yields null.
      */
     private void initCustomDatePicMap() {
         HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
         map.put(0, R.drawable.pic_custom1);
         map.put(1, R.drawable.pic_custom2);
         map.put(2, R.drawable.pic_custom3);
         customDatePicMap = map;
     }

	/**
	 * Falls back to 100 when the package lookup throws.
	 */
	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 100;
	}

	/**
	 * Falls back to an empty string when the package lookup throws.
	 */
	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Because && binds tighter than ||, this is true when verify status is 0 or VIP level is above
	 * 0. For example, status 0 with level 0 gives true, status 1 with level 2 gives true, and both
	 * null gives false. currentUser must be non-null.
	 */
	public static boolean isVipOrVerified() {
		return MyApplication.currentUser.getVerifyStatus() != null && MyApplication.currentUser.getVerifyStatus() == 0
				|| MyApplication.currentUser.getVipLevel() != null && MyApplication.currentUser.getVipLevel() > 0;
	}

	/**
	 * Unlike isVipOrVerified, this returns false instead of dereferencing a null currentUser.
	 */
	public static boolean isVip() {
		return MyApplication.currentUser != null && MyApplication.currentUser.getVipLevel() != null && MyApplication.currentUser.getVipLevel() > 0;
	}

	/**
	 * Each coordinate is skipped if it is null or NaN, yet the user record is saved in every case;
	 * currentUser must be non-null.
	 */
	public static void setLocation(Double latitude, Double longitude) {
		if (latitude != null && !Double.isNaN(latitude)) {
			MyApplication.currentUser.setLatitude(latitude);
		}
		if (longitude != null && !Double.isNaN(longitude)) {
			MyApplication.currentUser.setLongitude(longitude);
		}

		MyApplication.saveUserData();
	}
}
