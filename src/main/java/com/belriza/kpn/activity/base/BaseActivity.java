/*
 * Base screen that every activity builds on: it sets a shell layout with a title bar, a content
 * area and overlays for network error, empty data and loading. Subclasses add their layout with
 * addContentView and pick a title bar through one of the addTitle variants, each of which replaces
 * the previous one. Network calls go through httpRequest, which picks a JSON or text handler. The
 * handlers unwrap the JSON envelope and call the onRequestSuccess or onRequestError hooks, or send
 * the user to LoginActivity when the reply carries either of two fixed codes. The activity
 * registers itself with the app in onCreate, and in onDestroy it unregisters and cancels its
 * requests.
 */
package com.belriza.kpn.activity.base;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belriza.kpn.Constants;
import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.belriza.kpn.http.HttpRequest;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.SystemUtils;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.DispatchTouchFrameLayout;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Constants lets subclasses use those constants without qualifying them.
 */
public abstract class BaseActivity extends FragmentActivity implements Constants {

    /**
     * Touch dispatch on this frame is switched off by showLoading and back on by hideLoading, so
     * input is blocked while the loading overlay is up.
     */
    private DispatchTouchFrameLayout frameView;
    /**
     * Subclass layouts are appended here by addContentView.
     */
    private LinearLayout contentView;
    private View netErrorView;
    private View noDataView;
    private View loadingView;

    /**
     * Set only by addUserCenterTitleView, so showMessageDot and hideMessageDot need that title to
     * have been added first.
     */
    private View messageDotView;
    private View titleHorizontalDivider;
    protected LinearLayout titleView;

    /**
     * Tags the LoginActivity launch so onActivityResult can tell a login result apart from other
     * results.
     */
    private static final int REQUEST_CODE_LOGIN = 555;

    /**
     * One client for the screen's requests, so that onDestroy can cancel those still in flight;
     * 80 and 443 are the HTTP and HTTPS ports.
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Must follow setContentView, because every lookup in initView searches the activity_base
        // layout.
        initView();

        // When offline, and unless a subclass opts out through isIgnoreNetworkAvailable, only the
        // network-error view stays visible.
        if(!SystemUtils.isNetworkAvailable() && !isIgnoreNetworkAvailable()) {
            netErrorView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }

        // Paired with removeActivity in onDestroy, so the app only tracks live screens.
        getKaopuniaoApp().addActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            // 登录成功了
            onLoginSuccess(requestCode);
        }
    }

    /**
     * Hook with no default behavior. Subclasses override it to react once login finishes, for
     * example to repeat the request that was refused.
     */
    protected void onLoginSuccess(int requestCode) {
    }

