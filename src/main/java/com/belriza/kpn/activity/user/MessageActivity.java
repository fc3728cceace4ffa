/*
 * Shows a two-tab message centre in which a pager holds a notice list and a comment list. Each
 * list has pull-to-refresh, load-more and an empty placeholder. Tabs and pages stay in step
 * through onCheckedChanged and onPageSelected, and a sliding cursor under the tabs follows the
 * selected page. Each list keeps its own page number, which its refresh and load-more listeners
 * set before calling requestMessage or requestComment. onRequestSuccess then reads that number to
 * replace or append rows, and onRequestError rolls a failed later page back.
 */
package com.belriza.kpn.activity.user;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.adapter.MessageAdapter;
import com.belriza.kpn.adapter.MessageAdapter.OnMarkMessageReadedListener;
import com.belriza.kpn.adapter.MessageCommentAdapter;
import com.belriza.kpn.adapter.ViewPagerAdapter;
import com.belriza.kpn.entity.MessageComment;
import com.belriza.kpn.entity.MessageInfo;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.CommentData;
import com.belriza.kpn.http.data.MessagesData;
import com.belriza.kpn.view.pulltorefresh.PullToRefreshBase;
import com.belriza.kpn.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView.OnLoadMoreListener;

import java.util.Arrays;
import java.util.List;

/**
 * 消息中心界面
 *
 */
