package frame.analytics;

import android.content.Context;
import android.content.Intent;

import cn.pelderix.meetoftuhao.bean.User;
import frame.analytics.service.MyBackService;
import frame.base.FrameApplication;

public class LocalMicrospotUtil {

	/**
	 * Has MyBackService submit the recorded events for the user. flag (the app's
	 * MyApplication.flag) goes along with the submission as parameter "flag".
	 */
	public static void startSubmitService(User user, boolean flag) {
		Context context = FrameApplication.getAppContext();
		context.startService(new Intent(context, MyBackService.class)
				.setAction(MyBackService.ACTION_SUBMIT_EVENTS)
				.putExtra("userId", "" + user.getUserId())
				.putExtra("flag", flag));
	}
}