    protected boolean isIgnoreNetworkAvailable() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        getKaopuniaoApp().removeActivity(this);
        // Cancels every request started with this activity as context; the true flag lets requests
        // already running be interrupted.
        httpClient.cancelRequests(this, true);
        super.onDestroy();
    }

    protected KaopuniaoApp getKaopuniaoApp() {
        return KaopuniaoApp.getInstance();
    }

    private void initView() {
        titleView = (LinearLayout) findViewById(R.id.title);
        titleHorizontalDivider = findViewById(R.id.title_horizontal_divider);

        frameView = (DispatchTouchFrameLayout) findViewById(R.id.frame);
        contentView = (LinearLayout) findViewById(R.id.content);
        netErrorView = findViewById(R.id.net_error);
        noDataView = findViewById(R.id.no_data);
        loadingView = findViewById(R.id.loading);
        ImageView imageLoading = (ImageView) findViewById(R.id.page_loading_image);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageLoading.getDrawable();
        // The loading animation is started once here and not on each showLoading; visibility alone
        // shows or hides it.
        animationDrawable.start();
    }

    protected void addContentView(int layoutResId) {
        // Inflating with a null parent drops the layout root's XML params, which is why
        // match-parent params are supplied on the next line. Repeated calls stack layouts in the
        // vertical container rather than replacing them.
        View childRootView = getLayoutInflater().inflate(layoutResId, null);
        contentView.addView(childRootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    protected void addUserCenterTitleView(final View.OnClickListener messageClickListener) {
        View view = getLayoutInflater().inflate(R.layout.title_user_center, null);
        messageDotView = view.findViewById(R.id.message_notice);
        View messageView = view.findViewById(R.id.message_layout);
        // The message entry starts invisible; clicks are forwarded to messageClickListener, which
        // must be non-null when the user taps it.
        messageView.setVisibility(View.INVISIBLE);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageClickListener.onClick(v);
            }
        });

        // Each title builder clears titleView first, so only the most recent title bar is shown.
        titleView.removeAllViews();
        titleView.addView(view);
    }

    protected void showMessageDot() {
        messageDotView.setVisibility(View.VISIBLE);
    }

    protected void hideMessageDot() {
        messageDotView.setVisibility(View.INVISIBLE);
    }

    protected void addTitleView(boolean isShowBackBtn, final View.OnClickListener backButtonClickListener, String title) {
        // Passing null right-button text makes the full overload hide the right button.
        addTitleView(isShowBackBtn, backButtonClickListener, title, null, null);
    }

    protected void addTitleView(boolean isShowBackBtn, final View.OnClickListener backButtonClickListener, String title, String rightBtnText, final View.OnClickListener rightBtnClickListener) {
        View view = getLayoutInflater().inflate(R.layout.title_text, null);

        TextView txtMiddle = (TextView) view.findViewById(R.id.middle_text);
        // An empty or null title keeps whatever text the layout declares.
        if(!StringUtils.isEmpty(title)) {
            txtMiddle.setText(title);
        }

        View backBtnLayout = view.findViewById(R.id.back_btn_layout);
        View backBtn = view.findViewById(R.id.back_btn);
        // With the back button shown and a null listener, tapping it finishes the activity through
        // mFinishActivityListener; when hidden it is INVISIBLE, so it still takes space and the
        // title stays centred.
        if(isShowBackBtn) {
            if(backButtonClickListener != null) {
                backBtnLayout.setOnClickListener(backButtonClickListener);
                backBtn.setOnClickListener(backButtonClickListener);
            } else {
                backBtnLayout.setOnClickListener(mFinishActivityListener);
                backBtn.setOnClickListener(mFinishActivityListener);
            }
        } else {
            backBtnLayout.setVisibility(View.INVISIBLE);
        }

        Button rightBtn = (Button) view.findViewById(R.id.right_btn);
        // The right button appears only when it has text; with text but a null listener it is
        // shown yet has no click listener set here.
        if(!StringUtils.isEmpty(rightBtnText)) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(rightBtnText);
            if(rightBtnClickListener != null) {
                rightBtn.setOnClickListener(rightBtnClickListener);
            }
        } else {
            rightBtn.setVisibility(View.GONE);
        }

        titleView.removeAllViews();
        titleView.addView(view);
    }

    protected void addBlueTitleView(boolean isShowBackBtn, final View.OnClickListener backButtonClickListener, String title, String rightBtnText, final View.OnClickListener rightBtnClickListener) {
        View view = getLayoutInflater().inflate(R.layout.title_text_blue, null);
        // The blue bar runs without the divider, and the title is set even when null or empty,
        // unlike addTitleView.
        titleHorizontalDivider.setVisibility(View.GONE);

        TextView txtMiddle = (TextView) view.findViewById(R.id.middle_text);
        txtMiddle.setText(title);

        View backBtnLayout = view.findViewById(R.id.back_btn_layout);
        View backBtn = view.findViewById(R.id.back_btn);
        if(isShowBackBtn) {
            if(backButtonClickListener != null) {
                backBtnLayout.setOnClickListener(backButtonClickListener);
                backBtn.setOnClickListener(backButtonClickListener);
            } else {
                backBtnLayout.setOnClickListener(mFinishActivityListener);
                backBtn.setOnClickListener(mFinishActivityListener);
            }
        } else {
            backBtnLayout.setVisibility(View.INVISIBLE);
        }

        Button rightBtn = (Button) view.findViewById(R.id.right_btn);
        if(!StringUtils.isEmpty(rightBtnText)) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(rightBtnText);
            if(rightBtnClickListener != null) {
                rightBtn.setOnClickListener(rightBtnClickListener);
            }
        } else {
            rightBtn.setVisibility(View.GONE);
        }

        titleView.removeAllViews();
        titleView.addView(view);
    }

    protected void addTitleViewWithImageBtn(boolean isShowBackBtn, final View.OnClickListener backButtonClickListener, String title, int imageResId, final View.OnClickListener rightBtnClickListener) {
        View view = getLayoutInflater().inflate(R.layout.title_right_image_button, null);

        TextView txtMiddle = (TextView) view.findViewById(R.id.middle_text);
        txtMiddle.setText(title);

        View backBtnLayout = view.findViewById(R.id.back_btn_layout);
        View backBtn = view.findViewById(R.id.back_btn);
        if(isShowBackBtn) {
            if(backButtonClickListener != null) {
                backBtnLayout.setOnClickListener(backButtonClickListener);
                backBtn.setOnClickListener(backButtonClickListener);
            } else {
                backBtnLayout.setOnClickListener(mFinishActivityListener);
                backBtn.setOnClickListener(mFinishActivityListener);
            }
        } else {
            backBtnLayout.setVisibility(View.INVISIBLE);
        }

        ImageView rightBtn = (ImageView) view.findViewById(R.id.right_btn);
        rightBtn.setImageResource(imageResId);
        // The image button is always shown and takes the listener as given, null included.
        rightBtn.setOnClickListener(rightBtnClickListener);

        titleView.removeAllViews();
        titleView.addView(view);
    }

    protected void addTitleViewWithTextBtn(boolean isShowBackBtn, final View.OnClickListener backButtonClickListener, String title, String buttonText, final View.OnClickListener rightBtnClickListener) {
        View view = getLayoutInflater().inflate(R.layout.title_right_text_button, null);

        TextView txtMiddle = (TextView) view.findViewById(R.id.middle_text);
        txtMiddle.setText(title);

        View backBtnLayout = view.findViewById(R.id.back_btn_layout);
        View backBtn = view.findViewById(R.id.back_btn);
        if(isShowBackBtn) {
            if(backButtonClickListener != null) {
                backBtnLayout.setOnClickListener(backButtonClickListener);
                backBtn.setOnClickListener(backButtonClickListener);
            } else {
                backBtnLayout.setOnClickListener(mFinishActivityListener);
                backBtn.setOnClickListener(mFinishActivityListener);
            }
        } else {
            backBtnLayout.setVisibility(View.INVISIBLE);
        }

        TextView rightBtn = (TextView) view.findViewById(R.id.right_btn);
        rightBtn.setText(buttonText);
        rightBtn.setOnClickListener(rightBtnClickListener);

        titleView.removeAllViews();
        titleView.addView(view);
    }

    /**
     * The back control is always active here, and the divider is hidden after the new title is
     * added.
     */
    protected void addUserInfoTitleView(final View.OnClickListener backButtonClickListener, String title, String buttonText, final View.OnClickListener rightBtnClickListener) {
        View view = getLayoutInflater().inflate(R.layout.title_user_info, null);

        TextView txtMiddle = (TextView) view.findViewById(R.id.middle_text);
        txtMiddle.setText(title);

        View backBtnLayout = view.findViewById(R.id.back_btn_layout);
        if(backButtonClickListener != null) {
            backBtnLayout.setOnClickListener(backButtonClickListener);
        } else {
            backBtnLayout.setOnClickListener(mFinishActivityListener);
        }

        TextView rightBtn = (TextView) view.findViewById(R.id.right_btn);
        // An empty label hides the right button entirely, with GONE, so it takes no space.
        if(StringUtils.isEmpty(buttonText)) {
            rightBtn.setVisibility(View.GONE);
        } else {
            rightBtn.setText(buttonText);
            rightBtn.setOnClickListener(rightBtnClickListener);
        }

        titleView.removeAllViews();
        titleView.addView(view);
        titleHorizontalDivider.setVisibility(View.GONE);
    }

    protected void hideTitleBar() {
        titleView.setVisibility(View.GONE);
        titleHorizontalDivider.setVisibility(View.GONE);
    }

    /**
     * Also shows the divider again, even if a blue or user-info title had hidden it.
     */
    protected void showTitleBar() {
        titleView.setVisibility(View.VISIBLE);
        titleHorizontalDivider.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
        frameView.setCanDispatch(true);
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        frameView.setCanDispatch(false);
    }

    protected void hideContentView() {
        contentView.setVisibility(View.GONE);
    }

    protected void showContentView() {
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Reading contacts stands in for a permission check: a thrown exception or a null cursor
     * counts as no permission, and an empty but non-null cursor counts as granted. The method
     * returns false at once and does not wait for the dialog.
     */
    protected boolean checkContactPermission() {
        boolean isPermissionOK = true;
        Cursor cursor = null;

        try {
            cursor = getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{
                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                    ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null,
                            null);

        } catch (Exception e) {
        }

        if (cursor == null) {
            isPermissionOK = false;
            DialogUtils.showContactPermissionDialog(this, new DialogUtils.OnDialogButtonClickListener() {

                @Override
                public void onSubmitClick() {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // Request code 0 matches nothing in onActivityResult here, so returning from
                    // settings triggers no hook.
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onCancelClick() {
                }
            });
        } else {
            // The cursor is only needed for the check, so it is closed straight away.
            cursor.close();
        }
        return isPermissionOK;
    }

    protected void httpRequest(HttpRequest httpRequest) {
        // This overload always shows the loading overlay.
        httpRequest(httpRequest, true);
    }

    /**
     * 网络请求
     * @param httpRequest
     * @param isShowLoading 是否显示loading
     */
    protected void httpRequest(HttpRequest httpRequest, boolean isShowLoading) {
        if(isShowLoading) {
            showLoading();
        }

        ResponseHandlerInterface responseHandler = null;
        // The handler is chosen by responseType; only JSON and TEXT are mapped.
        if(httpRequest.responseType == HttpRequest.JSON) {
            responseHandler = new JSONHandlerInterface(httpRequest);
        } else if(httpRequest.responseType == HttpRequest.TEXT) {
            responseHandler = new TEXTHandlerInterface(httpRequest);
        }

        if(httpRequest.requestMethod == HttpRequest.GET) {
            // Passing this as context tags the request, so cancelRequests in onDestroy can find
            // it.
            httpClient.get(this, httpRequest.requestUrl, httpRequest.requestParams, responseHandler);
        } else if (httpRequest.requestMethod == HttpRequest.POST) {
            httpClient.post(this, httpRequest.requestUrl, httpRequest.requestParams, responseHandler);
        }
    }

    // Request parameters and response bodies may carry passwords and tokens, so only the tag and URL are logged
    private void showLog(String tag, HttpRequest httpRequest, String response) {
        Log.i("runkk", tag);
        Log.i("runkk", httpRequest.requestUrl);
        Log.i("runkk", "--------------------");
    }

    /**
     * Called on success with the parsed object; the JSON object path also calls the three-argument
     * form with the envelope code.
     */
    protected void onRequestSuccess(String requestUrl, Object response) {

    }

    protected void onRequestSuccess(String requestUrl, String code, Object response) {

    }

    /**
     * Default error handling is a toast of the server reason, which may be null when the reply had
     * none.
     */
    protected void onRequestError(String requestUrl, String code, String error) {
        UIUtils.showToast(error);
    }

    /**
     * Handles JSON replies: object replies carry a result/reason/code envelope that decides
     * between the success hooks, the login redirect and onRequestError.
     */
    private class JSONHandlerInterface extends JsonHttpResponseHandler {

        private HttpRequest httpRequest;

        public JSONHandlerInterface(HttpRequest httpRequest) {
            this.httpRequest = httpRequest;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            showLog("onSuccess", httpRequest, response.toString());

            boolean result = false;
            String reason = null;
            String code = null;
            try {
                // Each envelope field is read in order; a missing result leaves the rest null and
                // result false, so the response goes to onRequestError. A missing reason stays null.
                result = response.getBoolean("result");
                reason = response.optString("reason", null);
                code = response.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (result) {
                if(httpRequest.responseClass != null) {
                    // The whole reply, envelope included, is parsed by fastjson into responseClass
                    // and handed to both success hooks.
                    Object responseObj = JSON.parseObject(response.toString(), httpRequest.responseClass);
                    BaseActivity.this.onRequestSuccess(httpRequest.requestUrl, responseObj);
                    BaseActivity.this.onRequestSuccess(httpRequest.requestUrl, code, responseObj);
                } else {
                    // With no responseClass the hooks receive Boolean true instead of a parsed
                    // object.
                    BaseActivity.this.onRequestSuccess(httpRequest.requestUrl, true);
                    BaseActivity.this.onRequestSuccess(httpRequest.requestUrl, code, true);
                }
            } else {
                // For either of these two codes a timeout toast is shown and LoginActivity is
                // opened for a result; onRequestError is skipped, and onLoginSuccess runs if login
                // returns RESULT_OK.
                if ("101001".equals(code) || "101002".equals(code)) {
                    UIUtils.showToast(R.string.token_time_out);

                    Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                    BaseActivity.this.startActivityForResult(intent, REQUEST_CODE_LOGIN);
                } else {
                    BaseActivity.this.onRequestError(httpRequest.requestUrl, code, reason);
                }
            }
            // hideLoading runs here and again in onFinish; repeating it only resets the same
            // visibility and touch flag.
            hideLoading();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONArray response) {
            showLog("onSuccess", httpRequest, response.toString());

            // A top-level array is parsed into a list of responseClass items, and only the
            // two-argument hook is called, with no envelope check.
            BaseActivity.this.onRequestSuccess(httpRequest.requestUrl, JSON.parseArray(response.toString(), httpRequest.responseClass));
            hideLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            // Transport or HTTP failures are only logged, and the loading overlay is cleared;
            // neither onRequestSuccess nor onRequestError is called.
            showLog("onFailure", httpRequest, new StringBuilder(statusCode + "").append(" ").append(responseString).toString());
            hideLoading();
        }

        @Override
        public void onFinish() {
            hideLoading();
        }
    }

    /**
     * Default back action for every title builder when the caller passes no back listener.
     */
    private View.OnClickListener mFinishActivityListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Handles plain-text replies: the raw body goes to the two-argument success hook without any
     * envelope check.
     */
    private class TEXTHandlerInterface extends TextHttpResponseHandler {

        private HttpRequest httpRequest;

        public TEXTHandlerInterface(HttpRequest httpRequest) {
            this.httpRequest = httpRequest;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String response) {
            showLog("onSuccess", httpRequest, response);

            BaseActivity.this.onRequestSuccess(httpRequest.requestUrl, response);
            hideLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            // As with JSON, a failure only logs and clears the loading overlay.
            showLog("onFailure", httpRequest, responseString);
            hideLoading();
        }

        @Override
        public void onFinish() {
            hideLoading();
        }
    }
}
