package cn.pelderix.meetoftuhao.module.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiUrls;
import cn.pelderix.meetoftuhao.api.ApiRequest;
import cn.pelderix.meetoftuhao.module.message.view.CVideoView;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.utils.ActivityUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.AnalyticsEvents;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频通话界面
 */
public class VideoCallActivity extends BaseActivity implements View.OnClickListener {

    private String headImgUrl, nickName, userId, videoUrl, localVideoPath;
    private int callTimeoutSeconds, callType;  // 视频通话超时时间，默认45秒
    private Timer timer;
    private TimerTask timerTask;
    private long startTime, currentTime, pauseTime;
    private int pausePosition;

    private MediaPlayer ringtonePlayer;

    private SimpleDraweeView headerImg, headerBgImg;
    private CVideoView bgVideoView;
    private TextView titleView, tipsView, refuseView, receiveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_conversation_video_call);
        loadExtras(getIntent());
        initViews();
        bindData();
        showCallerVideo(callType, localVideoPath);
        startTimer();
        registerPaymentReceiver();
        AnalyticsEvents.QAVideoShow();
    }

    private void loadExtras(Intent intent) {
        headImgUrl = intent.getStringExtra("head_img_url");
        nickName = intent.getStringExtra("nick_name");
        userId = intent.getStringExtra("user_id");
        callTimeoutSeconds = intent.getIntExtra("call_time", 45);
        callType = intent.getIntExtra("call_type", 1);
        videoUrl = intent.getStringExtra("video_url");
        localVideoPath = intent.getStringExtra("localVideoPath");
    }

    private void initViews() {
        headerImg = (SimpleDraweeView) findViewById(R.id.yh_message_video_call_header_img);
        headerBgImg = (SimpleDraweeView) findViewById(R.id.yh_message_video_call_header_bg_img);
        bgVideoView = (CVideoView) findViewById(R.id.yh_message_video_call_header_bg_video);
        titleView = (TextView) findViewById(R.id.yh_message_video_call_header_title);
        tipsView = (TextView) findViewById(R.id.yh_message_video_call_video_tips_tv);

        refuseView = (TextView) findViewById(R.id.yh_conversation_video_call_refuse_tv);
        receiveView = (TextView) findViewById(R.id.yh_conversation_video_call_receive_tv);

        refuseView.setOnClickListener(this);
        receiveView.setOnClickListener(this);
    }

    private void bindData() {
        headerImg.setImageURI(Uri.parse(ActivityUtils.formatImageUrl(headImgUrl)));
        headerBgImg.setImageURI(Uri.parse(ActivityUtils.formatImageUrl(headImgUrl)));
        titleView.setText(nickName);
    }

    private void showCallerVideo(int callType, String localVideoPath) {
        tipsView.setVisibility(View.GONE);
        playAsset("video_call.mp3", true, null);
        if (callType == 2 && !TextUtils.isEmpty(localVideoPath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {  // 视频来电：5秒后播放视频；
            timeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgVideoView.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.VISIBLE);
                    playVideo();
                }
            }, 5000L);
        }
    }

    /**
     * 开始播放视频
     */
    private void playVideo() {
        stopAudio();

        bgVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopVideo();
                showCallerVideo(1, null);
                return false;
            }
        });
        bgVideoView.setVideoPath(localVideoPath);
        bgVideoView.requestFocus();
        bgVideoView.start();
    }

    /**
     * 停止播放视频
     */
    private void stopVideo() {
        if (bgVideoView.isPlaying() || bgVideoView.canPause()) {
            bgVideoView.stopPlayback();
            bgVideoView.suspend();
        }
    }

    /**
     * 播放音频；
     */
    private void playAsset(String assetName, boolean loop, MediaPlayer.OnCompletionListener completeListener) {
        stopAudio();
        ringtonePlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getAssets().openFd(assetName);
            ringtonePlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            ringtonePlayer.setLooping(loop);
            ringtonePlayer.setOnCompletionListener(completeListener);
            ringtonePlayer.prepare();
            ringtonePlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放音频；
     */
    private void stopAudio() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }

    /**
     * 开启定时器；
     */
    private void startTimer() {
        startTime = System.currentTimeMillis();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timeHandler.sendEmptyMessage(444);
            }
        };
        timer.schedule(timerTask, 0L, 1000L);
    }

    /**
     * 定时器回调；
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 444:
                    currentTime = System.currentTimeMillis();
                    // 拨打超时
                    if ((currentTime - startTime) / 1000L >= callTimeoutSeconds && !bgVideoView.isPlaying()) {
                        hangUp(false, true);
                    }
                    break;
            }
        }
    };

    /**
     * 取消定时器；
     */
    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yh_conversation_video_call_refuse_tv:
                hangUp(true, true);
                AnalyticsEvents.QAVideoRefuse();
                break;

            case R.id.yh_conversation_video_call_receive_tv:
                if (MyApplication.isVip()) {  // 会员可直接接通
                    hangUp(false, false);
                } else {
                    if (TextUtils.equals(ApiUrls.umengChannel, "13065")) {
                        openActivity(QuickPayActivity.class);
                    } else {
                        openActivity(VipActivity.class);
                    }
                    AnalyticsEvents.QAVideoEnterVip();
                    showToast("成为会员即可接通视频聊天");
                }
                break;
        }
    }

    /**
     * 挂断电话
     */
    private void hangUp(boolean isReject, boolean notifyServer) {
        stopVideo();
        // 取消尚未执行的延迟播放视频
        timeHandler.removeCallbacksAndMessages(null);
        // 通知服务端已拒绝视频通话
        if (notifyServer)
            ApiRequest.refuseVideoCall(userId).send(this, 0, "refusedVideoSayHello");
        playAsset("video_call_refuse.mp3", false, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        cancelTimer();
        showToastCenter(isReject ? "已拒绝，通话结束" : "对方已挂断，通话结束");
        insertHangupMessage(isReject);
    }

    /**
     * 插入挂断消息
     */
    private void insertHangupMessage(boolean isReject) {
        String jsonStr = null;
        try {
            jsonStr = new JSONObject().put("extracall", "/video").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isReject) {
            TextMessage textMessage = TextMessage.obtain("通话已拒绝");
            textMessage.setExtra(jsonStr);
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, userId, userId, textMessage, null);
        } else {
            TextMessage textMessage = TextMessage.obtain("对方已取消");
            textMessage.setExtra(jsonStr);
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, userId, userId, textMessage, null);
        }

    }

    /**
     * 注册支付成功广播接收器；
     */
    private void registerPaymentReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_order_payment_success");
        registerReceiver(paymentReceiver, filter);
    }

    /**
     * 广播接收者
     */
    private BroadcastReceiver paymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_order_payment_success"))
                hangUp(false, false);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 如果视频正在播放时，切换到后台，则记录播放位置和时间；
        if (bgVideoView.isPlaying() || bgVideoView.canPause()) {
            pausePosition = bgVideoView.getCurrentPosition();
            pauseTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果处于暂停状态，则恢复播放开始，需要添加播放时间；
        if (pausePosition > 0) {
            bgVideoView.seekTo(pausePosition + (int) (System.currentTimeMillis() - pauseTime) + 1000);
            bgVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            bgVideoView.start();
                            pausePosition = 0;
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAudio();
        cancelTimer();
        unregisterReceiver(paymentReceiver);
    }
}
