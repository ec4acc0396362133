package cn.pelderix.meetoftuhao.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import java.io.Serializable;

import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.http.response.ApiResponse;
import frame.util.Logger;

/**
 * Base of the app's screens: registers each with MyApplication, keeps the resumed one in
 * currentActivity, and offers toasts, a loading dialog and the request callbacks.
 */
public class BaseActivity extends FragmentActivity {

	public static Activity currentActivity;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.removeActivity(this);
		if (currentActivity == this) {
			currentActivity = null;
		}
	}

	public BaseActivity getSelf() {
		return this;
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToastCenter(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showLoadingDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** Starts cls with the extras given as key/value pairs (String, Boolean, Integer or Class values). */
	public void openActivity(Class<?> cls, Object... keyValues) {
		Intent intent = new Intent(this, cls);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			String key = (String) keyValues[i];
			Object value = keyValues[i + 1];
			if (value instanceof Boolean) {
				intent.putExtra(key, ((Boolean) value).booleanValue());
			} else if (value instanceof Integer) {
				intent.putExtra(key, ((Integer) value).intValue());
			} else if (value instanceof Class) {
				intent.putExtra(key, (Serializable) value);
			} else {
				intent.putExtra(key, (String) value);
			}
		}
		startActivity(intent);
	}

	public String getTrimmedText(EditText editText) {
		return editText.getText().toString().trim();
	}

	/** Answer of a request sent with this screen as receiver; screens that send requests override it. */
	public void onResponse(ApiResponse response, int code) {
		Logger.log(getClass().getSimpleName(), "unhandled response " + code);
	}

	public void handleNetworkError(int code) {
		dismissProgress();
		showToast("网络异常，请稍后重试");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return onKeyDownDefault(keyCode, event);
	}

	/** Back finishes the screen; screens override this to change the back key. */
	public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
