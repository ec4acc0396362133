// Stand-in for zhongli.com.mylibrary.OrderUtil (an outside helper for Alipay order strings; not served): builds the
// app-pay parameters, the sorted k=v& order string and its RSA signature from a base64 PKCS#8 key ("" for a bad key).
package zhongli.com.mylibrary;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Both the order string and the signature come from the same map sorted by key, so pass one map
 * from buildOrderParamMap to both, since its timestamp is fixed when built. Only the order string
 * URL-encodes values; getSign signs them raw with SHA256withRSA or SHA1withRSA.
 */
public class OrderUtil {

    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String totalAmount, String subject,
                                                         String outTradeNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appId);
        params.put("biz_content", "{\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":" + JSONObject.quote(totalAmount)
                + ",\"subject\":" + JSONObject.quote(subject) + ",\"out_trade_no\":" + JSONObject.quote(outTradeNo) + "}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    public static String buildOrderParam(Map<String, String> params) {
        return join(params, true);
    }

    public static String getSign(Map<String, String> params, String privateKey, boolean rsa2) {
        try {
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(join(params, false).getBytes("UTF-8"));
            return "sign=" + URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // 按键排序的 k=v&k=v，encode 时值做 URL 编码
    private static String join(Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(encode ? URLEncoder.encode(e.getValue(), "UTF-8") : e.getValue());
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
