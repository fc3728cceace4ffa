/*
 * Lets the user choose gallery pictures and returns them to the caller compressed. On start, a
 * worker thread queries MediaStore for image ids and paths, newest first, and keeps only readable
 * files; mHandler then builds the grid on the main thread. In single-photo mode, a tap compresses
 * that picture and returns it under KEY_FILE. Otherwise, taps toggle selection up to
 * remainPicCount, and the OK button compresses each ticked picture and returns the list under
 * KEY_FILE_LIST. Worker threads report back only through mHandler, which hides the loading view,
 * sets RESULT_OK and finishes.
 */
package com.belriza.kpn.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belriza.kpn.Constants;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.adapter.AlbumAdapter;
import com.belriza.kpn.entity.FileInfo;
import com.belriza.kpn.utils.PictureUtils;
import com.belriza.kpn.utils.UIUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片墙Activity
 * 
 */
public class AlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private FileInfo file;

	/** 剩余上传图片数量*/
	private int remainPicCount = 0;
	/**
	 * Read from the KEY_SELECT_SINGLE_PHOTO extra; when true, onItemClick returns a single picture
	 * instead of toggling a selection.
	 */
	private boolean isSelectSinglePhoto = false;

	private static final int MESSAGE_INIT_DATA_COMPLETE = 0x01;
	private static final int MESSAGE_HANDLE_DATA_COMPLETE = 0x02;
	private static final int MESSAGE_SELECT_SINGLE_PHOTO_COMPLETE = 0x03;

	private GridView gridView;

	/**
	 * Holds every readable image. It is filled on the worker thread before
	 * MESSAGE_INIT_DATA_COMPLETE is sent, so initView sees the full list.
	 */
	private List<FileInfo> data = null;
	/**
	 * Holds the ticked pictures in tap order; this is the list returned under KEY_FILE_LIST.
	 */
	private List<FileInfo> files = new ArrayList<FileInfo>();

	private AlbumAdapter adapter;

	/**
	 * A Handler built with no Looper argument is bound to the thread that creates the activity, so
	 * worker threads post here to touch views and finish.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			// This local Intent shadows the data field inside handleMessage.
			Intent data = new Intent();

			switch (msg.what) {
			case MESSAGE_INIT_DATA_COMPLETE:
				hideLoading();
				initView();
				break;
			case MESSAGE_HANDLE_DATA_COMPLETE:
				hideLoading();
				data.putExtra(Constants.KEY_FILE_LIST, (Serializable) files);
				setResult(RESULT_OK, data);
				finish();
				break;
			case MESSAGE_SELECT_SINGLE_PHOTO_COMPLETE:
				hideLoading();
				data.putExtra(Constants.KEY_FILE, file);
				setResult(RESULT_OK, data);
				finish();
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initData starts the worker thread, which appends to this list.
		data = new ArrayList<FileInfo>();
		Intent intent = getIntent();
		remainPicCount = intent.getIntExtra(Constants.KEY_REMAIN_PICTURE_COUNT, 0);
		isSelectSinglePhoto = intent.getBooleanExtra(Constants.KEY_SELECT_SINGLE_PHOTO, false);
		addTitleView(true, null, getString(R.string.picture_wall_title));
		addContentView(R.layout.activity_album);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				getFileList();
				mHandler.sendEmptyMessage(MESSAGE_INIT_DATA_COMPLETE);
			}
		}).start();
	}

	/**
	 * 获取图片列表
	 */
	private void getFileList() {
		// Sorting by DATE_MODIFIED descending puts the newest pictures first in the grid.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				FileInfo fileInfo = new FileInfo();
				fileInfo.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
				fileInfo.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				File file = new File(fileInfo.path);
				// Entries whose file is gone or cannot be read are dropped, so the grid lists only
				// files that can be opened and compressed.
				if (file.exists() && file.canRead()) {
					data.add(fileInfo);
				}
			}
		}
		// The cursor is closed even when it is empty; a null cursor means the query produced
		// nothing.
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new AlbumAdapter(this, data);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();

		findViewById(R.id.ok).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		final FileInfo file = adapter.getItem(position);
		if (isSelectSinglePhoto) {
			showLoading();
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The name comes from the current milliseconds under picturePath; if
					// compression fails, the original path is used as the upload path instead.
					String compressBitmapPath = getKaopuniaoApp().picturePath + System.currentTimeMillis() + ".jpg";
					if (PictureUtils.compressBmpToFile(file.path, new File(compressBitmapPath))){
						file.uploadPath = compressBitmapPath;
					}else{
						file.uploadPath = file.path;
					}
					// This field is written on the worker thread before the message is sent, and
					// the handler then reads it to build the result.
					AlbumActivity.this.file = file;
					mHandler.sendEmptyMessage(MESSAGE_SELECT_SINGLE_PHOTO_COMPLETE);
				}
			}).start();
			
		} else {
			
			// 已达上限时只允许取消选中
			if (!file.isSelected && files.size() == remainPicCount) {
				UIUtils.showToast(R.string.picture_wall_already_max_count);
				return;
			}
			
			// With remainPicCount 3 and three pictures ticked, tapping a fourth shows the toast
			// above, while tapping one of the three still unticks it.
			file.isSelected = !file.isSelected;
			adapter.notifyDataSetChanged();

			if (!file.isSelected) {
				// The entry is matched by id rather than by reference; if nothing matches,
				// remove(null) leaves the list unchanged.
				FileInfo deleteFile = null;
				for (FileInfo fileInfo : files) {
					if (fileInfo.id == file.id) {
						deleteFile = fileInfo;
					}
				}
				files.remove(deleteFile);
			} else {
				files.add(file);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// With nothing ticked, the activity finishes without setting a result, so the caller
			// receives the default RESULT_CANCELED.
			if (files == null || files.isEmpty()) {
				finish();
				return;
			}
			showLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each ticked picture is compressed in turn with the same fallback to its
					// original path, and only then is the list returned.
					for (FileInfo file : files) {
						String compressBitmapPath = getKaopuniaoApp().picturePath + System.currentTimeMillis() + ".jpg";
						if (PictureUtils.compressBmpToFile(file.path, new File(compressBitmapPath))) {
							file.uploadPath = compressBitmapPath;
						}else {
							file.uploadPath = file.path;
						}
					}
					mHandler.sendEmptyMessage(MESSAGE_HANDLE_DATA_COMPLETE);
				}
			}).start();
			break;

		default:
			break;
		}
	}
}
