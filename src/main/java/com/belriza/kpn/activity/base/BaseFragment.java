package com.belriza.kpn.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.belriza.kpn.Constants;
import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.http.HttpRequest;
import com.belriza.kpn.utils.UIUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What BaseActivity is for activities: a root holding the content and a loading view, and HTTP
 * replies routed to overridable callbacks the same way (envelope check, token expiry opening the
 * login screen, onLoginSuccess after it).
 */
public abstract class BaseFragment extends Fragment implements Constants {

	/**
	 * Only a RESULT_OK reply to this code reaches onLoginSuccess, so the subclasses' own request
	 * codes must differ from it.
	 */
	private static final int REQUEST_CODE_LOGIN = 555;

	private LinearLayout contentView;
	private View loadingView;

	/**
	 * Subclasses call this first, then addContentView, and look their views up in the returned
	 * root.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached here; the FragmentManager attaches the returned root.
		View rootView = inflater.inflate(R.layout.fragment_base, container, false);
		contentView = (LinearLayout) rootView.findViewById(R.id.content);
		loadingView = rootView.findViewById(R.id.loading);
		ImageView imageLoading = (ImageView) rootView.findViewById(R.id.page_loading_image);
		((AnimationDrawable) imageLoading.getDrawable()).start();
		return rootView;
	}

	/**
	 * Replaces any earlier content, so a fragment can rebuild its page per reply.
	 */
	protected View addContentView(int layoutResId) {
		// Inflated without a parent, so the layout root's own layout params are dropped. The
		// MATCH_PARENT params below replace them.
		View childRootView = LayoutInflater.from(getActivity()).inflate(layoutResId, null);
		contentView.removeAllViews();
		contentView.addView(childRootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return childRootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A login started from this fragment returns here. onLoginSuccess always receives
		// REQUEST_CODE_LOGIN.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
			onLoginSuccess(requestCode);
		}
	}

	/**
	 * Hook to retry work after the re-login started on token expiry; empty by default.
	 */
	protected void onLoginSuccess(int requestCode) {
	}

	protected KaopuniaoApp getKaopuniaoApp() {
		return KaopuniaoApp.getInstance();
	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	protected void httpRequest(HttpRequest httpRequest) {
		httpRequest(httpRequest, true);
	}

	/**
	 * As BaseActivity.httpRequest: responseType 0 is JSON with the result/reason/code envelope, 1
	 * plain text; requestMethod 0 is GET, 1 POST.
	 */
	protected void httpRequest(final HttpRequest httpRequest, boolean isShowLoading) {
		if (isShowLoading) {
			showLoading();
		}
		// A responseType other than JSON or TEXT leaves this null.
		ResponseHandlerInterface responseHandler = null;
		if (httpRequest.responseType == HttpRequest.JSON) {
			// There is no onFailure override. A failed JSON request reaches no callback; it only
			// hides the loading view in onFinish.
			responseHandler = new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					onJsonReply(httpRequest, response);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
					// A top-level array has no envelope.
					onRequestSuccess(httpRequest.requestUrl, JSON.parseArray(response.toString(), httpRequest.responseClass));
				}

				@Override
				public void onFinish() {
					// Runs even when isShowLoading was false, which is harmless.
					hideLoading();
				}
			};
		} else if (httpRequest.responseType == HttpRequest.TEXT) {
			responseHandler = new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					onRequestSuccess(httpRequest.requestUrl, response);
				}

				// A failed text request is dropped without a callback.
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}

				@Override
				public void onFinish() {
					hideLoading();
				}
			};
		}

		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		if (httpRequest.requestMethod == HttpRequest.GET) {
			httpClient.get(getActivity(), httpRequest.requestUrl, httpRequest.requestParams, responseHandler);
		} else if (httpRequest.requestMethod == HttpRequest.POST) {
			httpClient.post(getActivity(), httpRequest.requestUrl, httpRequest.requestParams, responseHandler);
		}
	}

	private void onJsonReply(HttpRequest httpRequest, JSONObject response) {
		// A missing envelope field leaves result false, as in BaseActivity.
		boolean result = response.optBoolean("result", false);
		String reason = response.optString("reason", null);
		String code = response.optString("code", null);
		if (result) {
			// With no responseClass, subclasses receive Boolean.TRUE as the response.
			Object responseObj = true;
			if (httpRequest.responseClass != null) {
				responseObj = JSON.parseObject(response.toString(), httpRequest.responseClass);
			}
			// Both overloads are called for every success. A subclass should override only one of
			// them, or it handles the reply twice.
			onRequestSuccess(httpRequest.requestUrl, responseObj);
			onRequestSuccess(httpRequest.requestUrl, code, responseObj);
		} else if ("101001".equals(code) || "101002".equals(code)) {
			// The token has expired: log in again, then onLoginSuccess.
			UIUtils.showToast(R.string.token_time_out);
			// Started from the fragment, so the result comes back to this fragment's
			// onActivityResult.
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_CODE_LOGIN);
		} else {
			onRequestError(httpRequest.requestUrl, code, reason);
		}
	}

	protected void onRequestSuccess(String requestUrl, Object response) {
	}

	protected void onRequestSuccess(String requestUrl, String code, Object response) {
	}

	/**
	 * Shows the server's reason as a toast. Subclasses override this to handle errors themselves.
	 */
	protected void onRequestError(String requestUrl, String code, String error) {
		UIUtils.showToast(error);
	}
}
