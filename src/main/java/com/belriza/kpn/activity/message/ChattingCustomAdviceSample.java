/*
 * Customizes the IM SDK's chat screen through callbacks the SDK invokes: the title bar, reply-bar
 * buttons, bubble and background drawables, custom message views and long-press deletion.
 * getCustomTitleView is the entry point. It stores the fragment and the title TextView in fields
 * and then starts two asynchronous server posts. The success handlers of those posts later read
 * the same fields, either to replace the title with the peer's name or to open a removed-friend
 * dialog. getReplybarItems and onReplyBarItemClick share the item ids, so the two methods must be
 * changed together.
 */
package com.belriza.kpn.activity.message;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBackgroundAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBubbleStyleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice2;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnUrlClickChattingAdvice;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.message.helper.LoginSampleHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belriza.kpn.entity.AliContact;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.AvatarNicknameData;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChattingCustomAdviceSample extends BaseAdvice implements CustomChattingTitleAdvice, OnUrlClickChattingAdvice, CustomChattingReplyBarItemAdvice, CustomChattingReplyBarItemAdvice2, CustomChattingBubbleStyleAdvice, CustomMessageAdvice, CustomChattingBackgroundAdvice, CustomMessageClickAdvice{

	/**
	 * Item ids depend on the conversation type. In a one-to-one chat, 1 is the location button and
	 * 2 is Say-Hi. In a group chat, 1 is Say-Hi. Click handling therefore checks the type before
	 * it checks the id.
	 */
	private static int ITEM_ID_1 = 1;
	private static int ITEM_ID_2 = 2;
	/**
	 * Static and shared by every instance; createTribeCustomMessage reads it and then increments
	 * it, so successive payloads end in 1, 2, 3 and so on.
	 */
	public static int count = 1;
	/**
	 * Written by getCustomTitleView and later by the nickname response handler; only the most
	 * recently built title view is held.
	 */
	private TextView titleTextView;
	/**
	 * Saved so that the friend-check response can reach the hosting activity to show its dialog.
	 */
	private Fragment fragment;

	public ChattingCustomAdviceSample(Pointcut pointcut) {
		super(pointcut);
	}
	
	// 获取对方头像+昵称
	private void requestAvatarNicknameData(YWConversation conversation) {
		// The cast holds because the only caller checks isP2PChat first.
		YWP2PConversationBody conversationBody = (YWP2PConversationBody)conversation.getConversationBody();
		String friendIdBaichuan = conversationBody.getContact().getUserId();
		// The customer-service account gets a fixed title, and no request is sent for it.
		if (friendIdBaichuan.equals("kaopuniaoservice")) {
			titleTextView.setText("靠谱鸟客服");
		} else {
			RequestParams params = HttpRequestFactory.getRequestParams();
			params.put("friendIdBaichuan", friendIdBaichuan);
			params.put("token", KaopuniaoApp.getInstance().userToken);
			AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
			httpClient.post(HttpUrl.SNS_INFO, params, new JsonHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.i("runkk", "获取对方昵称+头像：" + response.toString());
					boolean result = false;
					try {
						// If result is missing or not a boolean, it stays false, and the handler
						// changes neither the title nor the contact map.
						result = response.getBoolean("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (result) {
						AvatarNicknameData avatarNicknameData = JSON.parseObject(response.toString(), AvatarNicknameData.class);
						String finalNickName = "";
						// A non-empty remark takes priority over the nickname. For example,
						// comment "A" with nickName "B" shows "A", while an empty comment with
						// nickName "B" shows "B".
						if((!StringUtils.isEmpty(avatarNicknameData.data.comment))) {     //备注
							finalNickName = avatarNicknameData.data.comment;
						} else {    //昵称
							finalNickName = avatarNicknameData.data.nickName;
						}
						// Replaces the fallback title that getCustomTitleView set synchronously.
						titleTextView.setText(finalNickName);
						// 将对方昵称放入到全局map中
						KaopuniaoApp.getInstance().aliContactMap.put(friendIdBaichuan, new AliContact(finalNickName, avatarNicknameData.data.avatar));
						// The map entry keyed by the peer id can be read elsewhere without another
						// request.
						Log.i("runkk", "存放对方昵称+头像：" + friendIdBaichuan + "," + finalNickName + "," + avatarNicknameData.data.avatar);
					}
				}
			});
		}
	}
	
	// 好友聊天会话同步（判断好友关系）
	private void snsChat(YWConversation conversation) {
		// Runs only for conversations that do not involve the service account. The peer id is the
		// substring from "kpn06" to the end of the id, so an id of "xxkpn06abc" yields "kpn06abc".
		// If the marker is missing or sits at position 0, no request is sent.
		String conversationId = conversation.getConversationId();
		if (!conversationId.contains("kaopuniaoservice")) {   // 不是客服
			int startIndex = conversationId.indexOf("kpn06");
			if (startIndex > 0) {
				String friendIdBaichuan = conversationId.substring(startIndex);
				RequestParams params = HttpRequestFactory.getRequestParams();
				params.put("friendIdBaichuan", friendIdBaichuan);
				params.put("conversationId", conversationId);
				params.put("token", KaopuniaoApp.getInstance().userToken);
				AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
				httpClient.post(HttpUrl.SNS_CHAT, params, new JsonHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.i("runkk", "好友聊天会话同步：" + response.toString());
						try {
							// A missing data object throws, the exception is swallowed, and no
							// dialog appears. A missing isFriend reads as false through
							// optBoolean, so the dialog does appear.
							JSONObject dataObject = response.getJSONObject("data");
							boolean isFriend = dataObject.optBoolean("isFriend");
							if (!isFriend) {
								DialogUtils.showIsDeletedFriendDialog(fragment.getActivity());
							}
						} catch (Exception e) {
							
						}
					}
				});
			}
		}
	}
	
	// 自定义头布局
	@Override
	public View getCustomTitleView(final Fragment fragment,
			Context context, LayoutInflater inflater, final YWConversation conversation) {
		// Stored before snsChat runs so that its response handler can find the hosting activity.
		this.fragment = fragment;
		
		// 好友聊天会话同步（判断好友关系）
		snsChat(conversation);
		
		LoginSampleHelper mLoginSampleHelper = LoginSampleHelper.getInstance();
		mLoginSampleHelper.getIMKit().getAccount().getContactManager();
		
		View titleView = inflater.inflate(R.layout.title_chatting, null);
		View backBtn = titleView.findViewById(R.id.back_btn_layout);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The back button finishes the whole hosting activity, not just this fragment.
				fragment.getActivity().finish();
			}
		});
		TextView titleTextView = (TextView) titleView.findViewById(R.id.title);
		// Assigned before requestAvatarNicknameData, which sets the text immediately for the
		// service account.
		this.titleTextView = titleTextView;
		// 获取对方昵称+头像（仅单聊）
		if (isP2PChat(conversation)) {
			requestAvatarNicknameData(conversation);
		}
		
		String title = null;
		
		// Builds a fallback title. A one-to-one chat tries the contact's show name, then the SDK's
		// contact profile callback, then the raw user id. A group chat uses the tribe name, and a
		// shop chat uses the short id taken from the conversation id.
		if (isP2PChat(conversation)) {
			YWP2PConversationBody conversationBody = (YWP2PConversationBody)conversation.getConversationBody();
			
			if (!TextUtils.isEmpty(conversationBody.getContact().getShowName())) {
				title = conversationBody.getContact().getShowName();
			} else {
				IYWContact target = null;
				//调用透出的自定义界面获取联系人昵称和头像的接口
				IYWContactProfileCallback profileCallback = WXAPI.getInstance().getContactProfileCallback();
				if(profileCallback != null){
					target = profileCallback.onFetchContactInfo(conversationBody.getContact().getUserId());
				}
				if (target != null
						&& !TextUtils.isEmpty(target.getShowName())) {
					title = target.getShowName();
				}
			}
			
			if (TextUtils.isEmpty(title)) {
				title = conversationBody.getContact().getUserId();
			}
		    
		} else if (conversation.getConversationBody() instanceof YWTribeConversationBody) {
			// An empty tribe name leaves title null, so the title view stays blank.
			if (!TextUtils.isEmpty(((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeName())) {
				title = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeName();
			}
			
		} else if (conversation.getConversationType() == YWConversationType.SHOP) {
			title = AccountUtils.getShortUserID(conversation.getConversationId());
			
		}
		// The service account's fixed title, set above, stays; a nickname reply replaces this one later.
		if (TextUtils.isEmpty(titleTextView.getText())) {
			titleTextView.setText(title);
		}
		return titleView;
	}
	
	
	@Override
	public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
		// The toast appears only in one-to-one chats; the method returns false in every case.
		if (isP2PChat(conversation)) {
			Toast.makeText(fragment.getActivity(), "用户点击了url:" + url, Toast.LENGTH_LONG).show();
		}
		return false;
	}

	
	@Override
	public List<ReplyBarItem> getReplybarItems(Fragment fragment, YWConversation conversation) {
		// Any conversation type other than one-to-one or group gets an empty list.
		List<ReplyBarItem> rst = new ArrayList<ReplyBarItem>();
		if (conversation.getConversationType() == YWConversationType.P2P) {
			ReplyBarItem barItem_1 = new ReplyBarItem();
			barItem_1.setItemId(ITEM_ID_1);
			barItem_1.setItemImageRes(R.drawable.aliwx_reply_bar_location_nor);
			barItem_1.setItemLabel("位置");

			ReplyBarItem barItem_2 = new ReplyBarItem();
			barItem_2.setItemId(ITEM_ID_2);
			barItem_2.setItemImageRes(R.drawable.aliwx_input_plug_ico_hi_nor);
			barItem_2.setItemLabel("Say-Hi");

			rst.add(barItem_1);
			rst.add(barItem_2);
		} else if (conversation.getConversationType() == YWConversationType.Tribe) {
			ReplyBarItem barItem_1 = new ReplyBarItem();
			barItem_1.setItemId(ITEM_ID_1);
			barItem_1.setItemImageRes(R.drawable.aliwx_input_plug_ico_hi_nor);
			barItem_1.setItemLabel("Say-Hi");

			rst.add(barItem_1);
		}
		return rst;
	}

	@Override
	public void onReplyBarItemClick(Fragment fragment, ReplyBarItem item, YWConversation conversation) {
		// The id checks mirror the ids assigned in getReplybarItems for each conversation type.
		if (conversation.getConversationType() == YWConversationType.P2P) {
			if (item.getItemId() == ITEM_ID_1) {
				// 发送地理位置消息（经度，纬度，说明）
				sendGeoMessage(conversation);
			} else if (item.getItemId() == ITEM_ID_2) {
				// 发送“Hi”消息
				conversation.getMessageSender().sendMessage(YWMessageChannel.createTextMessage("Hi"),120, null);
			}
		} else if (conversation.getConversationType() == YWConversationType.Tribe) {

			if (item.getItemId() == ITEM_ID_1) {
				// 发送“Hi”消息
				conversation.getMessageSender().sendMessage(YWMessageChannel.createTextMessage("Hi"),120, null);
			}
		}
	}

	@Override
	public int getFastReplyResId(YWConversation conversation) {
		return R.drawable.aliwx_reply_bar_face_bg;
	}
	
	@Override
	public boolean onFastReplyClick(Fragment fragment, YWConversation ywConversation) {
		return false;
	}

	@Override
	public int getRecordResId(YWConversation conversation) {
		// Returns 0 in place of a drawable resource id.
		return 0;
	}

	@Override
	public boolean onRecordItemClick(Fragment fragment, YWConversation ywConversation) {
		return false;
	}

	private boolean isP2PChat(YWConversation conversation) {
		if (conversation.getConversationType() == YWConversationType.P2P) {
			return true;
		}
		return false;
	}

	/**
	 * 创建一条群自定义消息
	 */
	public static YWMessage createTribeCustomMessage() {
		// The content is a JSON object with myData1 and type. getCustomMessageView later reads
		// myData1 back. The first call stores the prefix followed by 1, and the next call stores
		// the prefix followed by 2.
		YWMessageBody messageBody = new YWMessageBody();
		// 自定义数据
		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
		jsonObject.put("myData1", "自定义数据" + (count++));
		jsonObject.put("type", 1);
		messageBody.setContent(jsonObject.toJSONString());
		messageBody.setSummary("群消息摘要");
		return YWMessageChannel.createTribeCustomMessage(messageBody);
	}
	
	public static  void sendTribeCustomMessage(YWConversation conversation){
		YWIMKit mIMKit = LoginSampleHelper.getInstance().getIMKit();
		mIMKit.getConversationService();
		conversation.getMessageSender().sendMessage(createTribeCustomMessage(),120, null);
		
	}

	/**
	 * Sends fixed coordinates with a fixed description on every call, whatever the device's actual
	 * position.
	 */
	public static  void sendGeoMessage(YWConversation conversation) {
		// 浙江省杭州市西湖区
		double lat = 30.274379, lng = 120.142253;
		String address = "浙江省杭州市西湖区";

		conversation.getMessageSender().sendMessage(YWMessageChannel.createGeoMessage(lat, lng, address),120, null);
	}
	
	@Override
	public int getLeftImageMsgBackgroundResId() {
		return R.drawable.aliwx_talk_pic_pop_l_bg;
	}

	@Override
	public int getLeftTextMsgBackgroundResId() {
		return R.drawable.aliwx_talk_pop_l_bg;
	}

	@Override
	public int getRightImageMsgBackgroundResId() {
		return R.drawable.aliwx_talk_pic_pop_r_bg;
	}

	@Override
	public int getRightTextMsgBackgroundResId() {
		return R.drawable.aliwx_talk_pop_r_bg;
	}

	@Override
	public boolean needRoundChattingImage() {
		return true;
	}

	@Override
	public float getRoundRadiusDps() {
		// Corner radius in dp for chat images; needRoundChattingImage returns true.
		return 12.6f;
	}
	
	@Override
	public View getCustomGeoMessageView(Fragment fragment, YWMessage message) {
		return null;
	}
	
	@Override
	public View getCustomMessageView(Fragment fragment, YWMessage msg) {
		// The extracted myData1 string is cached as the body's extra data, so later redraws skip
		// JSON parsing. Any failure shows empty text: null or non-JSON content, or an extra that
		// is not a String.
		String msgContent = "";
		try{
			if(msg.getMessageBody().getExtraData() != null) {
				msgContent = (String) msg.getMessageBody().getExtraData();
			} else {
				String content = msg.getMessageBody().getContent();
				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(content);
				msgContent = jsonObject.getString("myData1");
				// If myData1 is absent, the cache stores null, so the next call parses the content
				// again.
				msg.getMessageBody().setExtraData(msgContent);
			}
		}catch(Exception e){
			msgContent = "";
		}
		// Inflated with the application context rather than the fragment's activity.
		LinearLayout view = (LinearLayout) View.inflate(KaopuniaoApp.getInstance(), R.layout.demo_custom_tribe_msg_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.msg_content);
		textView.setText(msgContent);
		return view;
	}

	@Override
	public void onCustomMessageClick(Fragment fragment, YWMessage message) {
		Toast.makeText(KaopuniaoApp.getInstance(), "你点击了自定义消息", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCustomMessageLongClick(Fragment fragment, YWMessage message) {
		Toast.makeText(KaopuniaoApp.getInstance(), "你长按了自定义消息", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGeoMessageClick(Fragment fragment, YWMessage message) {
		Toast.makeText(KaopuniaoApp.getInstance(), "你点击了地理位置消息消息", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGeoMessageLongClick(Fragment fragment, YWMessage message) {
		
	}
	

	@Override
	public int getChattingBackgroundResId() {
		return R.drawable.demo_chatting_bg;
	}
	
	
	@Override
	public boolean onMessageClick(Fragment fragment, YWMessage ywMessage) {
		return false;
	}
	
	// 长按子类型为1或4的消息时，弹出删除对话框
	@Override
	public boolean onMessageLongClick(final Fragment fragment, final YWMessage ywMessage) {
		// Only messages with sub type 1 or 4 open the dialog and return true; all other messages
		// return false.
		if(ywMessage.getSubType() == 1 || ywMessage.getSubType() == 4){
			// The dialog title comes from getShowName for the message's conversation, looked up by
			// its id.
			new WxAlertDialog.Builder(fragment.getActivity()).setTitle(
					getShowName(WXAPI
							.getInstance()
							.getConversationManager()
							.getConversationByConversationId(
									ywMessage.getConversationId())))
				.setItems(new String[] { "删除" }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The delete action looks the conversation up again by id when the
								// item is clicked.
								WXAPI.getInstance()
										.getConversationManager()
										.getConversationByConversationId(
												ywMessage.getConversationId())
										.getMessageLoader().deleteMessage(ywMessage);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
			return true;
		}
		return false;
	}
	
	/**
	 * 获取会话的显示名称
	 */
	public String getShowName(YWConversation conversation) {
		// A null conversation gives an empty name. Every non-group conversation is cast to a
		// one-to-one body. If the cross-app profile callback is registered, its answer is used and
		// the one-to-one callback is skipped, even when the cross-app answer is empty. After that,
		// the IM SDK's own contact is tried, and the raw user id is the last fallback.
		if (conversation == null) {
			return "";
		}
		String name = "";
		if (conversation.getConversationType() == YWConversationType.Tribe){
			YWTribeConversationBody tribeBody = (YWTribeConversationBody) conversation.getConversationBody();
			name = tribeBody.getTribe().getTribeName();
		}else {
			YWP2PConversationBody p2pBody = (YWP2PConversationBody) conversation.getConversationBody();
			IYWContact contact = p2pBody.getContact();
			name = contact.getUserId();
			String appKey = contact.getAppKey();
			//调用透出的自定义界面获取联系人对于应用在服务端存储的昵称
			IYWCrossContactProfileCallback profileCallback = WXAPI.getInstance().getCrossContactProfileCallback();
			if(profileCallback != null){
				IYWContact target = profileCallback.onFetchContactInfo(name,
						appKey);
				if (target != null && !TextUtils.isEmpty(target.getShowName())) {
					return target.getShowName();
				}
			}else{
				IYWContactProfileCallback p2pCallback = WXAPI.getInstance().getContactProfileCallback();
				if(p2pCallback != null){
					IYWContact target = p2pCallback.onFetchContactInfo(name);
					if (target != null && !TextUtils.isEmpty(target.getShowName())) {
						return target.getShowName();
					}
				}
			}
			//调用云旺自身的获取联系人昵称的方法
			IYWContact imContact = WXAPI.getInstance().getWXIMContact(name);
			if (imContact != null
					&& !TextUtils.isEmpty(imContact.getShowName())) {
				name = imContact.getShowName();
			}
		}
		return name;
	}
}
