package com.belriza.kpn.view.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * 相机预览：Surface 建好时打开后置相机并开始预览，Surface 销毁时释放相机；
 * takePicture 拍一张 JPEG。
 */
@SuppressWarnings("deprecation")
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraView";

	public enum FlashMode {
		/** 关闭闪光灯 */
		OFF(Camera.Parameters.FLASH_MODE_OFF),
		/** 拍照时闪光 */
		ON(Camera.Parameters.FLASH_MODE_ON),
		/** 自动 */
		AUTO(Camera.Parameters.FLASH_MODE_AUTO);

		final String value;

		FlashMode(String value) {
			this.value = value;
		}
	}

	private Camera mCamera;
	private FlashMode mFlashMode = FlashMode.OFF;
	private boolean mTakingPicture = false;

	public CameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setFlashMode(FlashMode flashMode) {
		mFlashMode = flashMode;
		applyFlashMode();
	}

	private void applyFlashMode() {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> supported = parameters.getSupportedFlashModes();
		// 没有闪光灯的相机不支持任何闪光模式
		if (supported != null && supported.contains(mFlashMode.value)) {
			parameters.setFlashMode(mFlashMode.value);
			mCamera.setParameters(parameters);
		}
	}

	/** 拍一张照片，JPEG 数据交给 callback；相机未打开或正在拍时不拍 */
	public void takePicture(final Camera.PictureCallback callback) {
		if (mCamera == null || mTakingPicture) {
			return;
		}
		mTakingPicture = true;
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				mTakingPicture = false;
				// 拍照后预览会停，重新开始
				camera.startPreview();
				callback.onPictureTaken(data, camera);
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera failed", e);
			mCamera = null;
			return;
		}
		if (mCamera == null) {
			// 没有后置相机
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e(TAG, "set preview display failed", e);
		}
		applyFlashMode();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null) {
			return;
		}
		mCamera.stopPreview();
		mCamera.setDisplayOrientation(90);
		mCamera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		mTakingPicture = false;
	}
}
