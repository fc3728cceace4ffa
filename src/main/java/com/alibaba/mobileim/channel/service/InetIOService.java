/*
 * Runs a bound Android service that hands every client the same IInetIO binder stub and forwards
 * account, login, messaging and listener calls to the InetIO singleton. onBind records whether the
 * bind used the wx-service action. When IMChannel has no app id, debug flag or IM version, onBind
 * takes them from the intent, and it loads the native library when no Application is set. Every
 * stub method except introduceMe, setWxInBound and isWxInBound first checks the caller's uid
 * against mAllowUids. Only introduceMe adds uids to that list, after a same-uid or certificate
 * check. Account contexts are cached per uid in a static map.
 */
package com.alibaba.mobileim.channel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.LoginParam;
import com.alibaba.mobileim.channel.WxSecurity;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.exception.WXRuntimeException;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.AlarmReceiver;
import com.alibaba.mobileim.channel.util.TBSWrapper;
import com.alibaba.mobileim.channel.util.WXThreadPoolMgr;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.WakeupAlarmManager;
import com.alibaba.wxlib.jnilib.SoInstallMgrSdk;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InetIOService extends Service {

	public static final String EXTRA_IMVERSION = "extra_imversion";
	public static final String EXTRA_APPID = "extra_appid";
	public static final String EXTRA_DEBUG = "extra_debug";

	private static final String TAG = "InetIOService";
	/**
	 * One stub instance is returned from every onBind, so all clients share its synchronized
	 * methods and its errInfo.
	 */
	private IInetIOImpl impl = new IInetIOImpl();
	/**
	 * Incremented on bind and rebind and decremented on unbind; it is only logged.
	 */
	private int mBoundCount;
	private static IWXSysListener sListener;
	private IImageMsgPacker mPacker;
	private DataNetworkManager mDataNetworkManager;
	/**
	 * Keyed by the uid string passed to getEgoAccount; being static, entries outlive a service
	 * instance, and searchEgo scans its values.
	 */
	private static Map<String, IEgoAccount> sCTXMap = new ConcurrentHashMap<String, IEgoAccount>(1);
	private boolean mWxInBound = false;
	/**
	 * Keyed by appId, so a second addWXSysListener for the same appId replaces the earlier
	 * listener.
	 */
	private Map<Integer, IWXSysListener> mListeners = new ConcurrentHashMap<Integer, IWXSysListener>();

	/**
	 * Guarded by locking the list itself; introduceMe appends without deduplicating, which is
	 * harmless because the list is only searched with contains and printed.
	 */
	private List<Integer> mAllowUids = new ArrayList<Integer>(5);
	
	private static boolean sIsWxService = false;
	static boolean isWxService(){
		return sIsWxService;
	}
	private static void setWxService(boolean isWxService){
		sIsWxService = isWxService;
	}
	/**
	 * On a miss it calls introduceMe directly on the same binder thread, so getCallingUid inside
	 * it still returns the remote caller, then checks again; introduceMe's own lock on mAllowUids
	 * is reentrant here.
	 */
	private boolean isAllowUid(int uid){
		boolean isAllow = false;
		synchronized(mAllowUids){
			isAllow = mAllowUids.contains(uid);
			//如果没有赋予此uid权限，就重试introduceMe
			if(!isAllow && impl!=null){
				try {
					impl.introduceMe("");
					WxLog.w(TAG, "retry introduceMe");
				} catch (RemoteException e) {
					WxLog.e("WxException",e.getMessage(),e);
				}
			}
			isAllow =mAllowUids.contains(uid); 
		}
		WxLog.i(TAG, uid+"is allow? "+isAllow);
		return isAllow;

	}
	/**
	 * Builds a comma list with a trailing comma, e.g. uids 10001 and 10002 give "10001,10002,",
	 * for rejection messages.
	 */
	private String printAllowUids(){
		StringBuilder sb = new StringBuilder();
		synchronized(mAllowUids){
			for(Integer i:mAllowUids){
				sb.append(i).append(",");
			}
		}
		return sb.toString();
		
	}

	/**
	 * 按id或账号查找已创建的上下文
	 * 
	 * @param uid
	 * @return 找不到时返回null
	 */
	static WXContextDefault searchEgo(String uid) {
		// The cast holds because getEgoAccount only inserts WXContextDefault; a context matches on
		// id(0) or account(0), and with several matches the one returned depends on map iteration
		// order.
		for (IEgoAccount ego : sCTXMap.values()) {
			WXContextDefault ctx = (WXContextDefault) ego;
			if ((ctx.getId(0) != null && uid != null && AccountUtils.equalAccount(ctx.getId(0), uid)) || AccountUtils.equalAccount(ctx.getAccount(0), uid)) {
				return ctx;
			}
		}
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	private IIChannelCallback getStubCallback(WXContextDefault pCTX, int cmd, int id, int leg,
			IIChannelCallback cb) {
		// For these five command codes the client callback is wrapped with the context, id, leg
		// and the packer current at call time; other commands pass the callback through unchanged.
		if (cmd == 16777245 || cmd == 16777745 || cmd == 67108865 || cmd == 16777332 || cmd == 16777345) {
			WXIMAsycCallbackWrapper asyCB = new WXIMAsycCallbackWrapper(cb, pCTX, InetIO.getInstance(), id, leg);
			asyCB.setImageMsgPacker(mPacker);
			cb = asyCB;
		}
		return cb;
	}

	@Override
	public void onRebind(Intent intent) {
		++mBoundCount;
		WxLog.i(TAG, "onRebind, mBoundCount:" + mBoundCount);
	}

	@Override
	public IBinder onBind(Intent intent) {
		String action = intent.getAction();
		// Every bind overwrites the static flag, so it reflects only the most recent bind's
		// action.
		if (action != null && action.equals("com.alibaba.mobileim.ACTION_WXSERVICE")){
			setWxService(true);
		}else{
			setWxService(false);
		}
		++mBoundCount;
		// The intent's app id is used only when IMChannel has none, i.e. zero.
		if(IMChannel.getAppId() == 0){
			InetIO.setAppId(intent.getIntExtra(EXTRA_APPID, 0)); 
		}
		boolean debug = IMChannel.DEBUG;
		// The intent's debug extra matters only when IMChannel.DEBUG is false, and is then pushed
		// to InetIO.
		if(!debug){
			debug = intent.getBooleanExtra(EXTRA_DEBUG, false);
			InetIO.setDebug(debug);
		}
		// Without a registered Application the service becomes InetIO's context and loads the
		// native library itself.
		if(IMChannel.getApplication() == null){
			InetIO.setContext(this);
			SoInstallMgrSdk.init(this);
			try{
				SoInstallMgrSdk.initSo("inet.1.6.0", 14369615);
			}catch(UnsatisfiedLinkError e){
				WxLog.e(TAG,"load inet so err.");
				try {
					// After a link failure it waits one second and retries once; a second
					// UnsatisfiedLinkError propagates, and an interruption is turned into one.
					Thread.sleep(1000);
					SoInstallMgrSdk.initSo("inet.1.6.0", 14369615);
				} catch (InterruptedException e1) {
					WxLog.w(TAG,e1);
					throw new UnsatisfiedLinkError("InterruptedException");
				}
				
			}catch(NoClassDefFoundError e){
				WxLog.w(TAG, e);
				throw new UnsatisfiedLinkError("cert check error.");
			}
			// The native debug flag is set only after the library loaded.
			InetIO.java_nsetDebugFlag(debug);
		}
		// IMChannel's version wins; otherwise the intent extra is used, which may be null.
		if(IMChannel.getIMVersion() == null){
			InetIO.setImVersion(intent.getStringExtra(EXTRA_IMVERSION));
		}else{
			InetIO.setImVersion(IMChannel.getIMVersion());
		}
		WxLog.i(TAG, "onBind, It's wx service?" + isWxService());
		return impl;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		--mBoundCount;
		WxLog.i(TAG, "onUnbind, mBoundCount" + mBoundCount);
		// Returning true makes the system call onRebind for later binds.
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		WxLog.i(TAG, "Service_oncreate");
		SysUtil.setApplication(IMChannel.getApplication());
		// Logcat capture runs on a pool thread only when debugging with app id 2.
		if(IMChannel.DEBUG&&IMChannel.getAppId()==2) WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable(){

			@Override
			public void run() {
				WxLog.runLogcat(InetIOService.this);
			}
			
		});
		InetIO	instance = InetIO.getInstance();
		mDataNetworkManager = DataNetworkManager.getInstance();
		// Registered here and unregistered in onDestroy.
		mDataNetworkManager.registerNetBroadCastReceiver(this);
		// Default packer; setImageMsgPacker replaces both this field and InetIO's copy.
		mPacker = new ImageMsgPacker(this);
		instance.setImageMsgPacker(mPacker);
		// Only a listener registered before onCreate receives this service_state event.
		if (sListener != null) {
			try {
				sListener.onWXSysListener(WXType.WXSysEventType.service_state.getValue(), 0);
			} catch (RemoteException e) {
				WxLog.e("WxException",e.getMessage(),e);
			}
		}
		WakeupAlarmManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		WxLog.i(TAG, "onDestroy");
		AlarmReceiver.stopAwake(getApplicationContext());
		mDataNetworkManager.unRegisterNetBroadCastReceiver(this);
		super.onDestroy();
	}

	/************************/
	/* inner class */
	/************************/
	private class IInetIOImpl extends IInetIO.Stub {
		private String errInfo;
		
		/**
		 * errInfo prefixes every rejection message and stays empty unless IMChannel.DEBUG is set.
		 */
		private IInetIOImpl(){
			errInfo = "";
			if(IMChannel.DEBUG)
				errInfo="你hack旺信了吗? 签名证书不对吧？";
		}

		@Override
		public synchronized void asyncCall(IEgoAccount ctx, int cmd, byte[] data, int id, int to, int retry, int leg, IIChannelCallback callback) throws RemoteException {
			if(!isAllowUid(getCallingUid()))throw new WXRuntimeException(errInfo+printAllowUids()+" uid:"+getCallingUid());
			InetIO.getInstance().asyncCall(cmd, data, id, to, retry, leg, getStubCallback((WXContextDefault) ctx,cmd,id,leg,callback));
		}

		@Override
		public synchronized void login(IEgoAccount pCTX, LoginParam pLoginInfo) {
			if(!isAllowUid(getCallingUid())){
				// A rejected login also reports an event before throwing.
				TBSWrapper.commitLoginInfoTBSEvent("WxLogin", "introduceMe failed");
				throw new WXRuntimeException(errInfo+printAllowUids()+" uid:"+getCallingUid());
			}
			InetIO.getInstance().login(pCTX, pLoginInfo);
		}

		@Override
		public synchronized void logout(IEgoAccount pCTX, int appId) throws RemoteException {
			if(!isAllowUid(getCallingUid()))throw new WXRuntimeException(errInfo+printAllowUids()+" uid:"+getCallingUid());
			InetIO.getInstance().logout(pCTX, appId, false);
		}

		@Override
		public void quit(int appId) throws RemoteException {
			if(!isAllowUid(getCallingUid()))throw new WXRuntimeException(errInfo+printAllowUids()+" uid:"+getCallingUid());
			// Quitting appId 2 clears the flag set by setWxInBound.
			if(appId == 2){
				mWxInBound = false;
			}
			// A zero result from InetIO.quit makes the service stop itself; the system still waits
			// for bound clients to unbind.
			if(InetIO.getInstance().quit(appId)==0){
				InetIOService.this.stopSelf();
			}
		}

		@Override
		public IEgoAccount getEgoAccount(String uid) throws RemoteException {
			if(!isAllowUid(getCallingUid()))throw new WXRuntimeException(errInfo+printAllowUids()+" uid:"+getCallingUid());
			// Locking the map makes the get-then-put atomic, so two callers with the same uid
			// receive one shared context.
			synchronized (sCTXMap) {
				IEgoAccount ctx = sCTXMap.get(uid);
				if (ctx == null) {
					ctx = new WXContextDefault(uid);
					sCTXMap.put(uid, ctx);
				}
				return ctx;
			}
		}

		@Override
		public void addWXSysListener(IWXSysListener listener, final int appId) throws RemoteException {
			if(!isAllowUid(getCallingUid()))throw new WXRuntimeException(errInfo+printAllowUids()+" uid:"+getCallingUid());
			WxLog.d(TAG,"addWXSysListener"+listener.hashCode());
			// If the client process dies, this removes its listener, account-change listener and
			// network listener by appId; if linkToDeath throws, nothing below is registered.
			listener.asBinder().linkToDeath(new IBinder.DeathRecipient() {
				@Override
				public void binderDied() {
					mListeners.remove(appId);
					// 只有旺信才有账号状态变化.
					InetIO.getInstance().removeAccountChangeListener(appId);
					mDataNetworkManager.removeDataNetworkListener(appId);
				}
			}, 0);
			mListeners.put(appId, listener);
			// Only appId 2 gets an account-change listener, though binderDied removes one for any
			// appId.
			if (appId == 2) {
				// 只有旺信才有账号状态变化.
				InetIO.getInstance().addAccountChangeListener(listener, appId);
			}
			mDataNetworkManager.addDataNetworkListener(listener, appId);
		}

		@Override
		public synchronized void setImageMsgPacker(IImageMsgPacker pPacker) throws RemoteException {
			if(!isAllowUid(getCallingUid()))throw new WXRuntimeException(errInfo+printAllowUids()+" uid:"+getCallingUid());
			InetIO.getInstance().setImageMsgPacker(pPacker);
			// Later wrapped callbacks pick up this packer; wrappers already created keep the old
			// one.
			mPacker = pPacker;
		}

		@Override
		public IEgoAccount getLoginEgoAccount() throws RemoteException {
			if(!isAllowUid(getCallingUid()))throw new WXRuntimeException(errInfo+printAllowUids()+" uid:"+getCallingUid());
			return InetIO.getInstance().getLoginAccount();
		}

		@Override
		public void introduceMe(String info) throws RemoteException {
			int uid = getCallingUid();
			// A caller sharing the service's uid is admitted without a certificate check; others
			// are checked against the current app id.
			if(android.os.Process.myUid()==uid){
				synchronized (mAllowUids) {
					mAllowUids.add(uid);
				}
				WxLog.i(TAG, "uid:"+uid+" is same as service, introduceMe ok");
			}else{
				if(WxSecurity.getInstance().checkCertificateByUID(IMChannel.getAppId(), uid)){
					synchronized (mAllowUids) {
						mAllowUids.add(uid);
					}
					WxLog.i(TAG, "uid:"+uid+" has introduceMe ok");
				}else{
					WxLog.e(TAG, "uid:"+uid+" has introduceMe fail");
				}
			}
			
		}

		@Override
		public List<String> getBoundAppIds() throws RemoteException {
			if(!isAllowUid(getCallingUid()))throw new WXRuntimeException(errInfo+printAllowUids()+" uid:"+getCallingUid());
			return InetIO.getInstance().getBoundAppIds();
		}
		
		@Override
		public void destryoInetIO() throws RemoteException {
			if(!isAllowUid(getCallingUid()))throw new WXRuntimeException(errInfo+printAllowUids()+" uid:"+getCallingUid());
			InetIO.getInstance().destroyInetIO();
		}
		
		@Override
		public void setWxInBound() throws RemoteException {
			WxLog.d(TAG,"setWxInBound true");
			mWxInBound = true;
		}

		@Override
		public boolean isWxInBound() throws RemoteException {
			WxLog.d(TAG,"isWxInBound"+mWxInBound);
			return mWxInBound;
		}

		@Override
		public synchronized void logoutCurrentAccount(int appId) throws RemoteException {
			if(!isAllowUid(getCallingUid()))throw new WXRuntimeException(errInfo+printAllowUids()+" uid:"+getCallingUid());
			InetIO.getInstance().logoutCurrentAccount(appId);
		}

		@Override
		public void setCurrentConversationId(String id) throws RemoteException {
			if(!isAllowUid(getCallingUid()))throw new WXRuntimeException(errInfo+printAllowUids()+" uid:"+getCallingUid());
			InetIO.getInstance().setCurrentConversationId(id);
		}
	}

	/**
	 * <pre>
	 * 去注册监听器
	 * void
	 * </pre>
	 */
	public static void unRegisterListener() {
		// Clearing the listener after onCreate has no effect on events already sent.
		sListener = null;
	}

	/**
	 * <pre>
	 * 注册监听器
	 * @param listener
	 * void
	 * </pre>
	 */
	public static void registerListener(IWXSysListener listener) {
		// Replaces any earlier listener; only onCreate reads it, so registering later sends no
		// event.
		sListener = listener;
	}
}
