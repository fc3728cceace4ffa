/*
 * Hosts five fragment tabs (loan, invest, message, wallet, user), selected through a radio group.
 * The message, wallet and user tabs need a login. When logged out, they start LoginActivity with a
 * request code per tab, and the returned result then shows that tab or falls back to loan.
 * Activity results and resumes are passed on to tab fragments that implement the two nested
 * listener interfaces. Back must be pressed twice within three seconds to exit.
 */
package com.belriza.kpn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.message.MessageFragment;
import com.belriza.kpn.activity.user.MessageActivity;
import com.belriza.kpn.activity.user.UserCenterFragment;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.FragmentTabHost;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Each login request code stands for one tab, so onActivityResult knows which tab the login
     * was for.
     */
    private static final int REQUEST_CODE_LOGIN_FOR_MESSAGE = 11;
    private static final int REQUEST_CODE_LOGIN_FOR_WALLET_TAB = 12;
    private static final int REQUEST_CODE_LOGIN_FOR_USER_TAB = 13;

    /**
     * Static reference to the last created instance so other code can switch tabs; cleared when
     * that instance is destroyed.
     */
    public static MainActivity instance;
    private RadioGroup radioGroup;
    private RadioButton radioWallet;
    private RadioButton radioUser;
    private RadioButton radioLoan;
    private RadioButton radioMessage;
    private RadioButton radioInvest;
    private FragmentTabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_main);
        addTitleView(false, null, getString(R.string.main_tab_loan_text));
        init();
        // Set after init, so callers going through instance find the radio buttons already bound.
        instance = this;
        // Asks Umeng to check for updates on any network, not only Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);

    }

    @Override
    protected boolean isIgnoreNetworkAvailable() {
        return true;
    }

    @Override
    protected void onDestroy() {
        getKaopuniaoApp().clearPictureDir();
        // Cleared only if it still points here, so destroying an older instance keeps a newer
        // one's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every tab fragment receives every result, before this activity handles its own login
        // request codes. Tabs not shown yet have no fragment; null entries fail the instanceof check.
        for (Fragment fragment : getTabFragments()) {
            if (fragment instanceof onTabFragmentResultListener) {
                ((onTabFragmentResultListener) fragment).onTabFragmentResult(requestCode,
                        resultCode, data);
            }
        }
        switch (requestCode) {
            case REQUEST_CODE_LOGIN_FOR_MESSAGE:
                // There are three outcomes. OK with "register_success" goes to loan, OK without it
                // shows the requested tab, and any other result goes to loan. Checking radioLoan
                // fires onCheckedChanged, which switches to tab 0. The requested tab's button may
                // already be checked, and a check that changes nothing fires no event, so the tab
                // is also shown directly.
                if (resultCode == Activity.RESULT_OK) {
                    boolean isRegisterSuccess = false;
                    if (data != null) {
                        isRegisterSuccess = data.getBooleanExtra("register_success", false);
                    }

                    if (isRegisterSuccess) {
                        radioLoan.setChecked(true);
                    } else {
                        radioMessage.setChecked(true);
                        showMessageTab();
                    }

                } else {
                    radioLoan.setChecked(true);
                }
                break;
            case REQUEST_CODE_LOGIN_FOR_WALLET_TAB:
                // Same three outcomes as the message case, for the wallet tab.
                if (resultCode == Activity.RESULT_OK) {
                    boolean isRegisterSuccess = false;
                    if (data != null) {
                        isRegisterSuccess = data.getBooleanExtra("register_success", false);
                    }

                    if (isRegisterSuccess) {
                        radioLoan.setChecked(true);
                    } else {
                        radioWallet.setChecked(true);
                        showWalletTab();
                    }

                } else {
                    radioLoan.setChecked(true);
                }
                break;
            case REQUEST_CODE_LOGIN_FOR_USER_TAB:
                // Same three outcomes as the message case, for the user tab.
                if (resultCode == Activity.RESULT_OK) {
                    boolean isRegisterSuccess = false;
                    if (data != null) {
                        isRegisterSuccess = data.getBooleanExtra("register_success", false);
                    }

                    if (isRegisterSuccess) {
                        radioLoan.setChecked(true);
                    } else {
                        radioUser.setChecked(true);
                        showUserTab();
                    }

                } else {
                    radioLoan.setChecked(true);
                }
                break;
        }
    }

    /**
     * Lets other code select a tab through instance. The check runs onCheckedChanged, which
     * switches the tab and sets the title.
     */
    public void setHomeChecked() {
        radioLoan.setChecked(true);
    }

    public void setInvestChecked() {
        radioInvest.setChecked(true);
    }

    private void init() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioLoan = (RadioButton) findViewById(R.id.loan);
        radioInvest = (RadioButton) findViewById(R.id.invest);
        radioMessage = (RadioButton) findViewById(R.id.message);
        radioWallet = (RadioButton) findViewById(R.id.wallet);
        radioUser = (RadioButton) findViewById(R.id.user);
        // The array index is the tab index passed to setCurrentTab, so the loan to user order here
        // must match indexes 0 to 4 in onCheckedChanged and the show methods. The tags must match
        // the ones looked up in getTabFragments and resumeTabFragment.
        Class[] fragments = {
                LoanFragment.class, InvestFragment.class, MessageFragment.class,
                WalletFragment.class, UserCenterFragment.class
        };

        String[] fragmentTags = {
                "loan", "invest", "message", "wallet", "user"
        };
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        for (int i = 0; i < fragments.length; i++) {
            // The indicator text is just the index as a string, for example "2" for message. The
            // radio group is what the user sees for tab choice.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(fragmentTags[i]).setIndicator(new StringBuilder().append(i).toString());
            tabHost.addTab(tabSpec, fragments[i], null);
        }
        // Registered only after all tabs are added, since the handler calls setCurrentTab.
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Looked up at each dispatch: the tab host adds a tab's fragment only when that tab is first
     * shown, so tabs not shown yet give null.
     */
    private Fragment[] getTabFragments() {
        return new Fragment[] {
                getSupportFragmentManager().findFragmentByTag("loan"),
                getSupportFragmentManager().findFragmentByTag("invest"),
                getSupportFragmentManager().findFragmentByTag("message"),
                getSupportFragmentManager().findFragmentByTag("wallet"),
                getSupportFragmentManager().findFragmentByTag("user")
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume of this activity. Tabs not shown yet give null and are skipped by
        // the instanceof check.
        for (Fragment fragment : getTabFragments()) {
            if (fragment instanceof OnTabFragmentResumeListener) {
                ((OnTabFragmentResumeListener) fragment).onTabFragmentResume();
            }
        }

    }

    /**
     * True for DELAY_MILLIS after a first back press. A timer task resets it.
     */
    private boolean exit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back presses are paced as follows: one at 0 s arms the flag, and one at 2 s finishes. If
        // the second comes at 4 s, the timer has already reset the flag, so it counts as a first
        // press again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (exit) {
                finish();
            } else {
                exit = true;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        exit = false;
                    }
                }, DELAY_MILLIS);
                UIUtils.showToast(R.string.press_back_again_exit);
                result = false;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private static final int DELAY_MILLIS = 3000;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.loan:
                tabHost.setCurrentTab(0);
                addTitleView(false, null, getString(R.string.main_tab_loan_text));
                break;
            case R.id.invest:
                tabHost.setCurrentTab(1);
                addTitleView(false, null, getString(R.string.main_tab_invest_title));
                break;
            // When logged out, the tab is not switched here. The login result in onActivityResult
            // decides which tab is shown.
            case R.id.message:
                if (!getKaopuniaoApp().isLogin()) {
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            REQUEST_CODE_LOGIN_FOR_MESSAGE);
                } else {
                    showMessageTab();
                }
                break;
            case R.id.wallet:
                if (!getKaopuniaoApp().isLogin()) {
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            REQUEST_CODE_LOGIN_FOR_WALLET_TAB);
                } else {
                    showWalletTab();
                }

                break;
            case R.id.user:
                if (!getKaopuniaoApp().isLogin()) {
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            REQUEST_CODE_LOGIN_FOR_USER_TAB);
                } else {
                    showUserTab();
                }
                break;

            default:
                break;
        }
    }

    private void showMessageTab() {
        tabHost.setCurrentTab(2);
    }

    private void showWalletTab() {
        tabHost.setCurrentTab(3);
        // Must follow setCurrentTab, which is what adds the fragment on first show.
        resumeTabFragment("wallet");
        addTitleView(false, null, getString(R.string.main_tab_wallet_text));
    }

    private void showUserTab() {
        tabHost.setCurrentTab(4);
        resumeTabFragment("user");
        // The user tab's title has an action that opens MessageActivity.
        addUserCenterTitleView(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * A tab's view is made anew each time the tab is shown, so the shown tab fills it then too.
     */
    private void resumeTabFragment(String tag) {
        // Runs the transaction queued by setCurrentTab, so a fragment shown for the first time can
        // be found by its tag. The fragment under the tag must implement
        // OnTabFragmentResumeListener, or the cast throws.
        getSupportFragmentManager().executePendingTransactions();
        ((OnTabFragmentResumeListener) getSupportFragmentManager().findFragmentByTag(tag)).onTabFragmentResume();
    }

    /**
     * Implemented by tab fragments that refill their content when the activity resumes or the tab
     * is shown.
     */
    public interface OnTabFragmentResumeListener {
        void onTabFragmentResume();
    }

    /**
     * Implemented by tab fragments that want every result this activity receives. It is called
     * before the activity handles its own login codes.
     */
    public interface onTabFragmentResultListener {
        void onTabFragmentResult(int requestCode, int resultCode, Intent data);
    }
}
