/*
 * Collects verification photos in seven categories, each shown as a three-column grid in its own
 * FlowLayout whose last child is the add button. On start it builds the grids, then requests the
 * user's stored pictures and inserts them by category in onRequestSuccess. Tapping an example
 * button or an add button sets currentLayout. The base class's picture callbacks then add the
 * chosen files to that grid and upload them under the category string that requestUploadPic
 * derives from it. Tapping a photo opens an editor, and a positive result removes that photo and
 * realigns the grid; save only checks minimum counts and closes.
 */
package com.belriza.kpn.activity.loan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseSelectPictureActivity;
import com.belriza.kpn.activity.message.helper.LoginSampleHelper;
import com.belriza.kpn.entity.FileInfo;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.Identify;
import com.belriza.kpn.http.data.IdentifyData;
import com.belriza.kpn.http.data.IdentifyPicture;
import com.belriza.kpn.utils.ImageUtils;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.flowlayout.FlowLayout;
import com.belriza.kpn.view.flowlayout.FlowLayout.LayoutParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AuthInfoActivity extends BaseSelectPictureActivity implements OnClickListener {

	private static final int REQUESTCODE_IDCARD = 1;
	private static final int REQUESTCODE_DEGREE = 2;
	private static final int REQUESTCODE_INCOME = 3;
	private static final int REQUESTCODE_CALL = 4;
	private static final int REQUESTCODE_EDIT_IMAGE = 5;
	private static final int REQUESTCODE_CREDIT = 6;
	private static final int REQUESTCODE_WORK = 7;

	/**
	 * One grid per category; requestUploadPic and onRequestSuccess map each grid to the same
	 * server type string.
	 */
	private FlowLayout idcardLayout;
	private FlowLayout degreeLayout;
	private FlowLayout incomeLayout;
	private FlowLayout callLayout;
	private FlowLayout creditLayout;
	private FlowLayout workLayout;
	private FlowLayout otherLayout;
	/**
	 * Grid that the next picked or captured pictures go into, set by an example button or an add
	 * button before the picture dialog opens.
	 */
	private FlowLayout currentLayout;
	/**
	 * Grid and photo view tapped last, kept until the edit screen returns so that photo can be
	 * removed.
	 */
	private FlowLayout currentDeleteLayout;
	private View currentDeleteImage;

	/**
	 * Cell size in pixels, computed once in initView and used for every photo and add button.
	 */
	private int imageWidth;
	private int imageHeight;
	private int imageSpacing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_auth_info);
		addTitleView(true, null, getString(R.string.authinfo_title), "客服",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sets the app-wide chat title before opening the chat screen for a fixed
						// service contact.
						KaopuniaoApp.getInstance().chatTitle = "靠谱鸟客服";
						EServiceContact contact = new EServiceContact("kaopuniaoservice", 0);
						Intent intent = LoginSampleHelper.getInstance().getIMKit()
								.getChattingActivityIntent(contact);
						startActivity(intent);
					}
				});
		maxPicCount = Integer.MAX_VALUE;
		// initView must run before the request below, because its response inserts photos in front
		// of each grid's add button.
		initView();
		httpRequest(HttpRequestFactory.createViewIdentifyRequest());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUESTCODE_IDCARD:
			case REQUESTCODE_DEGREE:
			case REQUESTCODE_INCOME:
			case REQUESTCODE_CALL:
			case REQUESTCODE_CREDIT:
			case REQUESTCODE_WORK:
				// The example screens return RESULT_OK when the user chooses to continue;
				// currentLayout was already set in onClick, so the dialog's pictures land in that
				// grid.
				if (resultCode == Activity.RESULT_OK) {
					showSelectPictureDialog();
				}
				break;

			case REQUESTCODE_EDIT_IMAGE:
				if (resultCode == Activity.RESULT_OK) {
					// Removes only the view, then renumbers the remaining children, including the
					// add button, and recomputes their margins with the same three-column rule as
					// addPhotoToLayout. For example, removing the first of four photos moves the
					// fourth from index 3 to index 2, dropping its top margin, and moves the add
					// button to index 3, which starts a new row.
					currentDeleteLayout.removeView(currentDeleteImage);
					for (int i = 0; i < currentDeleteLayout.getChildCount(); i++) {
						LayoutParams params =
								(LayoutParams) currentDeleteLayout.getChildAt(i).getLayoutParams();
						if (i % 3 != 0) {
							params.leftMargin = imageSpacing;
						} else {
							params.leftMargin = 0;
						}
						if (i > 2) {
							params.topMargin = imageSpacing;
						} else {
							params.topMargin = 0;
						}
					}
				}
				break;
		}
	}

	private void initView() {

		// Outer padding on each side of the grid, used only in the width calculation.
		int spacing = getResources().getDimensionPixelSize(R.dimen.space_fifteen);
		imageSpacing = getResources().getDimensionPixelSize(R.dimen.space_ten);
		// Three cells and two gaps fill the width left after the outer padding, e.g. (1080 - 2*45
		// - 2*30) / 3 = 310 px wide. The height keeps a 204:144 ratio, giving 144*310/204 = 218 px
		// with integer division.
		imageWidth = (getKaopuniaoApp().screenWidth - spacing * 2 - 2 * imageSpacing) / 3;
		imageHeight = 144 * imageWidth / 204;

		idcardLayout = (FlowLayout) findViewById(R.id.idcard_layout);
		degreeLayout = (FlowLayout) findViewById(R.id.degree_layout);
		incomeLayout = (FlowLayout) findViewById(R.id.income_layout);
		callLayout = (FlowLayout) findViewById(R.id.call_layout);
		creditLayout = (FlowLayout) findViewById(R.id.credit_layout);
		workLayout = (FlowLayout) findViewById(R.id.work_layout);
		otherLayout = (FlowLayout) findViewById(R.id.other_layout);

		findViewById(R.id.idcard_example).setOnClickListener(this);
		findViewById(R.id.degree_example).setOnClickListener(this);
		findViewById(R.id.income_example).setOnClickListener(this);
		findViewById(R.id.call_example).setOnClickListener(this);
		findViewById(R.id.credit_example).setOnClickListener(this);
		findViewById(R.id.work_example).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);

		// Each grid starts with only its add button, and later photos are inserted before it.
		addButtonToLayout(idcardLayout);
		addButtonToLayout(degreeLayout);
		addButtonToLayout(incomeLayout);
		addButtonToLayout(callLayout);
		addButtonToLayout(creditLayout);
		addButtonToLayout(workLayout);
		addButtonToLayout(otherLayout);
	}

	private void addButtonToLayout(final FlowLayout layout) {
		LayoutParams params = new LayoutParams(imageWidth, imageHeight);
		ImageView addBtn = new ImageView(this);
		addBtn.setImageResource(R.drawable.add_pic);
		addBtn.setScaleType(ScaleType.FIT_XY);
		addBtn.setLayoutParams(params);
		layout.addView(addBtn);

		addBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Remembers which grid the picture dialog is for; the base class's completion
				// callbacks read it.
				currentLayout = layout;
				showSelectPictureDialog();
			}
		});
	}

	private void addPhotoToLayout(final FlowLayout layout, final IdentifyPicture picture) {
		addPhotoToLayout(layout, null, picture);
	}

	private void addPhotoToLayout(final FlowLayout layout, final FileInfo file) {
		addPhotoToLayout(layout, file, null);
	}

	private void addPhotoToLayout(final FlowLayout layout, final FileInfo file,
	                              final IdentifyPicture picture) {
		LayoutParams params = new LayoutParams(imageWidth, imageHeight);
		final ImageView image = new ImageView(this);
		image.setScaleType(ScaleType.FIT_XY);
		if (file != null) {
			ImageUtils.displayImage(this, "file://" + file.uploadPath, image,
					R.drawable.loading_default, R.drawable.loading_default);
		} else if (picture != null) {
			ImageUtils.displayImage(this, picture.url, image, R.drawable.loading_default,
					R.drawable.loading_default);
		}
		image.setLayoutParams(params);
		// The add button stays last; the new photo is inserted right before it
		int index = layout.getChildCount() - 1;
		// Leftmost cells (index 0, 3, 6…) get no left gap and the first row (index 0–2) gets no
		// top gap, so index 4, for example, gets both gaps. New params start with zero margins, so
		// only the gaps need setting.
		if (index % 3 != 0) {
			params.leftMargin = imageSpacing;
		}
		if (index > 2) {
			params.topMargin = imageSpacing;
		}
		layout.addView(image, index);

		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored pictures pass their pid to the editor, and local files pass null as the
				// id.
				currentDeleteLayout = layout;
				currentDeleteImage = image;
				Intent intent = new Intent(AuthInfoActivity.this, EditImageActivity.class);
				intent.putExtra("image_display_uri", file != null ? ("file://" + file.uploadPath) : picture.url);
				intent.putExtra("image_id", picture != null ? picture.pid : null);
				startActivityForResult(intent, REQUESTCODE_EDIT_IMAGE);
			}
		});

		// The add button has moved one slot right, so its margins are recomputed for its new
		// index, which may start a new row.
		int addBtnIndex = layout.getChildCount() - 1;
		LayoutParams addBtnParams = (LayoutParams) layout.getChildAt(addBtnIndex).getLayoutParams();
		if (addBtnIndex % 3 != 0) {
			addBtnParams.leftMargin = imageSpacing;
		} else {
			addBtnParams.leftMargin = 0;
		}
		if (addBtnIndex > 2) {
			addBtnParams.topMargin = imageSpacing;
		} else {
			addBtnParams.topMargin = 0;
		}
	}

	/**
	 * Views compare by identity here, so this picks the category string of the grid currentLayout
	 * points at, the same strings matched in onRequestSuccess. If currentLayout matches none,
	 * nothing is sent.
	 */
	private void requestUploadPic(List<File> files) {
		if (currentLayout.equals(idcardLayout)) {
			httpRequest(HttpRequestFactory.createSaveIdentifyRequest("IDENTIFY", files));
		} else if (currentLayout.equals(degreeLayout)) {
			httpRequest(HttpRequestFactory.createSaveIdentifyRequest("EDUCATION", files));
		} else if (currentLayout.equals(incomeLayout)) {
			httpRequest(HttpRequestFactory.createSaveIdentifyRequest("INCOME", files));
		} else if (currentLayout.equals(callLayout)) {
			httpRequest(HttpRequestFactory.createSaveIdentifyRequest("CONTACTS", files));
		} else if (currentLayout.equals(creditLayout)) {
			httpRequest(HttpRequestFactory.createSaveIdentifyRequest("CREDITREPORT", files));
		} else if (currentLayout.equals(workLayout)) {
			httpRequest(HttpRequestFactory.createSaveIdentifyRequest("WORK", files));
		} else if (currentLayout.equals(otherLayout)) {
			httpRequest(HttpRequestFactory.createSaveIdentifyRequest("OTHER", files));
		}
	}

	@Override
	protected void onPhotoAlbumAddComplete(List<FileInfo> files) {
		// Photos are shown at once, and the whole selection is uploaded in one request.
		List<File> _files = new ArrayList<>();
		for (FileInfo file : files) {
			addPhotoToLayout(currentLayout, file);
			_files.add(new File(file.uploadPath));
		}
		requestUploadPic(_files);
	}

	@Override
	protected void onPhotoCameraAddComplete(FileInfo file) {
		addPhotoToLayout(currentLayout, file);
		List<File> _files = new ArrayList<>();
		_files.add(new File(file.uploadPath));
		requestUploadPic(_files);
	}

	@Override
	protected void onPhotoDeleted(FileInfo file) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.idcard_example:
				// Each example button records its grid first, so a RESULT_OK in onActivityResult
				// opens the picture dialog for that grid.
				currentLayout = idcardLayout;
				startActivityForResult(new Intent(this, IdcardExampleActivity.class),
						REQUESTCODE_IDCARD);
				break;
			case R.id.degree_example:
				currentLayout = degreeLayout;
				startActivityForResult(new Intent(this, DegreeExampleActivity.class),
						REQUESTCODE_DEGREE);
				break;
			case R.id.income_example:
				currentLayout = incomeLayout;
				startActivityForResult(new Intent(this, IncomeExampleActivity.class),
						REQUESTCODE_INCOME);
				break;
			case R.id.call_example:
				currentLayout = callLayout;
				startActivityForResult(new Intent(this, CallExampleActivity.class), REQUESTCODE_CALL);
				break;
			case R.id.credit_example:
				currentLayout = creditLayout;
				startActivityForResult(new Intent(this, CreditExampleActivity.class),
						REQUESTCODE_CREDIT);
				break;
			case R.id.work_example:
				currentLayout = workLayout;
				startActivityForResult(new Intent(this, WorkExampleActivity.class), REQUESTCODE_WORK);
				break;
			// Needs at least three identity photos and one photo each in the degree, income and
			// call grids, while credit, work and other are optional. Photos were uploaded as they
			// were picked, so save only validates and closes.
			case R.id.save:
				// Each layout's last child is the add button, so it is not counted
				if (idcardLayout.getChildCount() - 1 < 3) {
					UIUtils.showToast(R.string.idcard_auth_toast);
				} else if (degreeLayout.getChildCount() - 1 < 1) {
					UIUtils.showToast(R.string.degree_auth_toast);
				} else if (incomeLayout.getChildCount() - 1 < 1) {
					UIUtils.showToast(R.string.income_auth_toast);
				} else if (callLayout.getChildCount() - 1 < 1) {
					UIUtils.showToast(R.string.call_auth_toast);
				} else {
					UIUtils.showToast(R.string.save_success);
					this.finish();
				}
				break;
		}
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		// Only the stored-picture listing is handled; upload responses need no UI change because
		// the photos were already added.
		if (requestUrl.equals(HttpUrl.VIEW_IDENTIFY)) {
			List<Identify> identifys = ((IdentifyData) response).data;
			for (Identify identify : identifys) {
				List<IdentifyPicture> pictures = identify.pictures;
				// Each picture goes into the grid for its category type, and unknown types or
				// empty lists add nothing.
				if (!pictures.isEmpty()) {
					if (identify.type.equals("IDENTIFY")) {
						for (IdentifyPicture pic : pictures) {
							addPhotoToLayout(idcardLayout, pic);
						}
					} else if (identify.type.equals("EDUCATION")) {
						for (IdentifyPicture pic : pictures) {
							addPhotoToLayout(degreeLayout, pic);
						}
					} else if (identify.type.equals("INCOME")) {
						for (IdentifyPicture pic : pictures) {
							addPhotoToLayout(incomeLayout, pic);
						}
					} else if (identify.type.equals("CONTACTS")) {
						for (IdentifyPicture pic : pictures) {
							addPhotoToLayout(callLayout, pic);
						}
					} else if (identify.type.equals("CREDITREPORT")) {
						for (IdentifyPicture pic : pictures) {
							addPhotoToLayout(creditLayout, pic);
						}
					} else if (identify.type.equals("WORK")) {
						for (IdentifyPicture pic : pictures) {
							addPhotoToLayout(workLayout, pic);
						}
					} else if (identify.type.equals("OTHER")) {
						for (IdentifyPicture pic : pictures) {
							addPhotoToLayout(otherLayout, pic);
						}
					}
				}
			}
		}
	}

}
