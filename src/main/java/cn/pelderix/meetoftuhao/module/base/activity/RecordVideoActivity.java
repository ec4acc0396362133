/*
 * Records a clip of at most ten seconds from one of the device cameras, lets the user play it back
 * in the same SurfaceView, and returns its file path to the caller; a video picked in
 * ChoiceVideoActivity is passed back instead. The screen moves through preview, recording and
 * review states. surfaceCreated opens a camera preview. The start button calls startRecording and
 * then prepare and start on the MediaRecorder. Either the stop button or the recorder's
 * max-duration callback releases the recorder and camera and builds a MediaPlayer through
 * reinitMediaPlayer. camera, mediaRecorder, mediaPlayer, surfaceHolder and videoPath are shared by
 * all these paths, and button visibility is set by hand at every transition.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;

import frame.listener.DebounceClickListener;
import frame.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the SurfaceHolder callback in initViews, so surface creation and destruction
 * decide when the preview camera is opened and released.
 */
public class RecordVideoActivity extends BaseActivity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {

	
	private Button backButton;				// 返回button
	private SurfaceView surfaceView;		// 预览视图SurfaceView
	private LinearLayout timeLayout;		// 录制时间容器
	private TextView timeText;				// 录制时间
	private TextView promptText;			// 提示文本
	private Button startButton;				// 开始录制事件
	private Button localButton;				// 从本地选择视频
	private Button cameraChangeButton;		// 切换摄像头的button
	private Button stopButton;				// 停止录制
	private Button playButton;				// 开始播放										
	private Button deleteButton;			// 删除视频
	private Button confirmButton;			// 确定视频
	
	private RelativeLayout playLayout;		// 预览布局
	
	private MediaPlayer mediaPlayer;		// 播放器
	private SurfaceHolder surfaceHolder;	// SurfaceHolder
	private MediaRecorder mediaRecorder;	// 录制器
	private String videoPath;				// 视频文件存放路径
	
