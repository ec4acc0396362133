/*
 * Processes the JSON "extra" carried by RongIM chat messages and records the resulting
 * per-conversation state. handleMessage pulls the extra with getMessageExtra and sends JSON
 * without a "jumptype" either to handleExtraMessage (when "extratype" is set) or to
 * handleDataChange (when "dataChangeType" is set). Per-conversation relation data lives in a
 * ConcurrentHashMap cached under "jm_relation_map" + own user id + target id; the relation methods
 * load it into the shared relationMap field, change some entries and save it back.
 * handleJumpMessage turns a tapped message's extra into navigation, mostly by writing PrefStore
 * values before starting an activity. The send helpers and reportLatestMessages wrap RongIM calls
 * and report analytics events.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.chat.ChatManager;
import cn.pelderix.meetoftuhao.parser.ExtraParser;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.InterestListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.user.activity.GiftActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MyFollowsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PersonalDetailsEditorActivity;

import frame.analytics.AnalyticsEvents;
import frame.util.CacheStore;
import frame.util.Logger;
import frame.util.PrefStore;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ImMessageHelper {

	/**
	 * Loads relation maps; writes go through the static CacheStore.save under the same
	 * "jm_relation_map" + own id + target id key.
	 */
	private static CacheStore<ConcurrentHashMap<String, Object>> relationMapCache = new CacheStore<>();
	/**
	 * Shared field that every relation method reassigns on each call, so after a call it holds
	 * only the map of that latest call's target.
	 */
	private static ConcurrentHashMap<String,Object> relationMap;
	
	/**
	 * Synchronized on the class, so incoming messages are processed one at a time. Only JSON
	 * extras without "jumptype" are acted on here; jump messages are handled when tapped, through
	 * handleJumpMessage. An empty extra is only logged. If both "extratype" and "dataChangeType"
	 * are present, "extratype" wins.
	 */
	public synchronized static void handleMessage(Message message) {
		String extra = getMessageExtra(message);
		if (TextUtils.isEmpty(extra)) {
			Logger.log("xxx", "isEmpty");
		} else if (ActivityUtils.isJson(extra)) {
			JSONObject json = null;
			try {
				json = new JSONObject(extra);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A non-null "jumptype" marks a navigation message, which needs no processing on
			// receipt.
			if (json.isNull("jumptype") == true) {
				if (json.isNull("extratype") == false) {
					Logger.log("targetID  "+message.getSenderUserId()+"   extra", json.toString());
					handleExtraMessage(json,message.getSenderUserId());
				} else if (json.isNull("dataChangeType") == false) {
					handleDataChange(json);
				}
			}
		}
	}

	/**
	 * Parses the extra into a MessageExtra and picks a cache-key prefix by extratype. It then
	 * saves the object under prefix + own id + sender id, records that key in PrefStore and
	 * notifies the chat screen if it is on top. Example: extratype "sayhello", own id 10, sender
	 * "25" gives "jm_say_hello_message_extra1025". An unrecognised extratype leaves the prefix
	 * empty, giving just "1025".
	 */
	private synchronized static void handleExtraMessage(JSONObject json,String targetID) {
		MessageExtra messageExtra = ExtraParser.parseMessageExtra(json);
		String keyTag = "";
		String extraType = messageExtra.getExtraType();
		// 判断extra的各种类型
		if (TextUtils.equals(extraType, "sayhello")) {
			keyTag = "jm_say_hello_message_extra";
			
			// Type 0 is stored only if the conversation has no relation type yet, so the first
			// greeting or date invite decides the type.
			setRelationType(targetID, 0);
			
			int messageType = messageExtra.getMessageType();
			// A messageType of 2 is the only case reported as a new relation.
			if(messageType == 2){
				AnalyticsEvents.reportNewRelation();
			}
            MobclickAgentUtil.reportSayHello();
		} else if (TextUtils.equals(extraType, "replayhello")) {
			keyTag = "jm_reply_hello_message_extra";
			// A reply can complete the relation: markRelationApplied reports it once, using the
			// type stored earlier by setRelationType.
			markRelationApplied(targetID);
		} else if (TextUtils.equals(extraType, "hello_gift")) {
			keyTag = "jm_gift_message_extra";
			Logger.log("xxx","礼物礼物");
		} else if (TextUtils.equals(extraType, "agreereply")) {
			keyTag = "jm_agree_reply_message_extra";
		} else if (TextUtils.equals(extraType, "addreply")) {
			keyTag = "jm_add_reply_message_extra";
			// Only "reply_statu" = true is written, because every other argument is null and
			// updateRelationFull skips null values.
			updateRelationStatus(targetID,null, true, false,null);
			markRelationApplied(targetID);
		} else if (TextUtils.equals(extraType, "add_gift_reply_date")) {
			keyTag = "jm_add_gift_reply_message_extra";
		} else if (TextUtils.equals(extraType, "invitedate")) {
			keyTag = "jm_invite_date_message_extra";
			// A date invite marks the relation as type 0, the same as a greeting, again only if no
			// type is set yet.
			setRelationType(targetID, 0);
			int messageType = messageExtra.getMessageType();
			if(messageType == 2){
				AnalyticsEvents.reportNewRelation();
			}
		} else if (TextUtils.equals(extraType, "invitetheme")) {
			// 邀请话题
			keyTag = "jm_invite_theme_message_extra";
		} else if (TextUtils.equals(extraType, "response_invitetheme")) {
			// 接受邀请话题
			keyTag = "jm_response_invitetheme_message_extra";
		}
		// Both ids are appended, so cached extras are kept apart per account and per conversation
		// partner.
		keyTag += MyApplication.currentUser.getUserId() + targetID;
		CacheStore.save(keyTag, messageExtra);

		Logger.log("xxx","" + ActivityUtils.getTopActivityName(MyApplication.getInstance()));

		// Stores the full key of the latest extra for this account and partner, so the newest
		// extra of a conversation can be found later without knowing its type.
		PrefStore.putString("jm_message_extra_cache_" + MyApplication.currentUser.getUserId() + targetID, keyTag);
		Logger.log("targetID  "+targetID+"  key",keyTag);

		// The chat screen gets the key right away only when it is the top activity; otherwise the
		// extra simply stays cached.
		if(TextUtils.equals(ActivityUtils.getTopActivityName(MyApplication.getInstance()), ChatFragmentActivity.class.getCanonicalName())){
			ChatManager.getInstance().onExtraReceived(keyTag);
		}
		
		// Statistics run after caching; a null MessageExtra just returns.
		handleExtraRelation(messageExtra, extraType);
	}
	
	/** 按extra类型对打招呼和回复打招呼消息做统计
	 * @param messageExtra 解析后的extra
	 * @param extraType extra类型
	 */
	private static void handleExtraRelation(MessageExtra messageExtra, String extraType) {
		// Both reports fire only while the app is in the background, so they count greetings that
		// arrive unread.
		if(messageExtra == null){
			return;
		}
		if(TextUtils.equals(extraType, "sayhello")){
			// A greeting that carries a date theme is not counted.
			if(messageExtra.getDateTheme() == null){
				if (!MyApplication.isForeground()) {
					MobclickAgentUtil.reportUnreadHello();
				}
			}
		}else if(TextUtils.equals(extraType, "replayhello")){
			// Defaults to "0" unless both sex and contact state are present. Example: sex null and
			// contact state 2 keeps "0", so the unread report still fires; sex set and state 2
			// gives "2", which suppresses it.
			String contactState = "0";
			if(messageExtra.getSex() != null && messageExtra.getContactState() != null){
				contactState = messageExtra.getContactState() + "";
			}
			
			if(!MyApplication.isForeground()){
				if(!TextUtils.equals(contactState, "2")){
					MobclickAgentUtil.reportUnreadHello();
				}
			}
		}
				
		
	}

	/**
	 * Applies server-pushed account changes to the current user and persists them with
	 * saveUserData. Any other dataChangeType does nothing.
	 */
	private static void handleDataChange(JSONObject json) {
		String dataChangeType = json.optString("dataChangeType");
		if (TextUtils.equals(dataChangeType, "VIPSuccess")) {
			String VIPTime = json.optString("VIPTime");
			// The VIP flag is set to 1 and VIPTime is stored as received; optString gives "" when
			// the key is missing.
			MyApplication.currentUser.setVip(1);
			MyApplication.currentUser.setVipTime(VIPTime);
			MyApplication.saveUserData();
		} else if (TextUtils.equals(dataChangeType, "buyCoinSuccess")) {
			Double remainCoin = json.optDouble("remainCoin");
			Double remainFCoin = json.optDouble("remainFCoin");
			// optDouble returns NaN for a missing or non-numeric value. NaN and 0 are both
			// skipped, so a zero balance is never written here and the old value stays.
			if (!Double.isNaN(remainCoin) && remainCoin != 0) {
				MyApplication.currentUser.setCoin(remainCoin);
			}
			if (!Double.isNaN(remainFCoin) && remainFCoin != 0) {
				MyApplication.currentUser.setFCoin(remainFCoin);
			}
			// User data is saved even when neither balance changed.
			MyApplication.saveUserData();
		}
	}
	
	/**更新会话的关系
	 * @param targetUserId 对方userID
	 * @param contactState 关系状态
	 * @param nextStep 关系进度
	 * @param replyStatu 是否回复过约会
	 * @param agreeStatu 是否已同意约会
	 * @param dateID 约会ID
	 */
	public static void updateRelationFull(String targetUserId,String contactState,String nextStep,Boolean isActive,String otherUserOnline,String otherSex,Boolean replyStatu,Boolean agreeStatu,String dateID){
		
		// Loads the existing map, or starts an empty one for a new target. It then merges only the
		// arguments that are non-null or non-empty, so null leaves the stored value as it was and
		// no entry can be cleared through this method.
		relationMap = relationMapCache.load("jm_relation_map" + MyApplication.getMyUserId() + targetUserId);
		if (relationMap == null) {
			relationMap = new ConcurrentHashMap<String,Object>();
		}
		
		if(!TextUtils.isEmpty(contactState)){relationMap.put("contact_state", contactState);}
		if(!TextUtils.isEmpty(nextStep)){relationMap.put("next_step", nextStep);}
		if(isActive != null){relationMap.put("is_active", isActive);}
		if(!TextUtils.isEmpty(otherUserOnline)){relationMap.put("other_user_online", otherUserOnline);}
		if(!TextUtils.isEmpty(otherSex)){relationMap.put("other_user_sex", otherSex);}
		if(replyStatu != null){relationMap.put("reply_statu", replyStatu);}
		if(agreeStatu != null){relationMap.put("agree_statu", agreeStatu);}
		if(!TextUtils.isEmpty(dateID)){relationMap.put("date_id", dateID);}
		
		// The whole map is written back under the same key, replacing the cached copy.
		CacheStore.save("jm_relation_map" + MyApplication.getMyUserId() + targetUserId, relationMap);
		
	}
	
	/**更新会话的关系状态
	 * @param targetUserId 对方userID
	 * @param nextStep 关系状态
	 * @param replyStatu 是否回复过约会
	 * @param agreeStatu 是否已同意约会
	 * @param dateID 约会ID
	 */
	public static void updateRelationStatus(String targetUserId,String nextStep,Boolean replyStatu,Boolean agreeStatu,String dateID){
		// This method's nextStep is passed in the contactState position, so it is stored under
		// "contact_state"; "next_step" is never written through this method.
		updateRelationFull(targetUserId, nextStep, null, null, null, null, replyStatu, agreeStatu, dateID);
	}
	
	/**更新话题关系
	 * @param targetUserId 对方userID
	 * @param nextStep 关系状态
	 * @param themeID 话题ID
	 * @param ResponseTheme 话题状态
	 */
	public static void updateThemeRelation(String targetUserId,String nextStep,String themeID,Boolean ResponseTheme){
		
		// Uses the same load, merge and save cycle as updateRelationFull; here nextStep is also
		// stored under "contact_state", and null or empty arguments leave existing entries
		// unchanged.
		relationMap = relationMapCache.load("jm_relation_map" + MyApplication.getMyUserId() + targetUserId);
		if (relationMap == null) {
			relationMap = new ConcurrentHashMap<String,Object>();
		}
		
		if(!TextUtils.isEmpty(themeID)){relationMap.put("theme_id", themeID);}
		if(ResponseTheme != null){relationMap.put("response_theme", ResponseTheme);}
		if(!TextUtils.isEmpty(nextStep)){relationMap.put("contact_state", nextStep);}
		
		CacheStore.save("jm_relation_map" + MyApplication.getMyUserId() + targetUserId, relationMap);
	}
	
	/**
	 * 设置关系类型(仅在尚未设置时)
	 * 
	 * @param targetUserId 对方userID
	 * @param relationType 关系类型
	 */
	public static void setRelationType(String targetUserId, Integer relationType) {
		// Saves even when the type was already set, which also creates and stores a map for a
		// target that had none.
		relationMap = relationMapCache.load("jm_relation_map" + MyApplication.getMyUserId() + targetUserId);
		if (relationMap == null) {
			relationMap = new ConcurrentHashMap<String,Object>();
		}
		// An existing type is never overwritten. Example: a greeting sets 0, and a later call with
		// 1 leaves it at 0.
		if (relationMap.get("relationType") == null) {
			relationMap.put("relationType", relationType);
		}
		CacheStore.save("jm_relation_map" + MyApplication.getMyUserId() + targetUserId, relationMap);
	}

	/**
	 * 设置已产生关系 关系统计使用
	 * 
	 * @param targetUserId 对方userID
	 */
	public static void markRelationApplied(String targetUserId) {
		//关系统计
		relationMap = relationMapCache.load("jm_relation_map" + MyApplication.getMyUserId() + targetUserId);
		// With no cached map nothing is reported, so setRelationType must have run for this target
		// first.
		if (relationMap != null) {
			Boolean hasRelation = (Boolean) relationMap.get("hasRelation");
			
			// "hasRelation" keeps the report to once per conversation. If relationType is null,
			// the flag stays unset and a later call can still report.
			if (hasRelation == null || !hasRelation) {
				Integer relationType = (Integer) relationMap.get("relationType");
				if (relationType != null) {
					// Type 0 reports a date relation and 1 a theme relation; any other value sets
					// the flag without reporting.
					if (relationType == 0) {
						AnalyticsEvents.reportDateRelation();
					} else if (relationType == 1) {
						AnalyticsEvents.reportThemeRelation();
					}
					relationMap.put("hasRelation", true);
					CacheStore.save("jm_relation_map" + MyApplication.getMyUserId() + targetUserId, relationMap);
				}
			}
		}
	}

	/**
	 * 非客服邮件已读 用于邮件统计
	 * 
	 * @param targetUserId 对方userID
	 */
	public static void markMailRead(String targetUserId) {
		relationMap = relationMapCache.load("jm_relation_map" + MyApplication.getMyUserId() + targetUserId);
		// Reports a read mail at most once per conversation, tracked by "nonAdminMailRead"; a
		// target with no cached map is skipped.
		if(relationMap != null){
			Boolean nonAdminMailRead = (Boolean) relationMap.get("nonAdminMailRead");
			if (nonAdminMailRead == null || !nonAdminMailRead) {
				AnalyticsEvents.reportMailRead();
				relationMap.put("nonAdminMailRead", true);
				CacheStore.save("jm_relation_map" + MyApplication.getMyUserId() + targetUserId, relationMap);
			}
		}
	}
	

	public static ConcurrentHashMap<String,Object> getRelationMap(String targetUserId){
		// Returns the cached map, or null when none exists, and also overwrites the shared
		// relationMap field.
		relationMap = relationMapCache.load("jm_relation_map" + MyApplication.getMyUserId() + targetUserId);
		if(relationMap == null){
			return null;
		}
		return relationMap;
	}
	
	/** 更新关系状态
	 * @param targetUserId 对方userID
	 * @param relationMap 关系数据
	 */
	public static void saveRelationMap(String targetUserId,ConcurrentHashMap<String, Object> relationMap){
		// The caller's map replaces the stored one as a whole; the parameter shadows the static
		// field, which is left untouched.
		CacheStore.save("jm_relation_map" + MyApplication.getMyUserId() + targetUserId, relationMap);
	}
	

	/**
	 * 跳转
	 * 
	 * @param json 消息的extra
	 * @return 是否已处理
	 */
	public static boolean handleJumpMessage(Context mContext, String json, Message message) {
		// "jumptype" takes precedence over "extratype". The result stays false for empty input,
		// for JSON with neither key, or when an exception is thrown before a helper returns. Both
		// helpers return true once their key is present, even for types they do not recognise.
		boolean ok = false;
		if (TextUtils.isEmpty(json) == false) {
			try {
				JSONObject obj = new JSONObject(json);
				if (obj != null) {
					if (obj.isNull("jumptype") == false) {
						ok = jumpByType(mContext, obj);
					} else if (obj.isNull("extratype") == false) {
						ok = jumpByExtraType(mContext, obj, message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ok;
	}

	private static boolean jumpByType(Context mContext, JSONObject obj) {
		if (obj == null || obj.isNull("jumptype")) {
			return false;
		}
		Intent intent = new Intent();
		String jumptype = obj.optString("jumptype");
		// optLong gives 0 when "linked_id" is missing, and that 0 is then passed on as an id.
		long linked_id = obj.optLong("linked_id");
		// 跳转礼物
		if (TextUtils.equals(jumptype, "giftjump")) {
			// The gift page is given the user's own id through PrefStore rather than the intent.
			PrefStore.putLong("gift_userId", MyApplication.getMyUserId());
			intent.setClass(mContext, GiftActivity.class);
			mContext.startActivity(intent);
		} else if (TextUtils.equals(jumptype, "noop")) {

		} else if (TextUtils.equals(jumptype, "datejump")) {
			PrefStore.putLong("appointmentID", linked_id);
			// "pageTag" is reset to an empty string on every path into the date detail page.
			PrefStore.putString("pageTag", "");
			intent.setClass(mContext, DetailTestActivitiy.class);
			mContext.startActivity(intent);
		} else if (TextUtils.equals(jumptype, "cofferjump")) {

		} else if (TextUtils.equals(jumptype, "dynamicjump")) {
			// 跳转动态详情
			intent.setClass(mContext, DynamicDetailActivity.class);
			// The detail page gets a one-element list whose Dynamic carries only the id, plus
			// position 0 for that element.
			Vector<Dynamic> dataList = new Vector<>();
			Dynamic d = new Dynamic();
			d.setId(linked_id);
			dataList.add(d);
			intent.putExtra("dynamic", dataList);
			intent.putExtra("p", 0);
			mContext.startActivity(intent);
		} else if (TextUtils.equals(jumptype, "invitatedlistjump")) {// 我的邀约列表
			PrefStore.putLong("replyList_dateId", linked_id);
			intent.setClass(mContext, ReplyListActivity.class);
			mContext.startActivity(intent);
		} else if (TextUtils.equals(jumptype, "fanlistjump")) { // 我的粉丝列表
			Logger.log("xxx", "跳我的粉丝列表");
			intent.setClass(mContext, MyFollowsActivity.class);
			intent.putExtra("isFans", true);
			mContext.startActivity(intent);
		} else if (TextUtils.equals(jumptype, "selfinfojump")) {// 我的资料
			intent.setClass(mContext, MeHomeActivity.class);
			mContext.startActivity(intent);
		} else if (TextUtils.equals(jumptype, "userinfojump")) {// 用户资料
			// Ids are compared as strings. Linking to one's own id opens the own home page; any
			// other id is stored for the other user's home page.
			if (TextUtils.equals(linked_id + "", MyApplication.getMyUserId() + "")) {
				intent.setClass(mContext, MeHomeActivity.class);
				mContext.startActivity(intent);
			} else {
				PrefStore.putLong("othersHome_userId", linked_id);
				intent.setClass(mContext, OthersHomeActivity.class);
				mContext.startActivity(intent);
			}
		} else if (TextUtils.equals(jumptype, "datenoticejump")) {
		} else if (TextUtils.equals(jumptype, "dynamicnoticejump")) {
		
		} else if (TextUtils.equals(jumptype, "datethemejump")) {
			PrefStore.putLong("appointmentID", linked_id);
			PrefStore.putString("pageTag", "");
			intent.setClass(mContext, DetailTestActivitiy.class);
			mContext.startActivity(intent);
		} else if (TextUtils.equals(jumptype, "myinvitatedlistjump")) {
			// The list's current page is reset to 0 before it opens.
			MyApplication.config.setCurrentPage(0);
			intent.setClass(mContext, ReplyDateListActivity.class);
			mContext.startActivity(intent);
		} else if (TextUtils.equals(jumptype, "mydatelistjump")) { // 打开我的约会
			MyApplication.config.setCurrentPage(0);
			intent.setClass(mContext, CreateDateListActivity.class);
			mContext.startActivity(intent);
		}else if (TextUtils.equals(jumptype, "themeinterestlistjump")){  //打开话题感兴趣列表
			// A missing or zero id opens nothing; the id is stored as a string, unlike the other
			// ids, which are longs.
			if(linked_id != 0){
				PrefStore.putString("interestlist_theme_id", linked_id + "");
				intent.setClass(mContext, InterestListActivity.class);
				mContext.startActivity(intent);
			}
		}else if (TextUtils.equals(jumptype, "persondetailjump")){  //打开个人资料编辑页面
			intent.setClass(mContext, PersonalDetailsEditorActivity.class);
			mContext.startActivity(intent);
		}else {
			// Any unrecognised jumptype shows a long toast instead of navigating.
			Toast.makeText(mContext, "客户端版本过低", Toast.LENGTH_LONG).show();
		}
		// Returns true for every jumptype, including the no-op and unknown ones.
		return true;
	}

	private static boolean jumpByExtraType(Context mContext, JSONObject obj, Message message) {
		// Each extratype reads its own id field: "date_id", "themeid" or "user_id". Ids are
		// written to PrefStore before the activity starts, except for the theme id, which goes in
		// an intent extra.
		if (obj == null || obj.isNull("extratype")) {
			return false;
		}
		String extratype = obj.optString("extratype");
		if (TextUtils.equals(extratype, "agreereply")) {// 接受邀约
			String dateId = obj.optString("date_id");
			if (TextUtils.isEmpty(dateId) == false) {
				PrefStore.putLong("appointmentID", Long.parseLong(dateId));
				mContext.startActivity(new Intent(mContext, DetailTestActivitiy.class));
			}
		} else if (TextUtils.equals(extratype, "addreply")) {// 我有邀约
			String dateId = obj.optString("date_id");

			PrefStore.putLong("appointmentID", Long.parseLong(dateId));
			PrefStore.putString("pageTag", "");
			mContext.startActivity(new Intent(mContext, DetailTestActivitiy.class));
		} else if (TextUtils.equals(extratype, "add_gift_reply_date")) {
			String dateId = obj.optString("date_id");
			String senduserid = obj.optString("send_user_id");
			// Opens the reply list only when a date id is present and the gift reply was sent by
			// someone else.
			if (TextUtils.isEmpty(dateId) == false && TextUtils.equals(senduserid, MyApplication.getMyUserId() + "") == false) {
				PrefStore.putLong("replyList_dateId", Long.parseLong(dateId));
				mContext.startActivity(new Intent(mContext, ReplyListActivity.class));
			}
		} else if (TextUtils.equals(extratype, "invitetheme")) { // 邀请话题
			String themeid = obj.optString("themeid");
			if (TextUtils.isEmpty(themeid) == false) {
				Intent intent = new Intent(mContext, DateThemeDetailActivity.class);
				intent.putExtra("theme_id", themeid);
				mContext.startActivity(intent);
			}
		} else if (TextUtils.equals(extratype, "invitedate")) { // 邀请约会
			String dateId = obj.optString("date_id");

			PrefStore.putLong("appointmentID", Long.parseLong(dateId));
			PrefStore.putString("pageTag", "");
			mContext.startActivity(new Intent(mContext, DetailTestActivitiy.class));
		} else if (TextUtils.equals(extratype, "invitedate")) { // 邀请约会
			String dateId = obj.optString("date_id");
			if (TextUtils.isEmpty(dateId) == false) {
				PrefStore.putLong("appointmentID", Long.parseLong(dateId));
				PrefStore.putString("pageTag", "");
				mContext.startActivity(new Intent(mContext, DetailTestActivitiy.class));
			}
		} else if(TextUtils.equals(extratype, "vip7day")){
			// Builds the payment tag from the extra. A missing "price_rmb" makes optDouble return
			// NaN, so the price string becomes "NaN"; the type is always "Vip".
			PayTag payTag = new PayTag();
			payTag.setId(obj.optLong("id"));
			payTag.setPayType(obj.optInt("pay_type"));
			payTag.setPrice(obj.optDouble("price_rmb") + "");
			payTag.setText(obj.optString("text") + "");
			payTag.setType("Vip");
			
			MobclickAgentUtil.reportVipOffer();
			
			Intent intent = new Intent(mContext, PayActivity1.class);
			Bundle bundle = new Bundle();
			// The tag travels as a Serializable in a Bundle under the key "PayTag".
			bundle.putSerializable("PayTag", payTag);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		} else if(TextUtils.equals(extratype, "personal_card")){
			// optLong gives 0 when "user_id" is missing.
			PrefStore.putLong("othersHome_userId", obj.optLong("user_id"));
			mContext.startActivity(new Intent(mContext, OthersHomeActivity.class));
		}

		return true;
	}

	/** 根据会话最新的两条消息做回复统计 */
	public static void reportLatestMessages(final Message message) {
		// Fetches up to two recent messages of the private conversation with this message's target
		// and reports reply statistics from them asynchronously.
		Logger.log("xxx","buriedPoint     "+message.getTargetId());
		RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, message.getTargetId(), 2,
				new RongIMClient.ResultCallback() {

					@Override
					public void onSuccess(Object o) {
						// The callback is untyped, so the result is cast to a message list.
						List<Message> messages = (List<Message>) o;
						Logger.log("xxx","onSuccess");
						if (messages != null && messages.size() > 0) {
							String extra = ImMessageHelper.getMessageExtra(messages.get(0));

							if(messages.size()>1){
								// A manual reply is counted when a second message exists, that
								// message has no extra, and the first was sent by someone other
								// than the current user.
								if(TextUtils.isEmpty(ImMessageHelper.getMessageExtra(messages.get(1))) && (!TextUtils.equals(messages.get(0).getSenderUserId(),MyApplication.currentUser.getUserId()+"")) ){
									MobclickAgentUtil.reportManualReply();
									Logger.log("xxx","总手动回复统计");
								}
							}


							// parseJson returns null for empty or malformed extras, which skips
							// both checks; it is called once for the test and again for use.
							if(ImMessageHelper.parseJson(extra) != null){
								JSONObject object = ImMessageHelper.parseJson(extra);
								// A greeting without "replycontent" from the other user counts as
								// a second Q&A reply.
								if(object != null && TextUtils.equals(object.optString("extratype"), "sayhello") && object.isNull("replycontent") && (!TextUtils.equals(messages.get(0).getSenderUserId(),MyApplication.currentUser.getUserId()+"")) ){
									MobclickAgentUtil.reportSecondQa();
									Logger.log("xxx", "回复二次QA");

								}
								// A gift message from the other user counts as a reply to a gift.
								if(object != null && TextUtils.equals(object.optString("extratype"), "hello_gift")&& (!TextUtils.equals(messages.get(0).getSenderUserId(),MyApplication.currentUser.getUserId()+""))){
									MobclickAgentUtil.reportGiftReply();
									Logger.log("xxx","回复送礼消息");
								}
							}
						} else {
							Logger.log("xxx", "null  onsucess");
						}
					}

					@Override
					public void onError(RongIMClient.ErrorCode code) {

					}
				});
	}
	

	/**
	 * 解析聊天消息的extra字段
	 * 
	 * @param extra 消息的extra
	 * @return 解析失败时为null
	 */
	protected static JSONObject parseJson(String extra) {
		// An empty or null extra becomes "", which JSONObject rejects, so the result is null just
		// as for malformed JSON.
		JSONObject json = null;
		try {
			json = new JSONObject(TextUtils.isEmpty(extra) ? "" : extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Reads the extra from text, image, voice and rich-content messages only; for any other
	 * content type, or null content, it returns null.
	 */
	public static String getMessageExtra(Message message) {
		String extra = null;
		MessageContent content = message.getContent();
		if (content instanceof TextMessage) {
			TextMessage textMessage = (TextMessage) content;
			extra = textMessage.getExtra();
			Logger.log("xxx","text    "+textMessage.getContent());
			Logger.log("targetID   "+message.getSenderUserId(), "content:     "+textMessage.getContent()+"    extra:"+extra);
		} else if (content instanceof ImageMessage) {
			ImageMessage imageMessage = (ImageMessage) content;
			extra = imageMessage.getExtra();
			Logger.log("xxx","image");
		} else if (content instanceof VoiceMessage) {
			VoiceMessage voiceMessage = (VoiceMessage) content;
			extra = voiceMessage.getExtra();
		} else if (content instanceof RichContentMessage) {
			RichContentMessage richMessage = (RichContentMessage) content;
			extra = richMessage.getExtra();
			Logger.log("xxx","rich");
		}
		return extra;
	}

	
	/** 发送图文消息
	 * @param user 接收用户
	 * @param first_reply 消息的extra
	 * @param startChat 是否先打开私聊界面
	 * @param handler 发送成功后通知的Handler
	 * @param what 通知的消息类型
	 */
	public static void sendRichContentMessage(final Context mContext, String title, String Content, String url,
			final User user, String first_reply, boolean startChat, final Handler handler, final int what) {
		// Does nothing unless RongIM is connected; in that case the handler is never notified. It
		// sends when first_reply contains "invitedate", or when title, Content and url are all
		// non-empty.
		if(user == null){
			return;
		}
		final Long targetID = user.getUserId();
		if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
			if (first_reply.contains("invitedate") || (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(Content) && !TextUtils.isEmpty(url))) {
				if (startChat) {
					// The private chat screen is opened before the send when startChat is true.
					RongIM.getInstance().startPrivateChat(mContext, targetID + "", user.getNickname() + "");
				}
				// Null Content becomes "" before the message is built.
				RichContentMessage richMsg = RichContentMessage.obtain(title, TextUtils.isEmpty(Content) ? "" : Content, url);
				if (TextUtils.isEmpty(first_reply) == false) {
					// The extra is attached only when first_reply is non-empty.
					richMsg.setExtra(first_reply);
				}
				// Empty push content and push data are passed with the send.
				RongIM.getInstance().sendMessage(io.rong.imlib.model.Conversation.ConversationType.PRIVATE, targetID + "", richMsg, "", "",
						new RongIMClient.SendMessageCallback() {

							@Override
							public void onSuccess(Object arg0) {
								// The handler receives "what" only on success; failures are just
								// logged.
								if (handler != null) {
									handler.obtainMessage(what).sendToTarget();
								}
							}

							@Override
							public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
								Logger.log("xxx","error     "+arg1.toString());
							}
						}, null);
			}
		}
	}

	/** 发送普通文本消息
	 * @param content 文本内容
	 * @param targetId 接收用户ID
	 * @param extra 消息的extra
	 * @param handler 发送成功后通知的Handler
	 * @param what 通知的消息类型
	 */
	public static void sendTextMessage(String content, String targetId, String extra, final Handler handler, final int what) {
		// Unlike the rich-content sender, this one sends without checking the connection state.
		// The extra is attached only when non-empty, and the handler receives "what" only after a
		// successful send.
		TextMessage myTextMessage = TextMessage.obtain(content);
		if (TextUtils.isEmpty(extra) == false) {
			myTextMessage.setExtra(extra);
			Logger.log("xxx","sendCommonMessage");
		}
		RongIM.getInstance().sendMessage(io.rong.imlib.model.Conversation.ConversationType.PRIVATE, targetId, myTextMessage, "", "",
				new RongIMClient.SendMessageCallback() {

					@Override
					public void onSuccess(Object arg0) {
						if (handler != null) {
							handler.obtainMessage(what).sendToTarget();
						}
					}

					@Override
					public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
						Logger.log("xxx","error     "+arg1.toString());
					}
				}, null);
	}

}