public class MessageActivity extends BaseActivity implements
		OnRefreshListener<ListView>, OnLoadMoreListener<ListView>,
		OnCheckedChangeListener, OnPageChangeListener,OnMarkMessageReadedListener {

	/**
	 * Page numbers start at 1, and the value at response time decides whether rows replace or
	 * append.
	 */
	private int messagePageNo = 1;
	private int commentPageNo = 1;
	private View messageEmptyView;
	private View commentEmptyView;
	private RefreshLoadmoreListView messageListView;
	private RefreshLoadmoreListView commentListView;
	/**
	 * Tab ids in page order, so an id's index in this list is its pager position.
	 */
	private List<Integer> checkedIds = null;
	private View cursorView;
	private RadioGroup tabGroup;
	/**
	 * Half the screen width, one slot per tab.
	 */
	private int cursorWidth = 0;
	private int currentPosition = 0;
	private ViewPager viewPager;
	private MessageAdapter messageAdapter;
	private MessageCommentAdapter commentAdapter;
	private TextView txtCommentNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, getString(R.string.message_title));
		addContentView(R.layout.activity_message);

		tabGroup = (RadioGroup) findViewById(R.id.tab_group);
		cursorView = findViewById(R.id.tab_cursor);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		txtCommentNumber = (TextView) findViewById(R.id.comment_number);
		tabGroup.setOnCheckedChangeListener(this);

		checkedIds = Arrays.asList(R.id.tab_message, R.id.tab_comment);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For example, a 1080-px-wide screen gives a 540-px cursor, and the second tab's slot
		// starts 540 px from the left.
		cursorWidth = metrics.widthPixels / 2;
		cursorView
				.setLayoutParams(new RelativeLayout.LayoutParams(
						cursorWidth,
						getResources().getDimensionPixelSize(
								R.dimen.space_two)));
		
		// Both pages inflate the same layout, so their list and empty views are looked up under
		// each page's own root rather than through the activity.
		View messageView = getLayoutInflater().inflate(
				R.layout.view_message, null);
		View commentView = getLayoutInflater().inflate(
				R.layout.view_message, null);
		View[] views = new View[] { messageView, commentView };

		viewPager.setAdapter(new ViewPagerAdapter(views));
		// With two pages the limit is 1, so neither page is destroyed while the other is shown and
		// each list keeps its state.
		viewPager.setOffscreenPageLimit(checkedIds.size() - 1);
		viewPager.setOnPageChangeListener(this);
		
		messageEmptyView = messageView.findViewById(R.id.message_no_data);
		messageListView = (RefreshLoadmoreListView) messageView.findViewById(R.id.listview);
		messageAdapter = new MessageAdapter(MessageActivity.this,this);
		messageListView.setAdapter(messageAdapter);
		messageListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				messagePageNo = 1;
				requestMessage(false);
			}
		});
		messageListView.setOnLoadMoreListener(new OnLoadMoreListener<ListView>() {
			@Override
			public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request so that onRequestSuccess treats the response as
				// an appended page.
				messagePageNo++;
				requestMessage(false);
			}
		});
		// The first loads of both lists are sent together at start, with the loading indicator
		// shown.
		requestMessage(true);
		
		commentEmptyView = commentView.findViewById(R.id.message_no_data);
		commentListView = (RefreshLoadmoreListView) commentView.findViewById(R.id.listview);
		commentAdapter = new MessageCommentAdapter(MessageActivity.this);
		commentListView.setAdapter(commentAdapter);
		commentListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				commentPageNo = 1;
				requestComment(false);
			}
		});
		commentListView.setOnLoadMoreListener(new OnLoadMoreListener<ListView>() {
			@Override
			public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
				commentPageNo++;
				requestComment(false);
			}
		});
		requestComment(true);
	}

	private void requestMessage(boolean isShowLoading) {
		httpRequest(
				HttpRequestFactory.createGetMessageListRequest(messagePageNo),
				isShowLoading);
	}

	private void requestComment(boolean isShowLoading) {
		httpRequest(
				HttpRequestFactory.createGetCommentListRequest(commentPageNo),
				isShowLoading);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the tab to its page; an id not in checkedIds gives -1.
		int index = checkedIds.indexOf(checkedId);
		viewPager.setCurrentItem(index);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Slides the cursor from the old slot to the new one, for example from 0 to 540 px on a
		// 1080-px screen when moving to page 1. Fill-after keeps the cursor at its end position.
		TranslateAnimation animation = new TranslateAnimation(currentPosition
				* cursorWidth, index * cursorWidth, 0, 0);
		currentPosition = index;
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursorView.startAnimation(animation);

		((RadioButton) tabGroup.getChildAt(index)).setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		
	}
	
	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if (requestUrl.equals(HttpUrl.GET_MESSAGE_LIST)) {
			// Page 1 ends the pull-to-refresh only when the adapter already has rows; pages above
			// 1 end load-more.
			if (messagePageNo == 1 && messageAdapter.getCount()!=0) {
				messageListView.onRefreshComplete();
			} else if (messagePageNo>1) {
				messageListView.onLoadMoreComplete();
			}

			MessagesData messagesData = (MessagesData) response;
			List<MessageInfo> list = messagesData.data.messageList;
			// A null or empty list leaves the adapter unchanged. Otherwise page 1 replaces all
			// rows and later pages append.
			if (list != null && list.size()>0) {
				if (messagePageNo == 1) {
					messageAdapter.clearData();
					messageAdapter.setDataAndNotify(list);
				} else {
					messageAdapter.addDataAndNotify(list);
				}
			}
			// For example, pageNo 2 of totalPage 3 still allows load-more, and 3 of 3 turns it
			// off.
			messageListView.setCanLoadMore(messagesData.data.pageNo < messagesData.data.totalPage);
			if (messageAdapter.getData().isEmpty()) { // 消息列表为空显示空页面
				messageEmptyView.setVisibility(View.VISIBLE);
				messageListView.setVisibility(View.GONE);
			} else {
				messageEmptyView.setVisibility(View.GONE);
				messageListView.setVisibility(View.VISIBLE);
			}
		} else if (requestUrl.equals(HttpUrl.GET_COMMENT_LIST)) {
			if (commentPageNo == 1 && commentAdapter.getCount()!=0) {
				commentListView.onRefreshComplete();
			} else if (commentPageNo>1) {
				commentListView.onLoadMoreComplete();
			}

			CommentData commentData = (CommentData) response;
			List<MessageComment> list = commentData.data.comments;
			if (list != null && list.size()>0) {
				if (commentPageNo == 1) {
					commentAdapter.clearData();
					commentAdapter.setDataAndNotify(list);
				} else {
					commentAdapter.addDataAndNotify(list);
				}
			}
			commentListView.setCanLoadMore(commentData.data.pageNo < commentData.data.totalPage);
			if (commentAdapter.getData().isEmpty()) { // 评论列表为空显示空页面
				commentEmptyView.setVisibility(View.VISIBLE);
				commentListView.setVisibility(View.GONE);
			} else {
				commentEmptyView.setVisibility(View.GONE);
				commentListView.setVisibility(View.VISIBLE);
			}
			// The badge shows the server's total comment count and is hidden when that total is 0
			// or less.
			if (commentData.data.totalRecord > 0) {
				txtCommentNumber.setVisibility(View.VISIBLE);
				txtCommentNumber.setText("" + commentData.data.totalRecord);
			} else {
				txtCommentNumber.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onRequestError(String requestUrl, String code, String error) {
		super.onRequestError(requestUrl, code, error);
		// A failed page ends its refresh or load-more, and a failed later page is asked for again
		// next time instead of being skipped.
		if (requestUrl.equals(HttpUrl.GET_MESSAGE_LIST)) {
			// For example, a failed load of page 3 sets the number back to 2, so the next
			// load-more asks for page 3 again.
			if (messagePageNo > 1) {
				messagePageNo--;
				messageListView.onLoadMoreComplete();
			} else {
				messageListView.onRefreshComplete();
			}
		} else if (requestUrl.equals(HttpUrl.GET_COMMENT_LIST)) {
			if (commentPageNo > 1) {
				commentPageNo--;
				commentListView.onLoadMoreComplete();
			} else {
				commentListView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onMarkMessageReaded(MessageInfo messageInfo) {
		// Called by the message adapter, which was given this activity as its listener; the
		// request is sent without a loading indicator.
		httpRequest(HttpRequestFactory.readedMessage(messageInfo.id+""),false);
	}
}
