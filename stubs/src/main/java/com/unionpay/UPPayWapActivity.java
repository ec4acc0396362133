// Stand-in for the UnionPay WAP pay screen (billing; not served): the app only names its class.
package com.unionpay;

import android.app.Activity;

public class UPPayWapActivity extends Activity {
}
