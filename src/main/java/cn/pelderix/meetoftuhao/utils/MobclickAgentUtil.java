/*
 * Sends usage-analytics events through the MobclickAgent SDK; each public reporter posts one or
 * more event ids, sometimes with an attribute map. Nearly every reporter first passes
 * isRegionAllowed, a gate built on the mutable nationwideRegion field and the user's city. It then
 * asks selectEventId to choose among five ids using MyApplication.flag, the current user's type
 * and the VIP state, and usually also posts a fixed aggregate id. reportActivityEvent and
 * reportActivityAmount route to private reporters by the activity class stored in
 * MyApplication.otherClass. reportNamedEvent serves the pay, VIP and message counters.
 */
package cn.pelderix.meetoftuhao.utils;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.module.date.activity.ChargeCreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members. Every reporter reads MyApplication globals at call time, so results
 * depend on the user and flag state at the moment of the call.
 */
public class MobclickAgentUtil {
	/**
	 * Public and mutable, and read on every report by isRegionAllowed. While it still holds its
	 * initial literal, the first test in isRegionAllowed matches and each report passes the gate
	 * whatever the city. Once it is assigned a string lacking that literal, reports go out only
	 * when the user's city contains it.
	 */
	public static String nationwideRegion = "全国";
	/**
	 * Returns true when nationwideRegion contains the initial literal. Otherwise it returns true
	 * only when MyApplication.getCity() is non-empty and contains nationwideRegion. For example,
	 * with nationwideRegion set to a name X and a city string that includes X, the second test
	 * passes. A null or empty city fails, because TextUtils.isEmpty treats both as empty and the
	 * && stops before contains is called.
	 */
	private static boolean isRegionAllowed() {
		return nationwideRegion.contains("全国") ||
				(!TextUtils.isEmpty(MyApplication.getCity()) &&
						MyApplication.getCity().contains(nationwideRegion));
	}
	// Picks the event id by the application flag, the user type and the VIP state
	private static String selectEventId(String vipEvent, String nonVipEvent,
										String otherTypeEvent, String flaggedEvent,
										String flaggedOtherTypeEvent) {
		// Traced: flag false with a type-1 VIP user gives vipEvent, and flag false with a type-1
		// non-VIP user gives nonVipEvent. Flag false with no current user, or a user of any other
		// type, gives otherTypeEvent. With flag true the VIP state is never read: type 1 gives
		// flaggedEvent and anything else gives flaggedOtherTypeEvent. Callers that pass null for
		// some slots get null back in those cases, e.g. a type-1 VIP user without the flag.
		if(!MyApplication.flag){
			// A null currentUser is caught by the null test and takes the same branch as a user of
			// another type.
			if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1) {
				if (MyApplication.isVip()) {
					return vipEvent;
				} else {
					return nonVipEvent;
				}
			}else{
				return otherTypeEvent;
			}
		}else{
			if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1) {
				return flaggedEvent;
			}else{
				return flaggedOtherTypeEvent;
			}
		}

	}

	/**
	 * Sends two events per call: the id chosen by selectEventId, then "1_2_2_2", which goes out
	 * for every user who passes the region gate. With flag false and a type-2 user the pair is
	 * "1_2_0_1" and "1_2_2_2".
	 */
	public static void reportSimpleEvent() {
		if(!isRegionAllowed()){
			return;
		}
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1", "1_0_1_1", "1_2_0_1", "1_2_1_0", "1_2_0_0"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2");		
	}

	/**
	 * Reports the registration mode saved under the "userRegistMode" preference key. It ignores
	 * MyApplication.flag and the VIP state and splits only on whether the current user is type 1.
	 */
	public static void reportRegistMode() {
		if(!isRegionAllowed()){
			return;
		}
		// Any stored value other than 1 or 2 falls through to the last branch, so a mode of 5
		// reports the same ids as a mode of 0.
		int mode = frame.util.PrefStore.getInt("userRegistMode");

		if(mode==1){
			if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType()==1) {
				MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_1_0_2_1");
			}else {
				MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_0_0_2_1");
			}
		}else if(mode==2){
			if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType()==1) {
				MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_1_0_1_1");
			}else {
				MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_0_0_1_1");
			}
		}else {
			if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType()==1) {
				MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_1_0_0_1");
			}else {
				MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_0_0_0_1");
			}
		}
	}

	// 打招呼
	public static void reportSayHello() {
		// Logged before the region gate, so this line appears even when no event is sent.
		// selectEventId is called again below; both calls read the same globals, so they agree
		// unless those globals change in between.
		frame.util.Logger.log("MobclickAgentUtil","onEventSayHello()" + selectEventId("1_1_1_1_3_1", "1_0_1_1_3_1", "1_2_0_1_3_1", "1_2_1_0_3_1", "1_2_0_0_3_1"));
		if(!isRegionAllowed()){
			return;
		}
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_1", "1_0_1_1_3_1", "1_2_0_1_3_1", "1_2_1_0_3_1", "1_2_0_0_3_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_1");
	}

	/**
	 * Only the second and fourth slots hold ids, so an id is chosen only for type-1 users. That
	 * means non-VIP type-1 users without the flag, or any type-1 user with the flag; every other
	 * case yields null from selectEventId.
	 */
	public static void reportSayHelloReceiveHello() {
		frame.util.Logger.log("MobclickAgentUtil","onEventSayHelloReceiveHello()" + selectEventId(null, "1_0_1_1_3_10", null, "1_2_1_0_3_10", null));
		if(!isRegionAllowed()){
			return;
		}
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId(null, "1_0_1_1_3_10", null, "1_2_1_0_3_10", null));
		// This non-VIP count is sent whatever the user type or flag, so a type-1 non-VIP user
		// without the flag contributes both ids.
		if (!MyApplication.isVip()) {
			MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_10");
		}
	}

	/**
	 * Follows the same two-step pattern as reportSayHelloReceiveHello, with the "_3_11" suffix in
	 * place of "_3_10".
	 */
	public static void reportSayHelloReplyHello() {
		frame.util.Logger.log("MobclickAgentUtil","onEventSayHelloReplyHello()" + selectEventId(null, "1_0_1_1_3_11", null, "1_2_1_0_3_11", null));
		if(!isRegionAllowed()){
			return;
		}
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId(null, "1_0_1_1_3_11", null, "1_2_1_0_3_11", null));
		if (!MyApplication.isVip()) {
			MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_11");		
		}
	}

	/**
	 * Same two-slot pattern and non-VIP extra event, here on the "_3_12_3_1" ids.
	 */
	public static void reportSayHelloVipBlock() {
		frame.util.Logger.log("MobclickAgentUtil","onEventSayHelloVipBlock()" + selectEventId(null, "1_0_1_1_3_12_3_1", null, "1_2_1_0_3_12_3_1", null));
		if(!isRegionAllowed()){
			return;
		}
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId(null, "1_0_1_1_3_12_3_1", null, "1_2_1_0_3_12_3_1", null));
		if (!MyApplication.isVip()) {
			MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3_1");		
		}
	}

	/**
	 * Same pattern for the "_3_12_3" ids, which the VIP block and payment reporters in this group
	 * extend.
	 */
	public static void reportSayHelloClickVipBlock() {
		frame.util.Logger.log("MobclickAgentUtil","onEventSayHelloClickVipBlock()" + selectEventId(null, "1_0_1_1_3_12_3", null, "1_2_1_0_3_12_3", null));
		if(!isRegionAllowed()){
			return;
		}
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId(null, "1_0_1_1_3_12_3", null, "1_2_1_0_3_12_3", null));
		if (!MyApplication.isVip()) {
			MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3");		
		}
	}

	/**
	 * Same pattern for the "_3_12_3_1_1" ids.
	 */
	public static void reportSayHelloEnterVip() {
		frame.util.Logger.log("MobclickAgentUtil","onEventSayHelloEnterVip()" + selectEventId(null, "1_0_1_1_3_12_3_1_1", null, "1_2_1_0_3_12_3_1_1", null));
		if(!isRegionAllowed()){
			return;
		}
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId(null, "1_0_1_1_3_12_3_1_1", null, "1_2_1_0_3_12_3_1_1", null));
		if (!MyApplication.isVip()) {
			MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3_1_1");		
		}
	}

	// 选择vip后
	public static void reportSayHelloChoiceVip(String amount) {
		// The amount follows a comma in the log line; a null amount is printed as the text "null"
		// by string concatenation.
		frame.util.Logger.log("MobclickAgentUtil","onEventSayHelloChoiceVip()" + selectEventId(null, "1_0_1_1_3_12_3_3", null, "1_2_1_0_3_12_3_3", null) + "," + amount);
		if(!isRegionAllowed()){
			return;
		}
		// A fresh map is built per call and holds the single "Amount" attribute. The same map
		// object goes to both onEvent calls below, and HashMap accepts a null amount as the value.
		Map<String, String> data = new HashMap<String, String>();
		data.put("Amount", amount);
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId(null, "1_0_1_1_3_12_3_3", null, "1_2_1_0_3_12_3_3", null), data);
		if (!MyApplication.isVip()) {
			MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3_3", data);		
		}
	}

	// 进入支付
	public static void reportSayHelloEnterPay(String amount) {
		frame.util.Logger.log("MobclickAgentUtil","onEventSayHelloEnterPay()" + selectEventId(null, "1_0_1_1_3_12_3_2", null, "1_2_1_0_3_12_3_2", null) + "," + amount);
		if(!isRegionAllowed()){
			return;
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("Amount", amount);
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId(null, "1_0_1_1_3_12_3_2", null, "1_2_1_0_3_12_3_2", null), data);
		if (!MyApplication.isVip()) {
			MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3_2", data);		
		}
	}

	// 确认支付
	public static void reportSayHelloSubmitPay(String amount, int price) {
		// Each call reports a fixed id and a price-specific one built by appending price. For
		// example, price 68 yields "..._3_12_3_1_68" beside the fixed "..._3_12_3_1_1_1". Both ids
		// are logged first, before the region gate.
		frame.util.Logger.log("MobclickAgentUtil","onEventSayHelloSubmitPay()" + selectEventId(null, "1_0_1_1_3_12_3_1_1_1", null, "1_2_1_0_3_12_3_1_1_1", null) + "," + amount);
		frame.util.Logger.log("MobclickAgentUtil","onEventSayHelloSubmitPay()" + selectEventId(null, "1_0_1_1_3_12_3_1_" + price, null, "1_2_1_0_3_12_3_1_" + price, null) + "," + amount);
		if(!isRegionAllowed()){
			return;
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("Amount", amount);
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId(null, "1_0_1_1_3_12_3_1_1_1", null, "1_2_1_0_3_12_3_1_1_1", null), data);
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId(null, "1_0_1_1_3_12_3_1_" + price, null, "1_2_1_0_3_12_3_1_" + price, null), data);
		// Non-VIP users add the matching "1_0_2_2" pair, so a type-1 non-VIP user without the flag
		// posts four events in one call.
		if (!MyApplication.isVip()) {
			MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3_1_1_1", data);		
			MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3_1_" + price, data);		
		}
	}

	// 支付成功
	public static void reportSayHelloSuccessPay(String amount, int price) {
		// Works like reportSayHelloSubmitPay but on the longer "_1_1_1_1" ids. The price is
		// appended after an underscore to the full fixed id, so price 68 gives
		// "..._3_12_3_1_1_1_1_68".
		frame.util.Logger.log("MobclickAgentUtil","onEventSayHelloSuccessPay()" + selectEventId(null, "1_0_1_1_3_12_3_1_1_1_1", null, "1_2_1_0_3_12_3_1_1_1_1", null) + "," + amount);
		frame.util.Logger.log("MobclickAgentUtil","onEventSayHelloSuccessPay()" + selectEventId(null, "1_0_1_1_3_12_3_1_1_1_1_" + price, null, "1_2_1_0_3_12_3_1_1_1_1_" + price, null) + "," + amount);
		if(!isRegionAllowed()){
			return;
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("Amount", amount);
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId(null, "1_0_1_1_3_12_3_1_1_1_1", null, "1_2_1_0_3_12_3_1_1_1_1", null), data);
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId(null, "1_0_1_1_3_12_3_1_1_1_1_" + price, null, "1_2_1_0_3_12_3_1_1_1_1_" + price, null), data);
		if (!MyApplication.isVip()) {
			MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3_1_1_1_1", data);		
			MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3_1_1_1_1_" + price, data);		
		}
	}

	/**
	 * This reporter and the ones after it that fill all five slots never get null from
	 * selectEventId. Each then adds one fixed aggregate id after the selected one.
	 */
	public static void reportSayHelloAction() {
		if(!isRegionAllowed()){
			return;
		}
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_2", "1_0_1_1_3_2", "1_2_0_1_3_2", "1_2_1_0_3_2", "1_2_0_0_3_2"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_2");
	}

	public static void reportSayHelloActionDetail() {
		if(!isRegionAllowed()){
			return;
		}
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_2_1", "1_0_1_1_3_2_1", "1_2_0_1_3_2_1", "1_2_1_0_3_2_1", "1_2_0_0_3_2_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_2_1");
	}

	public static void reportSayHelloActionOther() {
		if(!isRegionAllowed()){
			return;
		}
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_2_2", "1_0_1_1_3_2_2", "1_2_0_1_3_2_2", "1_2_1_0_3_2_2", "1_2_0_0_3_2_2"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_2_2");
	}

	public static void reportSayHelloActionOtherDetail() {
		if(!isRegionAllowed()){
			return;
		}
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_2_2_1", "1_0_1_1_3_2_2_1", "1_2_0_1_3_2_2_1", "1_2_1_0_3_2_2_1", "1_2_0_0_3_2_2_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_2_2_1");
	}

	/**
	 * Private, and reached only through reportActivityEvent when MyApplication.otherClass is
	 * ChatFragmentActivity. It does its own region check because the dispatcher does not.
	 */
	private static void reportChatFragmentEvent() {
		if(!isRegionAllowed()){
			return;
		}
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_2_2_1_1", "1_0_1_1_3_2_2_1_1", "1_2_0_1_3_2_2_1_1", "1_2_1_0_3_2_2_1_1", "1_2_0_0_3_2_2_1_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_2_2_1_1");
	}
	
	/**
	 * Amount counterpart of the method above, reached through reportActivityAmount. The "Amount"
	 * map goes with both the selected and the fixed id.
	 */
	private static void reportChatFragmentAmount(String amount) {
		if(!isRegionAllowed()){
			return;
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("Amount", amount);
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_2_2_1_1_1", "1_0_1_1_3_2_2_1_1_1", "1_2_0_1_3_2_2_1_1_1", "1_2_1_0_3_2_2_1_1_1", "1_2_0_0_3_2_2_1_1_1"), data);
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_2_2_1_1_1", data);
	}

	public static void reportSayHelloActionThird() {
		if(!isRegionAllowed()){
			return;
		}
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_2_3", "1_0_1_1_3_2_3", "1_2_0_1_3_2_3", "1_2_1_0_3_2_3", "1_2_0_0_3_2_3"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_2_3");
	}

	public static void reportSayHelloMatch() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_4", "1_0_1_1_3_4", "1_2_0_1_3_4", "1_2_1_0_3_4", "1_2_0_0_3_4"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_4");
	}

	public static void reportSayHelloMatchDetail() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_4_1", "1_0_1_1_3_4_1", "1_2_0_1_3_4_1", "1_2_1_0_3_4_1", "1_2_0_0_3_4_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_4_1");
	}

	public static void reportSayHelloActionFourth() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_2_4", "1_0_1_1_3_2_4", "1_2_0_1_3_2_4", "1_2_1_0_3_2_4", "1_2_0_0_3_2_4"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_2_4");
	}

	public static void reportSayHelloFifth() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_5", "1_0_1_1_3_5", "1_2_0_1_3_5", "1_2_1_0_3_5", "1_2_0_0_3_5"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_5");
	}
	public static void reportSayHelloSixth() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_6", "1_0_1_1_3_6", "1_2_0_1_3_6", "1_2_1_0_3_6", "1_2_0_0_3_6"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_6");
	}

	public static void reportSayHelloSixthDetail() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_6_1", "1_0_1_1_3_6_1", "1_2_0_1_3_6_1", "1_2_1_0_3_6_1", "1_2_0_0_3_6_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_6_1"); 
	}

	public static void reportSayHelloThirdOne() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_3_1", "1_0_1_1_3_3_1", "1_2_0_1_3_3_1", "1_2_1_0_3_3_1", "1_2_0_0_3_3_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_3_1");
	}

	public static void reportSayHelloThirdOneSub() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_3_1_1", "1_0_1_1_3_3_1_1", "1_2_0_1_3_3_1_1", "1_2_1_0_3_3_1_1", "1_2_0_0_3_3_1_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_3_1_1");
	}

	public static void reportSayHelloThirdOneSubSub() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_3_1_1_1", "1_0_1_1_3_3_1_1_1", "1_2_0_1_3_3_1_1_1", "1_2_1_0_3_3_1_1_1", "1_2_0_0_3_3_1_1_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_3_1_1_1");
	}

	/**
	 * Last step of the "_3_3_1" chain begun by reportSayHelloThirdOne; it carries the amount as
	 * the "Amount" attribute on both events.
	 */
	public static void reportSayHelloThirdOneAmount(String amount) {
		if(!isRegionAllowed()){
			return;
		} 
		Map<String, String> data = new HashMap<String, String>();
		data.put("Amount", amount);
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_3_1_1_1_1", "1_0_1_1_3_3_1_1_1_1", "1_2_0_1_3_3_1_1_1_1", "1_2_1_0_3_3_1_1_1_1", "1_2_0_0_3_3_1_1_1_1"), data);
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_3_1_1_1_1", data);
	}

	public static void reportSayHelloEighth() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_3_8", "1_0_1_1_3_8", "1_2_0_1_3_8", "1_2_1_0_3_8", "1_2_0_0_3_8"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_8");
	}

	/**
	 * Only the second and fourth slots are filled, so a selected id exists only for type-1 users:
	 * non-VIP without the flag, or any with it. The fixed "1_2_2_2_4_1" is still sent for everyone
	 * who passes the gate.
	 */
	public static void reportMatchFirst() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId(null, "1_0_1_1_4_1", null, "1_2_1_0_4_1", null));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_4_1");
	}
	public static void reportMatchFirstSub() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId(null, "1_0_1_1_4_1_1", null, "1_2_1_0_4_1_1", null));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_4_1_1");
	}

	/**
	 * Uses the same two-slot selection as reportMatchFirst, with the amount attached to both
	 * events.
	 */
	public static void reportMatchAmount(String amount) {
		if(!isRegionAllowed()){
			return;
		} 
		Map<String, String> data = new HashMap<String, String>();
		data.put("Amount", amount);
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId(null, "1_0_1_1_4_1_1_1_1", null, "1_2_1_0_4_1_1_1_1", null), data);
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_4_1_1_1_1", data);
	}
	/**
	 * This branch fills all five slots, so every user type gets a selected id.
	 */
	public static void reportMatchSecond() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_4_2", "1_0_1_1_4_2", "1_2_0_1_4_2", "1_2_1_0_4_2", "1_2_0_0_4_2"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_4_2");
	}
	public static void reportMatchSecondSub() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_4_2_1", "1_0_1_1_4_2_1", "1_2_0_1_4_2_1", "1_2_1_0_4_2_1", "1_2_0_0_4_2_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_4_2_1");
	}

	public static void reportMatchSecondAmount(String amount) {
		if(!isRegionAllowed()){
			return;
		} 
		Map<String, String> data = new HashMap<String, String>();
		data.put("Amount", amount);
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_4_2_1_1_1", "1_0_1_1_4_2_1_1_1", "1_2_0_1_4_2_1_1_1", "1_2_1_0_4_2_1_1_1", "1_2_0_0_4_2_1_1_1"), data);
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_4_2_1_1_1", data);
	}

	/**
	 * Sends a single fixed id with no user-based selection.
	 */
	public static void reportSixthEvent() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_6");
	}

	/**
	 * Users without the flag who are not type 1 report the third slot, which for this profile
	 * group starts with "1_0_0_1".
	 */
	public static void reportProfileFourth() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_4", "1_0_1_1_2_4", "1_0_0_1_2_4", "1_2_1_0_2_4", "1_2_0_0_2_4"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_4");
	}
	public static void reportProfileFifth() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_5", "1_0_1_1_2_5", "1_0_0_1_2_5", "1_2_1_0_2_5", "1_2_0_0_2_5"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_5");
	}
	public static void reportProfileThirdAction() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_3_1_1", "1_0_1_1_2_3_1_1", "1_0_0_1_2_3_1_1", "1_2_1_0_2_3_1_1", "1_2_0_0_2_3_1_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_3_1_1");
	}
	/**
	 * Only the second and fourth slots are filled, so as in reportMatchFirst a selected id exists
	 * only for type-1 users.
	 */
	public static void reportProfileThirdActionSub() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId(null, "1_0_1_1_2_3_1_1_1", null, "1_2_1_0_2_3_1_1_1", null));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_3_1_1_1");
	}
	/**
	 * The selected id is checked for null before sending. Users for whom selectEventId finds no id
	 * (type-1 VIP without the flag, or anyone not type 1) therefore trigger nothing, and no fixed
	 * aggregate id is sent here.
	 */
	public static void reportReplyStatus(){
		if(!isRegionAllowed()){
			return;
		} 
		String event = selectEventId(null, "1_0_1_1_2_3_2_1", null, "1_2_1_0_2_3_2_1", null);
		if (event != null)
			MobclickAgent.onEvent(MyApplication.getInstance(), event);
	}
	/**
	 * Private, and reached only from reportActivityEvent for ReplyListActivity. It uses the same
	 * null-guarded two-slot selection as reportReplyStatus.
	 */
	private static void reportReplyListEvent(){
		if(!isRegionAllowed()){
			return;
		} 
		String event = selectEventId(null, "1_0_1_1_2_3_2_1_1", null, "1_2_1_0_2_3_2_1_1", null);
		if (event != null)
			MobclickAgent.onEvent(MyApplication.getInstance(), event);
	}
	/**
	 * The map is built before the null check, so it is simply dropped when no id is selected.
	 */
	private static void reportReplyListAmount(String amount){
		if(!isRegionAllowed()){
			return;
		} 
		Map<String, String> data = new HashMap<String, String>();
		data.put("Amount", amount);
		String event = selectEventId(null, "1_0_1_1_2_3_2_1_1_1", null, "1_2_1_0_2_3_2_1_1_1", null);
		if (event != null)
			MobclickAgent.onEvent(MyApplication.getInstance(), event, data);
	}
	public static void reportProfileFirst() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_1_1", "1_0_1_1_2_1_1", "1_2_0_1_2_1_1", "1_2_1_0_2_1_1", "1_2_0_0_2_1_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_1_1");
	}
	/**
	 * Maps tags 1, 2 and 3 to three fixed labels under the "type" key. Any other tag, such as 0,
	 * still sends both events, with an empty map.
	 */
	public static void reportPageTypeTab(int tag) {
		if(!isRegionAllowed()){
			return;
		} 
		Map<String, String> data = new HashMap<String, String>();
		if (1 == tag) {
			data.put("type", "约会列表");
		} else if (2 == tag) {
			data.put("type", "消息");
		} else if (3 == tag) {
			data.put("type", "个人主页");
		}
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_3_1", "1_0_1_1_2_3_1", "1_2_0_1_2_3_1", "1_2_1_0_2_3_1", "1_2_0_0_2_3_1"), data);
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_3_1", data);
	}
	/**
	 * Same tag scheme as reportPageTypeTab with its own label set, again sending an empty map for
	 * tags outside 1 to 3.
	 */
	public static void reportFreshTypeTab(int tag) {
		if(!isRegionAllowed()){
			return;
		} 
		Map<String, String> data = new HashMap<String, String>();
		if (1 == tag) {
			data.put("type", "新鲜感");
		} else if (2 == tag) {
			data.put("type", "消息");
		} else if (3 == tag) {
			data.put("type", "约会详情");
		}
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_2_2", "1_0_1_1_2_2_2", "1_2_0_1_2_2_2", "1_2_1_0_2_2_2", "1_2_0_0_2_2_2"), data);
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_2_2", data);
	}
	public static void reportDetailFirst() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_2_1", "1_0_1_1_2_2_1", "1_2_0_1_2_2_1", "1_2_1_0_2_2_1", "1_2_0_0_2_2_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_2_1");
	}
	/**
	 * The aggregate id for this reporter and the detail and reply reporters after it begins with
	 * "1_2_2_3".
	 */
	public static void reportDetailThird() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_2_3", "1_0_1_1_2_2_3", "1_2_0_1_2_2_3", "1_2_1_0_2_2_3", "1_2_0_0_2_2_3"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_3");
	}
	public static void reportDetailThirdSecond() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_2_3_2", "1_0_1_1_2_2_3_2", "1_2_0_1_2_2_3_2", "1_2_1_0_2_2_3_2", "1_2_0_0_2_2_3_2"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_3_2");
	}
	public static void reportDetailThirdFirst() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_2_3_1", "1_0_1_1_2_2_3_1", "1_2_0_1_2_2_3_1", "1_2_1_0_2_2_3_1", "1_2_0_0_2_2_3_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_3_1");
	}
	public static void reportDetailThirdFirstSub() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_2_3_1_1", "1_0_1_1_2_2_3_1_1", "1_2_0_1_2_2_3_1_1", "1_2_1_0_2_2_3_1_1", "1_2_0_0_2_2_3_1_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_3_1_1");
	}
	/**
	 * Private, and reached only from reportActivityEvent when otherClass is FreeReplyDateActivity.
	 * It extends the "_2_2_3_1_1" id of reportDetailThirdFirstSub by one level.
	 */
	private static void reportFreeReplyEvent(){
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_2_3_1_1_1", "1_0_1_1_2_2_3_1_1_1", "1_2_0_1_2_2_3_1_1_1", "1_2_1_0_2_2_3_1_1_1", "1_2_0_0_2_2_3_1_1_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_3_1_1_1");
	}
	
	/**
	 * Amount counterpart, reached only through reportActivityAmount for FreeReplyDateActivity.
	 */
	private static void reportFreeReplyAmount(String amount){
		if(!isRegionAllowed()){
			return;
		} 
		Map<String, String> data = new HashMap<String, String>();
		data.put("Amount", amount);
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_2_3_1_1_1_1", "1_0_1_1_2_2_3_1_1_1_1", "1_2_0_1_2_2_3_1_1_1_1", "1_2_1_0_2_2_3_1_1_1_1", "1_2_0_0_2_2_3_1_1_1_1"), data);
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_3_1_1_1_1", data);
	}
	public static void reportDetailFourth() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_2_2_3_1", "1_0_1_1_2_2_2_3_1", "1_2_0_1_2_2_2_3_1", "1_2_1_0_2_2_2_3_1", "1_2_0_0_2_2_2_3_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_2_3_1");
	}
	public static void reportDetailFourthSub() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_2_2_3_1_1", "1_0_1_1_2_2_2_3_1_1", "1_2_0_1_2_2_2_3_1_1", "1_2_1_0_2_2_2_3_1_1", "1_2_0_0_2_2_2_3_1_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_2_3_1_1");
	}
	/**
	 * Private, and reached only from reportActivityEvent for ChargeReplyDateActivity; its ids sit
	 * one level below those of reportDetailFourthSub.
	 */
	private static void reportChargeReplyEvent(){
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_2_2_3_1_1_1", "1_0_1_1_2_2_2_3_1_1_1", "1_2_0_1_2_2_2_3_1_1_1", "1_2_1_0_2_2_2_3_1_1_1", "1_2_0_0_2_2_2_3_1_1_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_2_3_1_1_1");
	}
	/**
	 * Amount counterpart, reached only through reportActivityAmount for ChargeReplyDateActivity.
	 */
	private static void reportChargeReplyAmount(String amount){
		if(!isRegionAllowed()){
			return;
		} 
		Map<String, String> data = new HashMap<String, String>();
		data.put("Amount", amount);
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_2_2_3_1_1_1_1", "1_0_1_1_2_2_2_3_1_1_1_1", "1_2_0_1_2_2_2_3_1_1_1_1", "1_2_1_0_2_2_2_3_1_1_1_1", "1_2_0_0_2_2_2_3_1_1_1_1"), data);
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_2_3_1_1_1_1", data);
	}
	
	/**
	 * Modes 0, 1 and 2 become "Free", "Gold" and "SilverCoin" under "ReplyMode"; any other mode
	 * sends both events with an empty map.
	 */
	public static void reportReplyModeTab(int mode) {
		if(!isRegionAllowed()){
			return;
		} 
		Map<String, String> data = new HashMap<String, String>();
		if (0 == mode) {
			data.put("ReplyMode", "Free");
		} else if (1 == mode) {
			data.put("ReplyMode", "Gold");
		} else if (2 == mode) {
			data.put("ReplyMode", "SilverCoin");
		}
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_2_2_3_2", "1_0_1_1_2_2_2_3_2", "1_2_0_1_2_2_2_3_2", "1_2_1_0_2_2_2_3_2", "1_2_0_0_2_2_2_3_2"), data);
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_2_3_2", data);
	}

	// Reports the event that belongs to the activity stored in MyApplication.otherClass
	public static void reportActivityEvent(){
		// There is no region check here; each private reporter it calls checks for itself. Classes
		// are compared by identity, so a subclass of a listed activity, an unlisted class or a
		// null otherClass reports nothing.
		if(MyApplication.otherClass!=null){
			if(MyApplication.otherClass == ChargeCreateDateActivity.class){
				reportCreateDateEvent();
			}else if(MyApplication.otherClass == ReplyListActivity.class){
				reportReplyListEvent();
			}else if(MyApplication.otherClass == FreeReplyDateActivity.class){
				reportFreeReplyEvent();
			}else if(MyApplication.otherClass == ChargeReplyDateActivity.class){
				reportChargeReplyEvent();
			}else if(MyApplication.otherClass == ChatFragmentActivity.class){
				reportChatFragmentEvent();
			}
		}
	}
	// Reports the amount event that belongs to the activity stored in MyApplication.otherClass
	public static void reportActivityAmount(String amount){
		// Dispatches on the same five classes as reportActivityEvent, so each screen stored in
		// otherClass has a matching event and amount reporter. For example, ReplyListActivity maps
		// to reportReplyListEvent here and to reportReplyListAmount above.
		if(MyApplication.otherClass!=null){
			if(MyApplication.otherClass == ChargeCreateDateActivity.class){
				reportCreateDateAmount(amount);
			}else if(MyApplication.otherClass == ReplyListActivity.class){
				reportReplyListAmount(amount);
			}else if(MyApplication.otherClass == FreeReplyDateActivity.class){
				reportFreeReplyAmount(amount);
			}else if(MyApplication.otherClass == ChargeReplyDateActivity.class){
				reportChargeReplyAmount(amount);
			}else if(MyApplication.otherClass == ChatFragmentActivity.class){
				reportChatFragmentAmount(amount);
			}
		}
	}

	/**
	 * Private, and reached only when otherClass is ChargeCreateDateActivity. It extends the
	 * "_2_1_3_1_1" id of reportProfileThirdSubDetail by one level.
	 */
	private static void reportCreateDateEvent(){
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_1_3_1_1_1", "1_0_1_1_2_1_3_1_1_1", "1_2_0_1_2_1_3_1_1_1", "1_2_1_0_2_1_3_1_1_1", "1_2_0_0_2_1_3_1_1_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_1_3_1_1_1");
}
	/**
	 * Amount counterpart, reached only through reportActivityAmount for ChargeCreateDateActivity.
	 */
	private static void reportCreateDateAmount(String amount){
		if(!isRegionAllowed()){
			return;
		} 
		Map<String, String> data = new HashMap<String, String>();
		data.put("Amount", amount);
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_1_3_1_1_1_1", "1_0_1_1_2_1_3_1_1_1_1", "1_2_0_1_2_1_3_1_1_1_1", "1_2_1_0_2_1_3_1_1_1_1", "1_2_0_0_2_1_3_1_1_1_1"), data);
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_1_3_1_1_1_1", data);
	}
	/**
	 * Starts the "_2_1_3" chain that reportProfileThirdDetail, reportProfileThirdSubDetail and
	 * reportCreateDateEvent each extend by one level.
	 */
	public static void reportProfileThird() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_1_3", "1_0_1_1_2_1_3", "1_2_0_1_2_1_3", "1_2_1_0_2_1_3", "1_2_0_0_2_1_3"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_1_3");
	}
	public static void reportProfileThirdDetail() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_1_3_1", "1_0_1_1_2_1_3_1", "1_2_0_1_2_1_3_1", "1_2_1_0_2_1_3_1", "1_2_0_0_2_1_3_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_1_3_1");
	}
	public static void reportProfileThirdSubDetail() {
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_1_3_1_1", "1_0_1_1_2_1_3_1_1", "1_2_0_1_2_1_3_1_1", "1_2_1_0_2_1_3_1_1", "1_2_0_0_2_1_3_1_1"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_1_3_1_1");
	}
	
	/**
	 * The "_2_1_4" reporters fill all five slots and add the matching "1_2_2_2" aggregate id.
	 */
	public static void reportProfileFourthSecond(){
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_1_4_2", "1_0_1_1_2_1_4_2", "1_2_0_1_2_1_4_2", "1_2_1_0_2_1_4_2", "1_2_0_0_2_1_4_2"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_1_4_2");
	}
	
	public static void reportProfileFourthThird(){
		if(!isRegionAllowed()){
			return;
		} 
		MobclickAgent.onEvent(MyApplication.getInstance(), selectEventId("1_1_1_1_2_1_4_3", "1_0_1_1_2_1_4_3", "1_2_0_1_2_1_4_3", "1_2_1_0_2_1_4_3", "1_2_0_0_2_1_4_3"));
		MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_1_4_3");
	}
	
	/**
	 * Reporters of the pay, VIP and message screens. The event id is the method name (with the
	 * channel appended where there is one); amount, when given, goes under "Amount".
	 */
	private static void reportNamedEvent(String eventId, String amount) {
		// Logged before the region gate; when amount is null the line ends in the text "null".
		frame.util.Logger.log("MobclickAgentUtil", eventId + "," + amount);
		if(!isRegionAllowed()){
			return;
		}
		// A null amount sends the bare id with no attribute map; any non-null value is attached
		// under "Amount".
		if (amount == null) {
			MobclickAgent.onEvent(MyApplication.getInstance(), eventId);
		} else {
			Map<String, String> data = new HashMap<String, String>();
			data.put("Amount", amount);
			MobclickAgent.onEvent(MyApplication.getInstance(), eventId, data);
		}
	}

	// 支付页
	public static void countPayPageEvent() { reportNamedEvent("countPayPageEvent", null); }
	/**
	 * The channel number goes into the id and the price goes into the attribute. Channel 2 with
	 * price "30" sends "countPaySuccessChannel_2" with Amount "30".
	 */
	public static void countPaySuccessChannel(String price, int channel) { reportNamedEvent("countPaySuccessChannel_" + channel, price); }
	public static void countRechargeClick() { reportNamedEvent("countRechargeClick", null); }
	public static void countRechargeSubmit() { reportNamedEvent("countRechargeSubmit", null); }
	/**
	 * The price is passed as the amount, so this counter carries an "Amount" attribute unless the
	 * caller passes null.
	 */
	public static void countRechargeSuccess(String price) { reportNamedEvent("countRechargeSuccess", price); }
	/**
	 * The pay number becomes the "Amount" attribute of the fixed "countRechargeAmount" id.
	 */
	public static void countRechargeAmount(String payNum) { reportNamedEvent("countRechargeAmount", payNum); }
	public static void countVipSubmit() { reportNamedEvent("countVipSubmit", null); }
	public static void countVipSuccess(String price) { reportNamedEvent("countVipSuccess", price); }
	/**
	 * The price appears twice, as the id suffix and as the attribute: "30" sends
	 * "countVipPrice_30" with Amount "30". A null price gives the id "countVipPrice_null" and no
	 * attribute.
	 */
	public static void countVipPrice(String price) { reportNamedEvent("countVipPrice_" + price, price); }
	// 会员页
	public static void reportEnterVip() { reportNamedEvent("reportEnterVip", null); }
	/**
	 * VIP-page counter with no amount, so only the bare fixed id is sent.
	 */
	public static void reportChoosePackage() { reportNamedEvent("reportChoosePackage", null); }
	// 消息
	public static void reportUnreadHello() { reportNamedEvent("reportUnreadHello", null); }
	/**
	 * Message-screen counters also pass a null amount, so each sends only its fixed id as a bare
	 * event.
	 */
	public static void reportVipOffer() { reportNamedEvent("reportVipOffer", null); }
	public static void reportManualReply() { reportNamedEvent("reportManualReply", null); }
	public static void reportSecondQa() { reportNamedEvent("reportSecondQa", null); }
	public static void reportGiftReply() { reportNamedEvent("reportGiftReply", null); }
}
