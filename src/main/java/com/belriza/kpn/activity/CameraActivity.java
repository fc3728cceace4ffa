/*
 * Takes a photo and hands its file path back to the calling activity. The layout's CameraContainer
 * is set to flash off; tapping ok starts capture, and the container calls onCameraResult with the
 * image bytes. Those bytes go to a timestamped jpg under the app's picture path on a worker
 * thread, then the UI thread sets the result and finishes.
 */
package com.belriza.kpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.view.camera.CameraContainer;
import com.belriza.kpn.view.camera.CameraView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends BaseActivity implements View.OnClickListener, CameraContainer.OnCameraResultListener{
	private CameraContainer mContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_camera);
		initView();
	}

	private void initView() {
		mContainer = (CameraContainer) findViewById(R.id.container);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		mContainer.setFlashMode(CameraView.FlashMode.OFF);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			 // Passes this activity as the result listener, so the captured bytes arrive in
			 // onCameraResult.
			 mContainer.startCamera(this);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCameraResult(final byte[] data) {
		// The loading view stays up until the worker thread posts back and hideLoading runs on the
		// UI thread.
		showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A millisecond timestamp in the name gives each capture its own file, for example
				// picturePath + "temp" + millis + ".jpg".
				final String filePath = KaopuniaoApp.getInstance().picturePath + "temp" + System.currentTimeMillis() + ".jpg";
				
				FileOutputStream fos = null;
				boolean written = false;
				try {
					fos = new FileOutputStream(filePath);
					fos.write(data);
					fos.close();
					// Set only after both the write and the close succeed, so any exception leaves
					// it false.
					written = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					try {
						fos.close();
					} catch (IOException closeError) {
						closeError.printStackTrace();
					}
				}
				// Copied into a final local so the UI-thread Runnable can capture it.
				final boolean saved = written;
				
				// When the write failed the caller gets RESULT_CANCELED, not a path to a missing or
				// partial file.
				runOnUiThread(new Runnable() {
					public void run() {
						hideLoading();
						if (saved) {
							Intent intent = new Intent();
							intent.putExtra("file_path", filePath);
							setResult(RESULT_OK, intent);
						}
						finish();
					}
				});
			}
		}).start();
		
	}
	
}
