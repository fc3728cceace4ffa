package com.belriza.kpn.view.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 拍照界面的相机区域：里面是一个占满的 CameraView；startCamera 拍一张，把 JPEG 数据交给监听。
 */
@SuppressWarnings("deprecation")
public class CameraContainer extends FrameLayout {

	public interface OnCameraResultListener {
		void onCameraResult(byte[] data);
	}

	private CameraView mCameraView;

	public CameraContainer(Context context) {
		super(context);
		init(context);
	}

	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mCameraView = new CameraView(context);
		addView(mCameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setFlashMode(CameraView.FlashMode flashMode) {
		mCameraView.setFlashMode(flashMode);
	}

	/** 拍照 */
	public void startCamera(final OnCameraResultListener listener) {
		mCameraView.takePicture(new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				if (listener != null) {
					listener.onCameraResult(data);
				}
			}
		});
	}
}
