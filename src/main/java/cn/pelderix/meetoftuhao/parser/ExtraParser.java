/*
 * Turns server JSON into app objects: VIP data, recharge tiers and chat-message extras are
 * returned, while a user object is written into MyApplication.currentUser and saved. Every reader
 * uses the opt methods, so a missing key becomes 0, 0.0 or an empty string instead of an
 * exception. A missing array becomes an empty list.
 */
package cn.pelderix.meetoftuhao.parser;

import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtraParser {

    /**
     * 会员套餐（packages）、特权（privileges）和领话费记录（phone_bills）。
     */
    public static Vip parseVip(JSONObject json) {
        List<VipTag> packages = new ArrayList<VipTag>();
        JSONArray array = json.optJSONArray("packages");
        // A missing packages array leaves the loop at once and yields an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Each field absent from the entry becomes 0 or an empty string.
            packages.add(new VipTag(o.optLong("product_id"), o.optString("name"), o.optString("price"),
                    o.optInt("duration"), o.optString("description"), o.optInt("contract_type"),
                    o.optInt("phone_required"), o.optInt("type_id")));
        }
        return new Vip(packages, strings(json.optJSONArray("privileges")), strings(json.optJSONArray("phone_bills")));
    }

    /**
     * Converts a JSON array to strings in order; a null array gives an empty list, and non-string
     * elements go through optString.
     */
    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * 用返回的 user 更新当前用户并保存。
     *
     * @param newUser true时换成新用户（如登录），false时更新当前用户，保留本地才有的数据
     */
    public static void parse(JSONObject json, boolean newUser) {
        // A response without a user object changes nothing and saves nothing.
        JSONObject o = json.optJSONObject("user");
        if (o == null) {
            return;
        }
        // The current object is replaced only for a new user or when none exists; otherwise it is
        // updated in place so local-only data stays. Each field below is still overwritten, and a
        // key missing from the response sets it to 0, 0.0 or an empty string, not to its old
        // value.
        User user = newUser || MyApplication.currentUser == null ? new User() : MyApplication.currentUser;
        user.setUserId(o.optLong("user_id"));
        user.setToken(o.optString("token"));
        user.setRongToken(o.optString("rong_token"));
        user.setNickname(o.optString("nickname"));
        user.setHeadUrl(o.optString("head_url"));
        user.setVip(o.optInt("vip_level"));
        user.setVipTime(o.optString("vip_end_time"));
        user.setVerifyStatus(o.optInt("verify_status"));
        user.setCoin(o.optDouble("coin"));
        user.setFCoin(o.optDouble("fcoin"));
        user.setFreeChatFlag(o.optInt("free_chat_flag"));
        user.setUserType(o.optInt("user_type"));
        // The user is installed before saveUserData, which writes the current application state.
        MyApplication.currentUser = user;
        MyApplication.saveUserData();
    }

    /**
     * 充值档位（tiers）：product_id、coin（银币数量）、price、remark、activity_desc。
     */
    public static Vector<PayTag> parsePayTags(JSONObject json) {
        Vector<PayTag> payTags = new Vector<PayTag>();
        JSONArray array = json.optJSONArray("tiers");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            PayTag payTag = new PayTag();
            payTag.setProductId(o.optLong("product_id"));
            // The coin count is stored as the tag's name.
            payTag.setName(o.optString("coin"));
            payTag.setPrice(o.optString("price"));
            payTag.setRemark(o.optString("remark"));
            payTag.setDescription(o.optString("activity_desc"));
            payTags.add(payTag);
        }
        return payTags;
    }

    /**
     * 聊天消息的extra：extratype、message_type、date_theme、sex、contact_state。
     */
    public static MessageExtra parseMessageExtra(JSONObject json) {
        // message_type defaults to 0 when it is absent.
        return new MessageExtra(json.optString("extratype"), json.optInt("message_type"),
                text(json, "date_theme"), text(json, "sex"), text(json, "contact_state"));
    }

    private static String text(JSONObject json, String key) {
        // Gives Java null for both a missing key and a JSON null, instead of an empty string or
        // the text "null".
        return json.isNull(key) ? null : json.optString(key);
    }
}
