package com.belriza.kpn.activity.base;

import android.content.Intent;

import com.belriza.kpn.activity.AlbumActivity;
import com.belriza.kpn.activity.CameraActivity;
import com.belriza.kpn.entity.FileInfo;
import com.belriza.kpn.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that adds pictures from the camera or the album. Subclasses open the choice with
 * showSelectPictureDialog and receive the picked files through the callbacks.
 */
public abstract class BaseSelectPictureActivity extends BaseActivity {

	/**
	 * Clear of the subclasses' own request codes and of BaseActivity's login code.
	 */
	private static final int REQUESTCODE_CAMERA = 100;
	private static final int REQUESTCODE_ALBUM = 101;

	/** 一次最多可选的图片数量；为 1 时相册只选单张 */
	protected int maxPicCount = 1;

	/**
	 * 拍照或从相册选择
	 */
	protected void showSelectPictureDialog() {
		// The choice is matched by its text, so the first item's text alone selects the camera.
		final String[] items = new String[] { "拍照", "从相册选择" };
		DialogUtils.showSingleSelectDialog(this, items, null, new DialogUtils.OnSingleSelectedListener() {
			@Override
			public void onSingleSelected(String item) {
				if (items[0].equals(item)) {
					startActivityForResult(new Intent(BaseSelectPictureActivity.this, CameraActivity.class),
							REQUESTCODE_CAMERA);
				} else {
					Intent intent = new Intent(BaseSelectPictureActivity.this, AlbumActivity.class);
					// maxPicCount is passed as the remaining count. A value of 1 also switches the
					// album to single selection.
					intent.putExtra(KEY_REMAIN_PICTURE_COUNT, maxPicCount);
					intent.putExtra(KEY_SELECT_SINGLE_PHOTO, maxPicCount == 1);
					startActivityForResult(intent, REQUESTCODE_ALBUM);
				}
			}
		});
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one that returns no data, calls neither callback.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUESTCODE_CAMERA) {
			// The camera's picture is uploaded as taken.
			FileInfo file = new FileInfo();
			file.path = data.getStringExtra(KEY_FILE_PATH);
			// The camera picture's uploadPath is its own path, unlike album pictures, whose
			// uploadPath is the compressed copy.
			file.uploadPath = file.path;
			onPhotoCameraAddComplete(file);
		} else if (requestCode == REQUESTCODE_ALBUM) {
			// Multi-select returns a list, single-select one file.
			List<FileInfo> files = (List<FileInfo>) data.getSerializableExtra(KEY_FILE_LIST);
			// When no list comes back, the album returned a single file under KEY_FILE. If that is
			// missing too, the callback is skipped.
			if (files == null) {
				files = new ArrayList<FileInfo>();
				FileInfo file = (FileInfo) data.getSerializableExtra(KEY_FILE);
				if (file != null) {
					files.add(file);
				}
			}
			if (!files.isEmpty()) {
				onPhotoAlbumAddComplete(files);
			}
		}
	}

	/**
	 * 相册中选中的图片，uploadPath 为压缩后的路径
	 */
	protected abstract void onPhotoAlbumAddComplete(List<FileInfo> files);

	/**
	 * 拍照得到的图片
	 */
	protected abstract void onPhotoCameraAddComplete(FileInfo file);

	/**
	 * 图片被删除后的回调
	 */
	protected void onPhotoDeleted(FileInfo file) {
	}
}