	private Camera camera;					// 用于录制之前的预览
	int cameraCount = 0;					// 摄像头数量
	public boolean useBackCamera = true;	// 是否使用后置摄像头录制
	/**
	 * Read by surfaceCreated, startRecording and the confirm handler: 0 opens camera id 1 with a
	 * 270-degree orientation hint and adds rotate and cutposition extras to the result; 1 opens
	 * the default camera with a 90-degree hint.
	 */
	private int cameraFacing = 1;			// 1: 当前为后置摄像头, 0: 当前为前置摄像头
	/**
	 * Set true once a clip has been stopped, whether by the stop button or by the duration limit;
	 * the delete button acts only while it is true.
	 */
	private Boolean hasRecording = false;	// 是否已经录制过视频
	private ConfirmDialog dialog;
	private int videoWidth;					// 视频文件的宽
	private int videoHeight;				// 视频文件的高
	private Timer timer;					// 计时器
	private TimerTask timerTask;			// 计时器任务block
	/**
	 * Seconds shown in timeText, reset to 0 at each start and capped at 10 by timeHandler.
	 */
	private int elapsedSeconds = 0;			// 计数器  计时
	/**
	 * Stop taps and key presses within 1000 ms of this time are ignored by the stop branch and
	 * onKeyDownDefault.
	 */
	long recordStartTime = 0;				// 点击开始录制的时间，用于制定用户在点击录制按钮后至少录制1s
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_base_recordvideo);
		initViews();
	}

	/**
	 * 初始化UI控件
	 */
	private void initViews() {
		backButton = (Button) this.findViewById(R.id.base_recordvideo_btn);
		// With a clip present, a confirmed dialog returns the screen to preview instead of
		// leaving; unlike the delete button, this path leaves the file on disk.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (videoPath != null && ! videoPath.equals("")) {
					dialog = new ConfirmDialog(RecordVideoActivity.this, R.style.Dialog);
					dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							playButton.setOnClickListener(null);
							playLayout.setOnClickListener(null);
							
							promptText.setText("点击即可录制，您最多只能录制10秒的视频片段");
							timeLayout.setVisibility(View.GONE);
							confirmButton.setVisibility(View.GONE);
							deleteButton.setVisibility(View.GONE);

							// The player is released before the camera reopens a preview on the
							// same surface.
							if (mediaPlayer != null) {
								mediaPlayer.release();
								mediaPlayer = null;
							}
							
							// Called directly to reopen the camera preview on the current holder,
							// as happens when the surface is first created.
							surfaceCreated(surfaceHolder);

							stopButton.setVisibility(View.GONE);
							startButton.setVisibility(View.VISIBLE);
							localButton.setVisibility(View.VISIBLE);
							cameraChangeButton.setVisibility(View.VISIBLE);
							playButton.setVisibility(View.GONE);


							// With videoPath cleared, the next back tap takes the finish branch.
							videoPath = null;
							hasRecording = false;
						}
					});
					dialog.show();
				} else {
					finish();
				}
			}
		});
		
		promptText = (TextView) this.findViewById(R.id.base_recordvideo_prompt_tx);
		promptText.setText("点击即可录制，您最多只能录制10秒的视频片段");
		
		timeLayout = (LinearLayout) this.findViewById(R.id.base_recordvideo_time_ly);
		
		timeText = (TextView) this.findViewById(R.id.base_recordvideo_time_tx);


		deleteButton = (Button) this.findViewById(R.id.base_recordvideo_delete_btn);
		deleteButton.setOnClickListener(new ControlClickListener());

		confirmButton = (Button) this.findViewById(R.id.base_recordvideo_confirm_btn);
		confirmButton.setOnClickListener(new ControlClickListener());
		
		confirmButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		
		playLayout = (RelativeLayout) this.findViewById(R.id.play_rl);
		// Makes the play area square: its height equals the display width.
		playLayout.getLayoutParams().height = this.getWindowManager().getDefaultDisplay().getWidth();
		
		startButton = (Button) this.findViewById(R.id.start_button);
		localButton = (Button) this.findViewById(R.id.base_recordvideo_local_btn);
		// The debounce wrapper ignores repeat taps within 1000 ms, so one burst of taps starts
		// only one recording.
		startButton.setOnClickListener(new DebounceClickListener(new ControlClickListener(), 1000));
		stopButton = (Button) this.findViewById(R.id.stop_button);
		stopButton.setVisibility(View.GONE);

		cameraChangeButton = (Button) this.findViewById(R.id.camera_change);
		playButton = (Button) this.findViewById(R.id.playV);
		
		stopButton.setOnClickListener(new DebounceClickListener(new ControlClickListener(), 1000));


		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
		// Gives a 3:4 preview. Integer division runs first, so a width of 1000 gives 333 * 4 =
		// 1332, not 1333.
		surfaceView.getLayoutParams().height = this.getWindowManager().getDefaultDisplay().getWidth() / 3 * 4;
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// 640x480 buffers match the preview size set in configureCamera and the recorder's video
		// size.
		surfaceHolder.setFixedSize(640, 480);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


		localButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getSelf(),
                        ChoiceVideoActivity.class);
                // Request code 1121 is matched in onActivityResult, which forwards the chosen
                // video's result unchanged.
                startActivityForResult(i, 1121);
			}
		});
		
		
		cameraChangeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cameraCount = Camera.getNumberOfCameras();
				if (useBackCamera) {
					useBackCamera = false;
				} else {
					useBackCamera = true;
				}


				Camera.CameraInfo info = new Camera.CameraInfo();
				// Takes the first camera id whose facing is opposite to cameraFacing. If there is
				// none, the open camera and cameraFacing stay as they are.
				for (int id = 0, end = Camera.getNumberOfCameras(); id < end; id++) {
					Camera.getCameraInfo(id, info);
					if (cameraFacing == 1) {
						// 当前为后置摄像头，切换到前置摄像头
						if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							// The current camera is stopped and released before another is opened,
							// because only one holder can keep a camera at a time.
							camera.stopPreview();
							camera.release();
							camera = null;
							camera = Camera.open(id);
							
							try {
								configureCamera(camera);
								// setPreviewDisplay throws IOException, hence the try;
								// startPreview then runs whether or not it succeeded.
								camera.setPreviewDisplay(surfaceHolder);
								
							} catch (IOException e) {
								e.printStackTrace();
							}
							camera.startPreview();
							cameraFacing = 0;
							break;
						}
					} else {
						// 当前为前置摄像头，切换到后置摄像头
						if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
							camera.stopPreview();
							camera.release();
							camera = null;
							camera = Camera.open(id);
							try {
								configureCamera(camera);
								camera.setPreviewDisplay(surfaceHolder);
								
							} catch (IOException e) {
								e.printStackTrace();
							}
							camera.startPreview();
							cameraFacing = 1;
							break;
						}
					}
				}
			}
		});
	}
	/**
	 * 重新初始化播放器
	 */
	void reinitMediaPlayer() {

		// Expects mediaPlayer to hold a new instance. The play tap listeners are attached only
		// here and removed again when a clip is discarded. Any exception finishes the activity.
		try {
			if (videoPath != null) {
				playButton.setOnClickListener(new ControlClickListener());
				playLayout.setOnClickListener(new ControlClickListener());
				
				playButton.setVisibility(View.VISIBLE);
				// reset returns the player to its idle state, where setDataSource is allowed.
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(videoPath);
				mediaPlayer.setDisplay(surfaceHolder);
				// prepare blocks until the file is ready. Seeking to 1 ms then shows the first
				// frame as a still image, and the completion listener seeks back there so the next
				// tap replays from the start.
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer arg0) {
						playButton.setVisibility(View.VISIBLE);
						mediaPlayer.seekTo(1);
					}
				});
				mediaPlayer.seekTo(1);
			}
		} catch (Exception e) {
			finish();
		}
	}

	/**
	 * 设置相机拍摄参数
	 */
	private void configureCamera(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		// Rotates the preview 90 degrees for a portrait screen. setRotation affects only captured
		// pictures, and both sizes match the 640x480 surface.
		camera.setDisplayOrientation(90);
		parameters.setRotation(90);
		parameters.setPictureSize(640, 480);
		parameters.setPreviewSize(640, 480);
		
		camera.setParameters(parameters);
	}
	

	/**
	 * 开始录制
	 */
	private void startRecording() {
		
		// 释放camera对象
		if (camera != null) {
			// Frees the preview camera so it can be opened again below and handed to the recorder.
			camera.release();
		}
		// 初始化录制器
		mediaRecorder = new MediaRecorder();
		
		// Camera id 1 gets a 270-degree hint and the default camera a 90-degree hint, so players
		// show the clip upright in portrait.
		if (cameraFacing == 0) {
			camera = Camera.open(1);
			configureCamera(camera);
			mediaRecorder.setOrientationHint(270);
			mediaRecorder.setCamera(camera);
		}else {
			camera = Camera.open();
			configureCamera(camera);
			mediaRecorder.setOrientationHint(90);
			mediaRecorder.setCamera(camera);
		}
		// Unlocking lets the recorder take the camera that setCamera gave it.
		camera.unlock();
		
		
		// 设置录制视频源为Camera(相机)
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// MediaRecorder needs its sources before setOutputFormat, and encoders, frame rate, size
		// and output file after it; any other order throws IllegalStateException.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		// 设置录制完成后视频的封装格式 MPEG_4
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);


		// 设置拍摄出来的视频编码格式 H.264
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		// 设置录音的编码格式
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

		// 设置视频的帧率 30fps
		mediaRecorder.setVideoFrameRate(30);


		// Files go to sp under external storage and are named by the current millisecond, so each
		// recording gets a new file.
		videoPath = Environment.getExternalStorageDirectory() + File.separator
				+ "sp" + File.separator + System.currentTimeMillis() + ".mp4";
		// 设置视频输出路径
		File video = new File(videoPath);
		// Creates the sp folder the first time; later calls find it present.
		video.getParentFile().mkdirs();
		
		// A .nomedia file keeps the media scanner from indexing clips in this folder.
		File noMediaFile = new File(video.getParent(), ".nomedia");
		if (!noMediaFile.exists()) {
			try {
				noMediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Output is 640x480 at 2 * 1024 * 1024 = 2,097,152 bits per second.
		mediaRecorder.setOutputFile(video.getPath());
		// 设置视频尺寸 分辨率
		mediaRecorder.setVideoSize(640, 480);
		// 编码比特率
		mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);

		// surfaceDestroyed nulls the holder, so it is fetched again from the view and
		// re-registered.
		if (surfaceHolder == null) {
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setFixedSize(640, 480);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		// After 10 * 1000 = 10000 ms the recorder stops writing and reports MAX_DURATION_REACHED
		// to the listener below, which then does the same teardown as the stop button.
		mediaRecorder.setMaxDuration(10*1000);
	
		mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {// 已经达到最长录制时间
					if (camera != null) {
					}
					if (mediaRecorder != null) {
						// stop finalizes the MP4 file before release; the clip is played back from
						// it below.
						mediaRecorder.stop();
						mediaRecorder.release();
						mediaRecorder = null;
					}
					if (camera != null) {
						camera.stopPreview();
						camera.release();
						camera = null;
					}
					Logger.log("e", "已经达到最长录制时间");
					if (mediaRecorder != null) {
					}
					// A fresh player is created for every finished clip. reinitMediaPlayer resets
					// and prepares it.
					mediaPlayer = new MediaPlayer();
					reinitMediaPlayer();

					promptText.setText("可以删除或上传这段视频");
					confirmButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.VISIBLE);

					// Lets the delete button act on this clip.
					hasRecording = true;
					stopButton.setVisibility(View.GONE);
					playButton.setVisibility(View.VISIBLE);
				}
			}

		});
		
	}
	



	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// A surface created again after surfaceDestroyed gives its holder back, and the preview
		// opens the camera that cameraFacing names, as startRecording does.
		surfaceHolder = arg0;
		// Errors are only printed, so camera can be left null if opening fails.
		try {
			camera = cameraFacing == 0 ? Camera.open(1) : Camera.open();
			configureCamera(camera);
			camera.setPreviewDisplay(arg0);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 如果surfaceHolder不为null
		if (surfaceHolder != null) {
			// Nulling the holder makes startRecording fetch it again from the view.
			surfaceHolder = null;
		}
		// 如果mediaRecorder不为null
		if (mediaRecorder != null) {
			// 停止视频录制
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		// 如果camera不为null
		if (camera != null) {
			// 释放camera
			camera.release();
			camera = null;
		}
	}

	/** 录制释放camera */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 如果camera不为null
		if (camera != null) {
			camera.release();
			camera = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// 通过onCompletion()方法监听播放是否完毕
		if (mediaPlayer != null) {
			// 释放mediaPlayer
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		// Zero width or height, as with audio-only data, leaves the surface size as it is and does
		// not start playback.
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();

		// 如果video的宽或者高有一个为0，则返回。
		if (videoWidth == 0 || videoHeight == 0) {
			return;
		}
		surfaceHolder.setFixedSize(videoWidth, videoHeight);
		mediaPlayer.start();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request 1121 is forwarded; any other result leaves this screen open.
		if(resultCode == RESULT_OK) {
            if(requestCode == 1121) {
            	Logger.log("1121:", "1121:");
            	this.setResult(RESULT_OK, data);
            	this.finish();
			}
        }
	};

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}
	
	
	/**
	 * 点击事件
	 */
	private class ControlClickListener implements View.OnClickListener {

		/**
		 * One listener serves start, stop, delete, confirm and both play controls. Each if tests a
		 * different view id, so a tap runs at most one branch.
		 */
		@Override
		public void onClick(View arg0) {
			
			if (arg0.getId() == R.id.start_button) {// 开始拍摄事件
				
					// Set before recording starts so the key guard is active while the recorder is
					// being set up.
					recordStartTime = System.currentTimeMillis();
					promptText.setText("再点击可以结束视频拍摄");

					stopButton.setVisibility(View.VISIBLE);
					startButton.setVisibility(View.GONE);
					localButton.setVisibility(View.GONE);
					elapsedSeconds = 0;
					timeLayout.setVisibility(View.VISIBLE);
				
					timeText.setText(elapsedSeconds + "");

					try {
						// startRecording leaves the recorder configured; prepare must come before
						// start, or start throws IllegalStateException.
						startRecording();
						mediaRecorder.prepare();
						mediaRecorder.start();
						// Reset after start, so the one-second stop guard counts from when
						// recording actually begins.
						recordStartTime = System.currentTimeMillis();

						cameraChangeButton.setVisibility(View.GONE);
						backButton.setVisibility(View.GONE);

						surfaceHolder.addCallback(RecordVideoActivity.this);


						// The task runs on the Timer's thread, so it posts a message and
						// timeHandler updates the text on the main thread.
						timerTask = new TimerTask() {
							@Override
							public void run() {
								Message message = new Message();
								message.what = 1;
								timeHandler.sendMessage(message);
							}
						};
						
						timer = new Timer();
						// The first tick comes after 1 second and then one every second.
						timer.schedule(timerTask, 1000, 1000);
					} catch (IllegalStateException | IOException e) {
						e.printStackTrace();
						// The recorder did not start: release it and the camera, and go back to
						// the preview ready to record.
						mediaRecorder.release();
						mediaRecorder = null;
						camera.release();
						camera = null;
						surfaceCreated(surfaceHolder);
						videoPath = null;
						promptText.setText("点击即可录制，您最多只能录制10秒的视频片段");
						timeLayout.setVisibility(View.GONE);
						stopButton.setVisibility(View.GONE);
						startButton.setVisibility(View.VISIBLE);
						localButton.setVisibility(View.VISIBLE);
					}
				
			}
			
			
			if (arg0.getId() == R.id.stop_button) {// 点击停止事件
				
				// A stop tap 800 ms after start does nothing; one at 1200 ms stops the recording.
				if (System.currentTimeMillis() - recordStartTime > 1000) {
					promptText.setText("可以删除或上传这段视频");

					hasRecording = true;
					stopButton.setVisibility(View.GONE);
					confirmButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.VISIBLE);

					if (timerTask != null) {
						timerTask.cancel();
						timerTask = null;
					}
					if (timer != null) {
						timer.cancel();
					}

					if (mediaRecorder != null) {
						// 停止视频录制
						mediaRecorder.stop();
						mediaRecorder.release();
						mediaRecorder = null;
					}
				
						if (camera != null) {
							// 停止预览
							camera.stopPreview();
							// 释放camera
							camera.release();
							camera = null;
						}
					
					// A new player for the finished clip; reinitMediaPlayer loads videoPath into
					// it.
					mediaPlayer = new MediaPlayer();
					reinitMediaPlayer();
				} 
			}
			
				if (arg0.getId() == R.id.base_recordvideo_delete_btn) {// 删除
					
					// Acts only once a clip has been stopped; while recording, hasRecording is
					// still false.
					if (videoPath != null && hasRecording) {
						dialog = new ConfirmDialog(RecordVideoActivity.this, R.style.Dialog);
						dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								playButton.setOnClickListener(null);
								playLayout.setOnClickListener(null);
								
								promptText.setText("点击即可录制，您最多只能录制10秒的视频片段");
								timeLayout.setVisibility(View.GONE);
								confirmButton.setVisibility(View.GONE);
								deleteButton.setVisibility(View.GONE);
								backButton.setVisibility(View.GONE);

								if (mediaPlayer != null) {
									mediaPlayer.release();
									mediaPlayer = null;
								}
								
								surfaceCreated(surfaceHolder);

								stopButton.setVisibility(View.GONE);
								startButton.setVisibility(View.VISIBLE);
								localButton.setVisibility(View.VISIBLE);
								cameraChangeButton.setVisibility(View.VISIBLE);
								backButton.setVisibility(View.VISIBLE);
								playButton.setVisibility(View.GONE);

								// The file is removed only after the user confirms, and videoPath
								// is cleared so confirm finds no clip.
								new File(videoPath).delete();
								videoPath = null;
								hasRecording = false;
							}
						});
						dialog.show();
					}
				}
				
				if (arg0.getId() == R.id.base_recordvideo_confirm_btn) {// 确定

						// 将视频地址返回给上一页面
						if (videoPath != null) {

							// 回调结束 RecordVideoActivity
							Intent intent = new Intent();
							
							// 前置摄像头录制的视频需要旋转
							if (cameraFacing == 0) {
								// Only clips from camera id 1 carry a rotate value of -90.0 as a
								// Double and the TOP_RIGHT cutposition; every result carries path.
								intent.putExtra("rotate", Double.valueOf(-90.00));
								intent.putExtra("cutposition", "TOP_RIGHT");
							}
							
							intent.putExtra("path", videoPath);
							
							setResult(RESULT_OK, intent);
							finish();
						}
				}
				
			// The play area and the play button toggle the same player. These listeners exist only
			// while reinitMediaPlayer has set mediaPlayer.
			if (arg0.getId() == R.id.play_rl) {
				if (!mediaPlayer.isPlaying()) {
					playButton.setVisibility(View.GONE);
					mediaPlayer.start();
				} else {
					mediaPlayer.pause();
					playButton.setVisibility(View.VISIBLE);
				}
			}
			
			
			if (arg0.getId() == R.id.playV) {
				if (!mediaPlayer.isPlaying()) {
					playButton.setVisibility(View.GONE);
					mediaPlayer.start();
				} else {
					mediaPlayer.pause();
					playButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * 定时器计时
	 */
	@SuppressLint("HandlerLeak")
	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			elapsedSeconds += 1;
			
			if (elapsedSeconds >= 10) {
				elapsedSeconds = 10;
				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}

				if (timer != null) {
					timer.cancel();
				}
			}
			timeText.setText(elapsedSeconds + "");
		}
	};

	@Override
	public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
		// 开始录制后1秒内屏蔽按键
		if (System.currentTimeMillis() - recordStartTime > 1000) 
			return super.onKeyDownDefault(keyCode, event);
		else
			return true;
	}

}
