/*
 * Robolectric tests of the video recording screen and of ChoiceVideoActivity. setUp registers two
 * cameras, makes every media source report 5000 ms, builds RecordVideoActivity and calls
 * surfaceCreated by hand to start the preview. start and record drive the buttons and read the
 * activity's private recorder by reflection. Recording tests must advance the main looper past the
 * 1 s guard before stopping. FailingPrepare is a MediaRecorder shadow that only the
 * prepare-failure test installs.
 */
package cn.pelderix.meetoftuhao.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.ChoiceVideoActivity;
import cn.pelderix.meetoftuhao.module.base.activity.RecordVideoActivity;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.pelderix.meetoftuhao.module.base.activity")
public class RecordVideoActivityTest {

    private static final String PROMPT = "点击即可录制，您最多只能录制10秒的视频片段";
    private static final String DONE = "可以删除或上传这段视频";
    private RecordVideoActivity a;

    @Before
    public void setUp() {
        // Starting from no cameras keeps the list at exactly the two added below, even when a test
        // runs setUp a second time.
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // With facing equal to the id, camera 0 faces back (CAMERA_FACING_BACK is 0) and
            // camera 1 faces front (CAMERA_FACING_FRONT is 1).
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // ShadowMediaPlayer needs media info for a data source, and here every source reports a
        // 5000 ms duration with no preparation delay, so the recorded clip can be played.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        a = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        // Robolectric does not create the surface itself, so the callback is invoked directly with
        // the view's holder to open the camera preview.
        a.surfaceCreated(((SurfaceView) a.findViewById(R.id.surfaceView)).getHolder());
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private boolean shown(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    private String prompt() {
        return ((TextView) v(R.id.base_recordvideo_prompt_tx)).getText().toString();
    }

    private MediaRecorder start() {
        v(R.id.start_button).performClick();
        // The recorder is created by the start click, so the private field is read only after that
        // click.
        return ReflectionHelpers.getField(a, "mediaRecorder");
    }

    private String record() {
        String path = shadowOf(start()).getOutputPath();
        // The guard ignores a stop at exactly 1000 ms (see stopAndKeysWithinOneSecondIgnored), so
        // 1001 ms is the shortest advance after which stop ends the clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        v(R.id.stop_button).performClick();
        return path;
    }

    private void assertEnded(MediaRecorder r) {
        assertEquals(DONE, prompt());
        // A finished recording leaves the recorder released, not just stopped.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(r).getState());
        assertFalse(shown(R.id.stop_button));
        assertTrue(shown(R.id.playV) && shown(R.id.base_recordvideo_delete_btn) && shown(R.id.base_recordvideo_confirm_btn));
    }

    /** Start shows the timer and stop; a stop after more than 1 s ends and offers play, delete, confirm. */
    @Test
    public void startThenStopEndsRecording() {
        MediaRecorder r = start();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(r).getState());
        assertTrue(shown(R.id.base_recordvideo_time_ly) && shown(R.id.stop_button));
        // The elapsed-time counter starts at "0" when recording begins.
        assertEquals("0", ((TextView) v(R.id.base_recordvideo_time_tx)).getText().toString());
        assertFalse(shown(R.id.start_button) || shown(R.id.base_recordvideo_local_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        v(R.id.stop_button).performClick();
        assertEnded(r);
    }

    /** Rule: within 1 s of the start, stop and keys are ignored. */
    @Test
    public void stopAndKeysWithinOneSecondIgnored() {
        MediaRecorder r = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        v(R.id.stop_button).performClick();
        // Within the first second, onKeyDown consumes back by returning true, and the screen keeps
        // running.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(a.isFinishing());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(r).getState());
        assertTrue(shown(R.id.stop_button));
    }

    /** The recorder's max-duration info at 10 s ends the recording like stop. */
    @Test
    public void maxDurationInfoEndsRecording() {
        MediaRecorder r = start();
        // The 10000 ms cap matches the 10 seconds named in the prompt.
        assertEquals(10000, shadowOf(r).getMaxDuration());
        // The listener the activity registered is called directly, as the recorder would call it
        // on reaching the cap.
        shadowOf(r).getInfoListener().onInfo(r, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertEnded(r);
    }

    /** Confirm returns RESULT_OK with path; the front camera adds rotate -90 and cutposition TOP_RIGHT. */
    @Test
    public void confirmReturnsPath() {
        String path = record();
        v(R.id.base_recordvideo_confirm_btn).performClick();
        Intent back = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(path, back.getStringExtra("path"));
        // A clip from the back camera carries only the path, with no rotate or cutposition extras.
        assertFalse(back.hasExtra("rotate") || back.hasExtra("cutposition"));
        assertTrue(a.isFinishing());

        // Running setUp again builds a fresh activity on the same two cameras, so the second half
        // starts from the back camera.
        setUp();
        // One switch moves from camera 0 to camera 1, the front one, which adds the rotate and
        // cutposition extras.
        v(R.id.camera_change).performClick();
        path = record();
        v(R.id.base_recordvideo_confirm_btn).performClick();
        back = shadowOf(a).getResultIntent();
        assertEquals(path, back.getStringExtra("path"));
        // rotate is a double extra; the default of 0 would fail this check if the extra were
        // absent.
        assertEquals(-90.0, back.getDoubleExtra("rotate", 0), 0);
        assertEquals("TOP_RIGHT", back.getStringExtra("cutposition"));
    }

    /** Delete and back with a clip ask first; confirming returns to the recording state. */
    @Test
    public void deleteAndBackAskThenReturnToRecording() {
        // The same flow is checked for the delete button and the back button: record a clip,
        // click, confirm the dialog, and expect the screen back in its pre-recording state.
        for (int button : new int[] {R.id.base_recordvideo_delete_btn, R.id.base_recordvideo_btn}) {
            record();
            v(button).performClick();
            ConfirmDialog d = (ConfirmDialog) ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertFalse(a.isFinishing());
            d.confirmButton.performClick();
            assertEquals(PROMPT, prompt());
            assertTrue(shown(R.id.start_button) && shown(R.id.base_recordvideo_local_btn) && shown(R.id.camera_change));
            assertFalse(shown(R.id.stop_button) || shown(R.id.playV) || shown(R.id.base_recordvideo_delete_btn)
                    || shown(R.id.base_recordvideo_confirm_btn));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        }
        // With no clip held, back finishes at once without a dialog.
        v(R.id.base_recordvideo_btn).performClick();
        assertTrue(a.isFinishing());
    }

    /** A recorder that fails to prepare, as one does when the camera or storage is not available. */
    @Implements(MediaRecorder.class)
    public static class FailingPrepare extends ShadowMediaRecorder {
        /**
         * This static field keeps the shadow whose prepare ran, so the test can read its state
         * after the activity has handled the failure.
         */
        static FailingPrepare last;

        @Implementation
        @Override
        protected void prepare() {
            last = this;
            // The exception goes to the activity's start handling, and the test expects that
            // handling to release the recorder and restore the preview.
            throw new IllegalStateException("prepare failed");
        }
    }

    /** Rule: a recorder that fails to prepare is released, and the screen shows the preview ready to record again. */
    @Test
    @Config(shadows = FailingPrepare.class)
    public void failedPrepareReturnsToPreview() {
        v(R.id.start_button).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, FailingPrepare.last.getState());
        Camera camera = ReflectionHelpers.getField(a, "camera");
        // After the failure the camera is previewing again, so recording can be tried once more.
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(PROMPT, prompt());
        assertTrue(shown(R.id.start_button) && shown(R.id.base_recordvideo_local_btn));
        assertFalse(shown(R.id.stop_button) || shown(R.id.base_recordvideo_time_ly));
        v(R.id.base_recordvideo_btn).performClick();
        assertTrue(a.isFinishing());
    }

    /** A surface created again previews the camera last switched to, and the next switch previews on it. */
    @Test
    public void recreatedSurfaceKeepsCameraAndHolder() {
        SurfaceHolder holder = ((SurfaceView) v(R.id.surfaceView)).getHolder();
        v(R.id.camera_change).performClick();
        a.surfaceDestroyed(holder);
        a.surfaceCreated(holder);
        // Recreating the surface reopens camera 1, the camera last switched to, not camera 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        v(R.id.camera_change).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The camera opened by the next switch previews on the same holder that the recreated
        // surface supplied.
        assertSame(holder, shadowOf((Camera) ReflectionHelpers.getField(a, "camera")).getPreviewDisplay());
    }

    /** Switch camera opens the camera facing the other way, and recording uses it. */
    @Test
    public void switchCameraOpensOtherFacing() {
        v(R.id.camera_change).performClick();
        // Each switch flips the id, 0 to 1 and back. After three switches camera 1 is current, and
        // starting a recording opens no other camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        v(R.id.camera_change).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        v(R.id.camera_change).performClick();
        start();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    /** Local video opens ChoiceVideoActivity (1121) and hands its result on unchanged. */
    @Test
    public void localVideoHandsChoiceOn() {
        v(R.id.base_recordvideo_local_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ChoiceVideoActivity.class.getName(), started.intent.getComponent().getClassName());
        // 1121 is the request code under which the chosen video's result comes back.
        assertEquals(1121, started.requestCode);
        Intent picked = new Intent().putExtra("path", "/sdcard/a.mp4");
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, picked);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // assertSame shows the activity passes on the very Intent it received, not a copy.
        assertSame(picked, shadowOf(a).getResultIntent());
        assertTrue(a.isFinishing());
    }

    /** Play toggles playback on the play button and the play area. */
    @Test
    public void playToggles() {
        record();
        MediaPlayer p = ReflectionHelpers.getField(a, "mediaPlayer");
        // playV and the play_rl area both toggle playback, and playV is hidden while the clip
        // plays.
        v(R.id.playV).performClick();
        assertTrue(p.isPlaying());
        assertFalse(shown(R.id.playV));
        v(R.id.play_rl).performClick();
        assertFalse(p.isPlaying());
        assertTrue(shown(R.id.playV));
        v(R.id.play_rl).performClick();
        assertTrue(p.isPlaying());
        v(R.id.playV).performClick();
        assertFalse(p.isPlaying());
    }

    /** ChoiceVideoActivity: a picked file returns RESULT_OK with its path; nothing picked returns RESULT_CANCELED. */
    @Test
    public void choiceVideoReturnsPickedPath() {
        ChoiceVideoActivity c = Robolectric.buildActivity(ChoiceVideoActivity.class).setup().get();
        Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
        // The chooser is a plain ACTION_GET_CONTENT request started for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/v.mp4")));
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals("/sdcard/v.mp4", shadowOf(c).getResultIntent().getStringExtra("path"));
        assertTrue(c.isFinishing());

        c = Robolectric.buildActivity(ChoiceVideoActivity.class).setup().get();
        // A cancelled pick with no data still finishes the screen, with RESULT_CANCELED.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
        assertTrue(c.isFinishing());
    }
}
