/*
 * Writes the screenshot as a PNG named after the package into the shared Pictures folder, then
 * offers it to other apps through a send chooser. Without the storage permission it keeps the
 * bitmap and asks for the permission. The activity must pass its permission result to
 * onRequestPermissionsResult, which shares the kept bitmap if the permission was granted.
 */
package com.ixvofen.nudge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shares a screenshot as a PNG, asking for the storage permission first where it is missing. */
public class Share {
	static final int REQUEST_STORAGE = 1;
	Activity activity;
	Bitmap waiting;

	public void share_screenshot(Activity activity, Bitmap screenshot) {
		this.activity = activity;
		if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// kept until the permission is granted
			waiting = screenshot;
			activity.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_STORAGE);
			return;
		}
		// The name never changes, so each share overwrites the previous file.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getPackageName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write starts no chooser.
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		activity.startActivity(Intent.createChooser(intent, null));
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// After a denial the bitmap stays held, and the next share_screenshot call replaces it
		// with the new screenshot.
		if (requestCode == REQUEST_STORAGE && waiting != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Bitmap screenshot = waiting;
			// Cleared before the retry, so a retry that must ask again can hold the bitmap anew.
			waiting = null;
			share_screenshot(activity, screenshot);
		}
	}
}
