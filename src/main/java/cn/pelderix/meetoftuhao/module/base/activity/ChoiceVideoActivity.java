/*
 * Opens the system content picker for videos, turns the returned Uri into a file path and finishes
 * with that path.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

/**
 * Picks a video already on the device and returns RESULT_OK with its "path"; nothing picked gives
 * RESULT_CANCELED.
 */
public class ChoiceVideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped after recreation, so a restored instance waits for the pending result instead of
		// opening a second picker.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = resultCode == RESULT_OK && data != null && data.getData() != null ? getPath(data.getData()) : null;
		if (path != null) {
			setResult(RESULT_OK, new Intent().putExtra("path", path));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private String getPath(Uri uri) {
		// A file Uri already holds the path; other Uris are looked up in the MediaStore DATA
		// column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
		// A null cursor or an empty one yields null, which onActivityResult turns into
		// RESULT_CANCELED.
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
