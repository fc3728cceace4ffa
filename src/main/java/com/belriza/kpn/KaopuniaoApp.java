/*
 * Sets up the process on start: it records screen metrics, picks a storage root, creates the
 * picture folder, loads preferences and version info, writes a share icon in the background, and
 * then installs crash handling and starts the push and messaging SDKs. It keeps a static reference
 * to itself for other code. It holds the signed-in user and token that isLogin checks. It tracks
 * open activities, so that finishActivity can close them all and end the process.
 */
package com.belriza.kpn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.belriza.kpn.activity.message.helper.CustomUISampleHelper;
import com.belriza.kpn.activity.message.helper.LoginSampleHelper;
import com.belriza.kpn.entity.AliContact;
import com.belriza.kpn.entity.User;
import com.belriza.kpn.utils.PreferenceUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class KaopuniaoApp extends Application {

	/**
	 * isLogin counts the user as signed in only while this field and userToken are both set;
	 * logout clears both.
	 */
	public User user;
	public String userToken;
	public int userPromotionId;
	public PreferenceUtils preference;
	/**
	 * density, screenHeight and screenWidth stay 0 until initScreenSize runs during onCreate.
	 */
	public float density = 0;
	public int screenHeight = 0;
	public int screenWidth = 0;
	/**
	 * Ends with a slash, so callers append a bare file name, as AlbumActivity does with
	 * picturePath + millis + ".jpg".
	 */
	public String picturePath = null;
	public String sharePicFilePath = null;
	public String rootDirectory = null;
	/**
	 * Assigned in onCreate, so getInstance returns null for any call made before the application
	 * object is created.
	 */
	private static KaopuniaoApp mInstance;
	public Map<String, AliContact> aliContactMap = new HashMap<String, AliContact>();

	// 客服消息
	public String chatTitle;
	public int versionCode;
	public String versionName;

	public static final synchronized KaopuniaoApp getInstance() {
		return mInstance;
	}
	
	/**
	 * Judges the token with StringUtils.isEmpty; a user object without a non-empty token counts as
	 * logged out.
	 */
	public boolean isLogin(){
		return user!=null && !StringUtils.isEmpty(userToken);
	}
	
	public void logout(){
		user = null;
		userToken = null;
	}

	/**
	 * initRootDirectory has to run before initPicturePath and saveSharePic, because both build
	 * their paths from rootDirectory; if the order were swapped, they would work with a path
	 * beginning "null/kaopuniao".
	 */
	private void init() {
		// 获取屏幕宽高
		initScreenSize();
		// 初始化根路径
		initRootDirectory();
		// 初始化图片保存路径
		initPicturePath();
		preference = new PreferenceUtils(this);
		versionName = SystemUtils.getVersionName(this);
		versionCode = SystemUtils.getVersionCode(this);
		saveSharePic();
	}

	/**
	 * 获取屏幕宽高
	 */
	private void initScreenSize() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * 初始化根路径
	 */
	private void initRootDirectory() {
		// Shared external storage is used when it is mounted; otherwise the app-private files
		// directory is used, so the paths built below exist in either case.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			this.rootDirectory = Environment.getExternalStorageDirectory().getPath();
		} else {
			this.rootDirectory = getFilesDir().getPath();
		}
	}

	/**
	 * 初始化图片保存路径
	 */
	private void initPicturePath() {
		picturePath = rootDirectory + "/kaopuniao/picture/";
		File file = new File(picturePath);
		if (!file.exists()) {
			// mkdirs also creates the missing parent folders, so the kaopuniao and picture levels
			// are both made on the first run.
			file.mkdirs();
		}
	}
	
	/**
	 * Deletes the entries directly inside picturePath on a background thread and returns at once;
	 * File.delete fails on a non-empty subfolder, and any failure is ignored.
	 */
	public void clearPictureDir(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				File filePictureDir = new File(picturePath);
				try {
					File[] files = filePictureDir.listFiles();
					// listFiles returns null when the folder is missing or unreadable, so both
					// null and empty end the thread without deleting anything.
					if (files == null || files.length == 0){
						return;
					}
					for (File file : files) {
						file.delete();
					}
					
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Activities register through addActivity and removeActivity; because this is a set, an
	 * activity added twice is held only once.
	 */
	private Set<Activity> activities = new HashSet<Activity>();

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every registered activity and then kills its own process, so code after a call to
	 * this method does not run.
	 */
	public void finishActivity() {
		for (Activity activity : activities) {
			if (activity != null) {
				activity.finish();
			}
		}
		Process.killProcess(Process.myPid());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// mInstance is set before init and the SDK setup, so code reached from them can already
		// call getInstance.
		mInstance = this;
		init();
		ResConfig.get().init(this);
		// UncaughtHandler saves the current default handler in its constructor, so it wraps
		// whatever handler was installed before this line.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
		
		// JPush
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this); // 初始化 JPush
		
		// 阿里百川初始化
		LoginSampleHelper.getInstance().initSDK_Sample(this);

		/**
		 * 自定义UI
		 */
        CustomUISampleHelper.initCustomUI();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// 保存图片
	// ///////////////////////////////////////////////////////////////////////////
	private void saveSharePic() {
		sharePicFilePath = rootDirectory + "/kaopuniao/share/shareicon.png";
		final File file = new File(sharePicFilePath);
		// The icon is written only when the file is missing, so later starts skip the decode; the
		// write runs off the main thread.
		if (!file.exists()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					saveBitmap(file, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
				}
			}).start();
		}
	}

	private void saveBitmap(File picFile, Bitmap bm) {
		FileOutputStream fos = null;
		try {
			File parentFile = picFile.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			picFile.createNewFile();
			fos = new FileOutputStream(picFile);
			// PNG is lossless, so the quality value 100 is ignored; a false return means the
			// bitmap was not written and is handled as a failure.
			if (!bm.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				throw new Exception("share icon not written");
			}
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// No file is left behind, so the next start writes the icon again.
			if (fos != null) {
				// The stream is closed before the delete below, so the half-written file is not
				// still held open when it is removed.
				try {
					fos.close();
				} catch (Exception closeError) {
				}
			}
			picFile.delete();
		}
	}
}
