/*
 * Shows the user's current loan by fetching its data from the server and then building one of
 * several content layouts, chosen by the loan's state string. It also handles the actions those
 * layouts offer: paying a single instalment, paying off early, accepting the funds, editing,
 * relaunching and cancelling. Requests are sent through the base class's httpRequest, and
 * successful replies are dispatched by request URL in onRequestSuccess. Most action replies
 * trigger a fresh loan-info request, so the screen is always rebuilt from server data. Flags set
 * before that reload decide whether a balance request, a success dialog or a withdraw prompt
 * follows it, and the cached balance on the app-wide user object drives the affordability checks.
 */
package com.belriza.kpn.activity.user.loan;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.invest.InvestDetailActivity;
import com.belriza.kpn.activity.loan.NewLoanApplyActivity;
import com.belriza.kpn.activity.user.NewWithdrawActivity;
import com.belriza.kpn.activity.user.RechargeActivity;
import com.belriza.kpn.adapter.CurrentLoanAdapter;
import com.belriza.kpn.adapter.CurrentLoanAdapter.OnLoanItemMarkClickListener;
import com.belriza.kpn.adapter.CurrentLoanAdapter.OnPayoffButtonClickListener;
import com.belriza.kpn.entity.Payment;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.Balance;
import com.belriza.kpn.http.data.BalanceData;
import com.belriza.kpn.http.data.LoanInfoData;
import com.belriza.kpn.http.data.LoanInfoData.LoanInfo;
import com.belriza.kpn.utils.CommonUtils;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.utils.DialogUtils.OnDialogButtonClickListener;
import com.belriza.kpn.utils.ShareUtils;
import com.belriza.kpn.utils.TextViewUtils;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.pulltorefresh.PullToRefreshBase;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the adapter's callback for both row payoff clicks and row mark clicks, which is why it
 * is passed twice when the adapter is built.
 */
public class CurrentLoanFragment extends BaseLoanFragment implements
		OnPayoffButtonClickListener, OnLoanItemMarkClickListener {

	/**
	 * Created fresh on every loan-info reply whose state is "还款中", over that reply's payment list.
	 */
	private CurrentLoanAdapter adapter;

	/**
	 * These fields are assigned only by addListView, so they stay null until a repayment-state
	 * layout has been built; the balance handler checks txtAccountTotal for null for this reason.
	 */
	private TextView txtStatus;
	private Button btnBeforePayoff;
	private TextView txtAccountTotal;
	private TextView txtBeforePayoffTotal;
	private ListView listView;

	/**
	 * Replaced on every loan-info reply. The click listeners built by the layout methods read this
	 * field when clicked, so they always see the latest reply and not the one that built them.
	 */
	private LoanInfo loanInfo;
	/**
	 * Asks for one balance request at the end of the next loan-info reply handling. It is set by
	 * the pay-each and lend replies before they reload, and cleared once that request is sent.
	 */
	private boolean needRefreshBalance = false;
	/**
	 * Set just before opening the recharge screen, so the balance is fetched once when this
	 * fragment resumes afterwards.
	 */
	private boolean refreshBalanceOnResume = false;
	/**
	 * Set when a lend has just turned the loan into the repayment state. The next balance reply
	 * then shows the withdraw prompt and clears this flag.
	 */
	private boolean isShowCashDialog = false;
	
	/**
	 * Survives the reload the lend reply starts. It is cleared only once a loan-info reply shows
	 * state "还款中".
	 */
	private boolean isLoanLendRequestSuccess = false;
	/**
	 * Stays set across reloads until a loan-info reply in state "还款中" has no payment left in
	 * process status "2". At that point the success dialog is shown.
	 */
	private boolean isPayEachRequestSuccess = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No layout is chosen here: the content is added later, when the loan-info reply arrives
		// in onRequestSuccess.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		requestLoanInfo();
		return view;
	}

	@Override
	protected void onLoginSuccess(int requestCode) {
		// Reloads after a login so that the content reflects the account that has just signed in.
		requestLoanInfo();
	}

	@Override
	public void onResume() {
		// Clearing the flag right after sending means only the first resume after a recharge visit
		// refetches the balance.
		if (refreshBalanceOnResume) {
			httpRequest(HttpRequestFactory.createBalanceRequest());
			refreshBalanceOnResume = false;
		}

		super.onResume();
	}

	/**
	 * Builds the repayment-state layout. The caller must set adapter on listView only after this
	 * returns, because listView is assigned here. loanInfo.paymentInfo must be non-null, since the
	 * early-payoff total is read from it.
	 */
	private void addListView(String loanProcessStatus, Payment currPayment) {
		View view = addContentView(R.layout.fragment_current_loan);

		View listLayout = view.findViewById(R.id.list_layout);
		txtStatus = (TextView) view.findViewById(R.id.status);
		btnBeforePayoff = (Button) view.findViewById(R.id.before_pay_off);
		txtAccountTotal = (TextView) view.findViewById(R.id.account_total);
		txtBeforePayoffTotal = (TextView) view
				.findViewById(R.id.before_pay_off_total);
		listView = (ListView) view.findViewById(R.id.listview);

		View beforePayingLayout = view.findViewById(R.id.before_paying_layout);
		TextView txtBeforeTitle = (TextView) view
				.findViewById(R.id.before_paying_title);
		TextView txtBeforeMoney = (TextView) view
				.findViewById(R.id.before_paying_money);
		TextView txtBeforeDateNumber = (TextView) view
				.findViewById(R.id.before_paying_date_number);
		View doBeforeRefresh = view.findViewById(R.id.before_paying_refresh);
		doBeforeRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLoanInfo();
			}
		});
		
		View currPayingLayout = view.findViewById(R.id.current_paying_layout);
		TextView txtCurrTitle = (TextView) view
				.findViewById(R.id.current_paying_title);
		TextView txtCurrAllMoney = (TextView) view
				.findViewById(R.id.current_paying_all_money);
		TextView txtCurrCurrMoney = (TextView) view
				.findViewById(R.id.current_paying_curr_money);
		TextView txtCurrDateNumber = (TextView) view
				.findViewById(R.id.current_paying_date_number);
		View doRefresh = view.findViewById(R.id.current_paying_refresh);
		doRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLoanInfo();
			}
		});
		// Sets a default status first, so the text is filled even when neither branch below
		// applies. In that case the list layout keeps whatever visibility the layout file gives
		// it.
		setStatusTextView(txtStatus, "\u8fd8\u6b3e\u4e2d");
		// Passes start index 10 and the string's full length as the end of the enlarged range. For
		// a 16-character formatted string, characters 10 to 15 are shown at 1.3 times size.
		String beforePay = getString(R.string.before_pay_off_total_format,
				CommonUtils.get2DecimalValue(loanInfo.paymentInfo.onceAmountValue));
		TextViewUtils.setRelativeSize(txtBeforePayoffTotal, beforePay, 1.3F,
				10, beforePay.length());
		// Uses the available balance cached on the app-wide user by the last balance reply. It is
		// not refetched here, so it can be stale until the next balance request.
		String available = getString(R.string.account_total_format,
				CommonUtils.get2DecimalValue(KaopuniaoApp.getInstance().user.availableBalance));
		
		TextViewUtils.setRelativeSize(txtAccountTotal, available, 1.3F, 8,
				available.length());

		// 处理提前结清中的状态
		if ("3".equals(loanProcessStatus)) {
			setStatusTextView(txtStatus, "\u63d0\u524d\u7ed3\u6e05\u4e2d");
			listLayout.setVisibility(View.GONE);
			beforePayingLayout.setVisibility(View.VISIBLE);
			currPayingLayout.setVisibility(View.GONE);
			txtBeforeTitle.setText(getString(R.string.borrow_title_format,
					loanInfo.title));
			setMoneyTextView(txtBeforeMoney, loanInfo.tenderAmountValue);
			txtBeforeDateNumber.setText(getString(
					R.string.borrow_date_number_format, loanInfo.dateLimit));
		}
		
		// 处理还款中的状态
		if (currPayment != null) {
			setStatusTextView(txtStatus, "\u8fd8\u6b3e\u4e2d");
			listLayout.setVisibility(View.GONE);
			beforePayingLayout.setVisibility(View.GONE);
			currPayingLayout.setVisibility(View.VISIBLE);
			txtCurrTitle.setText(getString(R.string.borrow_title_format, loanInfo.title));
			setMoneyTextView(txtCurrAllMoney, loanInfo.tenderAmountValue);
			// Both spans run from index 10 to the end. The formatted text must therefore be at
			// least 10 characters long, or SpannableString.setSpan throws.
			SpannableString moneySpan = new SpannableString(getString(R.string.curr_payment_money_format, 
				currPayment.payAmountValue));
			moneySpan.setSpan(new RelativeSizeSpan(1.2F), 10, moneySpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			moneySpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 10, moneySpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtCurrCurrMoney.setText(moneySpan);
			txtCurrDateNumber.setText(getString(R.string.curr_payment_date_number_format, currPayment.ordTime));
		}

		btnBeforePayoff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				beforePayClick();
			}
		});

		view.findViewById(R.id.status_layout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								InvestDetailActivity.class);
						intent.putExtra("contractNumber",
								loanInfo.contractNumber);
						startActivity(intent);
					}
				});

		view.findViewById(R.id.charge).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the balance for refetching in onResume once the user comes back from the
				// recharge screen.
				refreshBalanceOnResume = true;
				startActivity(new Intent(getActivity(), RechargeActivity.class));
			}
		});
	}

	/**
	 * Shown when the loan state is "已结清". It offers a store-listing link and a button that closes
	 * the host activity.
	 */
	private void addAllPayOffView() {
		View view = addContentView(R.layout.my_loan_all_pay_off);
		view.findViewById(R.id.comment).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Builds a market URI from this app's own package name. The new-task flag
						// starts the store view in its own task.
						Uri uri = Uri
								.parse("market://details?id="
										+ getActivity().getPackageName());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
		view.findViewById(R.id.refuse).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
	}

	/**
	 * Fills the bidding-state layout from loanInfo and wires a share button with fixed text. This
	 * layout has no request-sending controls.
	 */
	private void addBiddingView() {
		View view = addContentView(R.layout.my_loan_bidding);

		TextView txtStatus = (TextView) view.findViewById(R.id.status);
		TextView txtTitle = (TextView) view.findViewById(R.id.title);
		TextView txtMoney = (TextView) view.findViewById(R.id.money);
		TextView txtProgress = (TextView) view.findViewById(R.id.progress);
		TextView txtStartTime = (TextView) view.findViewById(R.id.start_time);
		TextView txtEndTime = (TextView) view.findViewById(R.id.end_time);

		setStatusTextView(txtStatus, "\u7ade\u6807\u4e2d");
		txtTitle.setText(getString(R.string.borrow_title_format, loanInfo.title));
		setMoneyTextView(txtMoney, loanInfo.tenderAmountValue);
		txtProgress.setText(getString(R.string.bidding_progress_format,
				loanInfo.progress));
		txtStartTime.setText(getString(R.string.bidding_start_time_format,
				loanInfo.startDay));
		txtEndTime.setText(getString(R.string.bidding_end_time_format,
				loanInfo.tenderEndDate));

		view.findViewById(R.id.share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtils.showShare(getActivity(), 
						"你有校友在示例平台借款，年化收益高达9%-13%", 
						"借款的是校友额，你确定不去帮忙？");
			}
		});
	}

	/**
	 * These two wrappers pass the exact strings that addVerifyView compares against; any other
	 * string would leave both verify panels at their layout defaults.
	 */
	private void addVerifyingView() {
		addVerifyView("审核中");
	}

	private void addVerifyNotPassView() {
		addVerifyView("审核未通过");
	}

	/**
	 * Fields common to every verify state are filled first. The branches then differ in which
	 * timestamp is shown (applyTime or checkTime) and which panel is visible.
	 */
	private void addVerifyView(String status) {
		View view = addContentView(R.layout.my_loan_verify);

		TextView txtStatus = (TextView) view.findViewById(R.id.status);
		TextView txtTitle = (TextView) view.findViewById(R.id.title);
		TextView txtMoney = (TextView) view.findViewById(R.id.money);
		TextView txtDuration = (TextView) view.findViewById(R.id.duration);
		TextView txtMonthRate = (TextView) view.findViewById(R.id.month_rate);
		TextView txtMethod = (TextView) view.findViewById(R.id.method);
		TextView txtSubmitTime = (TextView) view.findViewById(R.id.submit_time);

		View viewVerifying = view.findViewById(R.id.verify_ing_layout);
		View viewVerifyNotPass = view
				.findViewById(R.id.verify_not_pass_layout);
		TextView viewVerifyNotPassText = (TextView) view
				.findViewById(R.id.verify_not_pass_label);
		Button btnStartNewBorrow = (Button) view
				.findViewById(R.id.start_new_borrow);

		// 所有借款(含审核中、审核未通过)
		txtTitle.setText(getString(R.string.borrow_title_format, loanInfo.title));
		setMoneyTextView(txtMoney, loanInfo.tenderAmountValue);
		txtDuration.setText(getString(R.string.pay_off_duration_format,
				loanInfo.dateLimit));
		txtMonthRate.setText(getString(R.string.month_rate_format,
				loanInfo.monthlyRate));
		txtMethod.setText(getString(R.string.pay_off_method_format,
				loanInfo.paymentMethod));

		if (status.equals("审核中")) {
			setStatusTextView(txtStatus, "审核中");
			txtSubmitTime.setText(getString(R.string.submit_time_format,
					loanInfo.applyTime));
			viewVerifyNotPass.setVisibility(View.GONE);
			viewVerifying.setVisibility(View.VISIBLE);
		} else if (status.equals("审核未通过")) {
			setStatusTextView(txtStatus, "审核未通过");
			txtSubmitTime.setText(getString(R.string.verify_time_format,
					loanInfo.checkTime));
			viewVerifying.setVisibility(View.GONE);
			viewVerifyNotPass.setVisibility(View.VISIBLE);
			viewVerifyNotPassText.setText(getString(
					R.string.verify_not_pass_label_format,
					loanInfo.checkFailureInfo));

			// Sends a relaunch request. Its reply sets the loan state to "尚无借款" and opens the
			// apply screen as a new loan.
			btnStartNewBorrow.setOnClickListener(startNewLoanClickListener);
			view.findViewById(R.id.calcel_borrow).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 取消借款
							httpRequest(HttpRequestFactory.createLoanCalcel());
						}
					});
		}
	}

	/**
	 * Builds the layout for state "已流标" and reuses the same relaunch and cancel actions as the
	 * not-passed verify state.
	 */
	private void addFailView() {
		View view = addContentView(R.layout.my_loan_fail);

		TextView txtStatus = (TextView) view.findViewById(R.id.status);
		TextView txtTitle = (TextView) view.findViewById(R.id.title);
		TextView txtMoney = (TextView) view.findViewById(R.id.money);
		TextView txtFailTime = (TextView) view.findViewById(R.id.fail_time);
		TextView txtFailProgress = (TextView) view.findViewById(R.id.progress);
		TextView txtLabel = (TextView) view.findViewById(R.id.label);
		Button btnStartNewBorrow = (Button) view
				.findViewById(R.id.start_new_borrow);

		setStatusTextView(txtStatus, "\u5df2\u6d41\u6807");
		txtTitle.setText(getString(R.string.borrow_title_format, loanInfo.title));
		setMoneyTextView(txtMoney, loanInfo.tenderAmountValue);
		txtFailTime.setText(getString(R.string.fail_time_format,
				loanInfo.tenderEndDate));
		txtFailProgress.setText(getString(R.string.bidding_progress_format,
				loanInfo.progress));
		txtFailProgress.setVisibility(View.GONE);

		txtLabel.setText(getString(R.string.fail_label_format, loanInfo.checkFailureInfo));

		btnStartNewBorrow.setOnClickListener(startNewLoanClickListener);
		// Cancel goes through the same reply path as in the verify view: the loan state is reset
		// and the loan info is reloaded.
		view.findViewById(R.id.calcel_borrow).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 取消借款
						httpRequest(HttpRequestFactory.createLoanCalcel());
					}
				});
	}

	/**
	 * Builds the layout for state "已满标". loanProcessStatus "1" shows a refresh button in place of
	 * the acceptance form. Any other value, including null, shows the form.
	 */
	private void addSuccessView(String loanProcessStatus) {
		View view = addContentView(R.layout.my_loan_success);

		TextView txtStatus = (TextView) view.findViewById(R.id.status);
		TextView txtTitle = (TextView) view.findViewById(R.id.title);
		TextView txtMoney = (TextView) view.findViewById(R.id.money);
		TextView txtSuccessTime = (TextView) view
				.findViewById(R.id.success_time);
		TextView txtAccount = (TextView) view.findViewById(R.id.account);
		View submitLayout = view.findViewById(R.id.submit_layout);
		CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.procotol_checkbox);
		TextView txtProcotol = (TextView) view.findViewById(R.id.procotol);
		Button btnSubmit = (Button) view.findViewById(R.id.submit);
		Button btnRefresh = (Button) view.findViewById(R.id.refresh);
		TextView txtLastlendtime = (TextView) view.findViewById(R.id.lastlendtime);	
		setStatusTextView(txtStatus, "\u5df2\u6ee1\u6807");
		txtTitle.setText(getString(R.string.borrow_title_format, loanInfo.title));
		setMoneyTextView(txtMoney, loanInfo.tenderAmountValue);
		txtSuccessTime.setText(getString(R.string.success_time_format,
				loanInfo.collectTime));
		// Net amount is tender minus risk fee minus management fee, e.g. 10000 - 300 - 200 = 9500.
		// The tender amount loses its currency symbol as in setMoneyTextView; the fees must be plain
		// number strings or Double.valueOf throws.
		double account = Double.valueOf(loanInfo.tenderAmountValue.replace(getString(R.string.rmb), "")) - Double.valueOf(loanInfo.riskFeeValue) - Double.valueOf(loanInfo.manaFeeValue);
		// Two-decimal formatting of the computed net amount: for the 9500 example the value passes
		// through get2DecimalValue before being placed in the account format.
		txtAccount.setText(getString(R.string.account_format,
				CommonUtils.get2DecimalValue(account)));
		
		txtLastlendtime.setText(getString(R.string.my_borrow_success_lastlendtime_format, loanInfo.lastLendTime));

		// The literal comes first, so a null loanProcessStatus falls into the else branch instead
		// of throwing.
		if ("1".equals(loanProcessStatus)) {
			setStatusTextView(txtStatus, "放款中");
			submitLayout.setVisibility(View.GONE);
			btnRefresh.setVisibility(View.VISIBLE);
			btnRefresh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					requestLoanInfo();
				}
			});
		} else {
			submitLayout.setVisibility(View.VISIBLE);
			btnRefresh.setVisibility(View.GONE);
		}

		view.findViewById(R.id.status_layout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								InvestDetailActivity.class);
						intent.putExtra("contractNumber",
								loanInfo.contractNumber);
						startActivity(intent);
					}
				});

		view.findViewById(R.id.mark).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 征信标示说明
				DialogUtils.showLoanSuccessDialog(getActivity());
			}
		});

		txtProcotol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				// Opens the contract page for this loan, sending the session token and contract
				// number as query parameters.
				intent.putExtra("started_from", VALUE_STARTED_FROM_LOAN_PROTOCOL);
				intent.putExtra("web_url",
						HttpUrl.INVEST_CONTRACT + "?token="
								+ KaopuniaoApp.getInstance().userToken
								+ "&contractNumber="
								+ loanInfo.contractNumber);
				startActivity(intent);
			}
		});

		// Sends the lend request only after the protocol box is ticked. Its reply sets
		// isLoanLendRequestSuccess and reloads, which leads to the balance refresh and the
		// withdraw prompt once the state becomes "还款中".
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkBox.isChecked()) {
					UIUtils.showToast(R.string.must_agree_protocol_2);
				} else {
					httpRequest(HttpRequestFactory.createLoanLendRequest());
				}
			}
		});
	}

	/**
	 * Sends an edit request. Its reply sets the user's loan state to "未提交" and opens the apply
	 * screen for the existing loan, with isStartNewLoan false.
	 */
	private OnClickListener changeLoanClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 重新编辑
			httpRequest(HttpRequestFactory.createLoanEdit());
		}
	};
	/**
	 * Shared by the not-passed verify view and the failed view. Field initializers run at
	 * construction, so this listener exists before any layout is built.
	 */
	private OnClickListener startNewLoanClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 重新申请
			httpRequest(HttpRequestFactory.createLoanRelaunch());
		}
	};
	
	/**
	 * Finishes the host activity after starting the apply screen, so going back does not return to
	 * this loan page.
	 */
	private void startLoanApplyActivity(boolean isStartNewLoan) {
		// 跳转到开始借款/新建借款/重新申请
		Intent intent = new Intent(getActivity(),
				NewLoanApplyActivity.class);
		intent.putExtra("is_start_new_loan",
				isStartNewLoan);
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Enlarges everything from index 3 to the end at 1.5 times size. With a status of three
	 * characters and a three-character prefix, characters 3 to 5 are enlarged; the formatted text
	 * must be at least 3 characters long.
	 */
	private void setStatusTextView(TextView txtStatus, String status) {
		SpannableString statusSpan = new SpannableString(getString(
				R.string.status_format, status));
		statusSpan.setSpan(new RelativeSizeSpan(1.5F), 3, statusSpan.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtStatus.setText(statusSpan);
	}

	/**
	 * Removes the rmb string before formatting and then colours and enlarges the text from index 8
	 * to the end. The formatted string must be at least 8 characters long, or setSpan throws.
	 */
	private void setMoneyTextView(TextView txtMoney, String money) {
		String showMoney = money
				.replace(getString(R.string.rmb), "");
		SpannableString moneySpan = new SpannableString(getString(
				R.string.borrow_money_format, showMoney));
		moneySpan.setSpan(new RelativeSizeSpan(1.2F), 8, moneySpan.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		moneySpan.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.orange)), 8, moneySpan.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtMoney.setText(moneySpan);
	}

	/**
	 * Checks the cached balance against the one-time payoff amount before choosing between the
	 * recharge prompt and the payoff confirmation.
	 */
	@Deprecated
	private void beforePayClickOld() {
		if (KaopuniaoApp.getInstance().user.balance < Double
				.valueOf(loanInfo.paymentInfo.onceAmountValue)) {
			showBalanceNotEnoughDialog();
		} else {
			showBeforePayoffDialog();
		}
	}

	/**
	 * 提前结清
	 */
	private void beforePayClick() {
		showBeforePayoffDialog();
	}

	/**
	 * On submit it flags a balance refresh on resume and opens the recharge screen. Cancel does
	 * nothing.
	 */
	private void showBalanceNotEnoughDialog() {
		DialogUtils.showNoticeDialog(getActivity(), false,
				R.drawable.charge_dialog_icon,
				getString(R.string.dialog_balance_not_enough_content), null,
				R.string.dialog_balance_not_enough_cancel,
				R.string.dialog_balance_not_enough_ok,
				new OnDialogButtonClickListener() {
					@Override
					public void onCancelClick() {
					}

					@Override
					public void onSubmitClick() {
						refreshBalanceOnResume = true;
						startActivity(new Intent(getActivity(),
								RechargeActivity.class));
					}
				});
	}

	@Deprecated
	private void showBeforePayoffDialogOld() {
		DialogUtils.showNoticeDialog(getActivity(), false, -1,
				getString(R.string.dialog_before_pay_off_content), null,
				R.string.cancel, R.string.ok, new OnDialogButtonClickListener() {
					@Override
					public void onCancelClick() {
					}

					@Override
					public void onSubmitClick() {
						httpRequest(HttpRequestFactory.createPayAllRequest());
					}
				});
	}
	
	/**
	 * The comparison is made once, when the dialog opens, against the cached balance. For example,
	 * a balance of 500 against a payoff amount of 800 makes submit go to recharge; a balance of
	 * 900 sends the pay-all request, whose reply replaces the content with the empty-loan view.
	 */
	private void showBeforePayoffDialog() {
		boolean isBalanceNotEnough = KaopuniaoApp.getInstance().user.balance < Double.valueOf(loanInfo.paymentInfo.onceAmountValue);
		DialogUtils.showBeforePayDialog(getActivity(), 
				new StringBuilder(String.valueOf(loanInfo.paymentInfo.onceAmountValue)).toString(), 
				isBalanceNotEnough, new OnDialogButtonClickListener() {
			@Override
			public void onCancelClick() {
			}

			@Override
			public void onSubmitClick() {
				if (isBalanceNotEnough) {
					refreshBalanceOnResume = true;
					startActivity(new Intent(getActivity(), RechargeActivity.class));
				} else {
					httpRequest(HttpRequestFactory.createPayAllRequest());
				}
			}
		});
	}

	/**
	 * time is passed as the dialog's second text argument, next to the fixed content. Submit sends
	 * the pay-each request, whose reply sets isPayEachRequestSuccess and needRefreshBalance and
	 * then reloads the loan info.
	 */
	private void showPayoffDialog(String time) {
		DialogUtils.showNoticeDialog(getActivity(), false, -1,
				getString(R.string.dialog_pay_off_current_content), time,
				R.string.cancel, R.string.ok, new OnDialogButtonClickListener() {
					@Override
					public void onCancelClick() {
					}

					@Override
					public void onSubmitClick() {
						httpRequest(HttpRequestFactory.createPayEachRequest());
					}
				});
	}

	@Deprecated
	private void showCashDialog_Old() {
		DialogUtils.showNoticeDialog(getActivity(), false, -1,
				getString(R.string.dialog_cash_content), null,
				R.string.dialog_cash_cancel, R.string.dialog_cash_ok,
				new OnDialogButtonClickListener() {
					@Override
					public void onCancelClick() {
					}

					@Override
					public void onSubmitClick() {
						startActivity(new Intent(getActivity(),
								NewWithdrawActivity.class));
					}
				});
	}
	
	/**
	 * Shown from the balance reply after a lend has turned the loan into the repayment state.
	 * Submit opens the withdraw screen.
	 */
	private void showCashDialog() {
		DialogUtils.showConfirmLoanSuccessDialog(getActivity(), new OnDialogButtonClickListener() {
			@Override
			public void onCancelClick() {
			}

			@Override
			public void onSubmitClick() {
				startActivity(new Intent(getActivity(),
						NewWithdrawActivity.class));
			}
		});
	}
	
	private void showPayoffSuccessDialog() {
		// The dialog is dismissed after 2000 ms from a Timer task, which then ends the timer's
		// thread. If the dialog could not be shown, the null check skips the dismiss.
		final Dialog dialog = DialogUtils.showNoticeDialog(getActivity(), true, R.drawable.kaopu,
				getString(R.string.dialog_pay_off_current_success_content));
		final Timer timer = new Timer();
		// No period is given, so the task runs a single time after the delay, on the Timer's own
		// thread and not the UI thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
				timer.cancel();
			}
		}, 2000);
	}

	/**
	 * The single entry point for reloading. The reply rebuilds the content and runs the
	 * pending-flag checks in onRequestSuccess.
	 */
	private void requestLoanInfo() {
		httpRequest(HttpRequestFactory.createLoanInfoRequest());
	}

	/**
	 * Pull-to-refresh does nothing here. Reloads come from the refresh buttons, the view lifecycle
	 * and action replies.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * Called by the adapter for a row's payoff button. It compares the cached balance with that
	 * payment's amount: a balance of 300 against 350.00 shows the recharge prompt, while 400 opens
	 * the payoff confirmation with payableTime.
	 */
	@Override
	public void onPayoffButtonClick(Payment payment, String payableTime) {
		if (KaopuniaoApp.getInstance().user.balance < Double.valueOf(payment.payAmountValue)) {
			showBalanceNotEnoughDialog();
		} else {
			showPayoffDialog(payableTime);
		}
	}

	@Override
	public void onLoanItemMarkClick() {
		DialogUtils.showOverdueDialog(getActivity());
	}

	/**
	 * Dispatches on the request URL. Action replies mostly set flags and call requestLoanInfo, so
	 * the follow-up work happens in the LOAN_INFO branch on the next reply.
	 */
	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if (requestUrl
				.equals(HttpUrl.LOAN_INFO)) {
			loanInfo = ((LoanInfoData) response).loanInfo;
			Payment currPaymentProcess = null;
			// Picks the first payment whose process status is "2" and stops there. If none match,
			// currPaymentProcess stays null, which the pay-each check below reads as the
			// instalment having been settled.
			if (loanInfo.state.equals("还款中")) {
				for (Payment payment : loanInfo.paymentInfo.payments) {
					if ("2".equals(payment.repaymentProcessStatus)) {
						currPaymentProcess = payment;
						break;
					}
				}
				// The layout is added before the adapter is set, because addListView is what
				// assigns listView.
				addListView(loanInfo.loanProcessStatus, currPaymentProcess);
				adapter = new CurrentLoanAdapter(getActivity(),
						loanInfo.paymentInfo.payments, this, this);
				listView.setAdapter(adapter);
			} else if (loanInfo.state.equals("竞标中")) {
				addBiddingView();
			} else if (loanInfo.state.equals("已流标")) {
				addFailView();
			} else if (loanInfo.state.equals("已满标")) {
				addSuccessView(loanInfo.loanProcessStatus);
			} else if (loanInfo.state.equals("审核中")) {
				addVerifyingView();
			} else if (loanInfo.state.equals("审核未通过")) {
				addVerifyNotPassView();
			} else if (loanInfo.state.equals("已结清")) {
				addAllPayOffView();
			} else if (loanInfo.state
					.equals("尚无借款")) {
				addCurrentLoanEmptyView();
			} else if (loanInfo.state.equals("未提交")) {
				addCurrentLoanEmptyView();
			} else {
				addCurrentLoanEmptyView();
			}

			// After a lend reply, the withdraw prompt is deferred to the balance reply via
			// isShowCashDialog. If the state has not yet become "还款中", the lend flag stays set for
			// a later reload.
			if (isLoanLendRequestSuccess && loanInfo.state.equals("还款中")) {
				isShowCashDialog = true;
				needRefreshBalance = true;
				isLoanLendRequestSuccess = false;
			}
			
			// Example: pay-each succeeds, the reload still finds a payment in status "2", so the
			// flag stays set and nothing is shown. A later reload with no such payment shows the
			// success dialog and requests the balance.
			if (isPayEachRequestSuccess && loanInfo.state.equals("还款中") && currPaymentProcess == null) {
				showPayoffSuccessDialog();
				needRefreshBalance = true;
				isPayEachRequestSuccess = false;
			}

			// Sent after the state checks so that a single balance request serves both the lend
			// and pay-each paths. Clearing the flag afterwards keeps later reloads from
			// refetching.
			if (needRefreshBalance) {
				httpRequest(HttpRequestFactory.createBalanceRequest());
				needRefreshBalance = false;
			}
		} else if (requestUrl
				.equals(HttpUrl.PAY_EACH)) {
			// These flags must be set before the reload, because the reload reply is what reads
			// them.
			isPayEachRequestSuccess = true;
			needRefreshBalance = true;
			requestLoanInfo();
		} else if (requestUrl
				.equals(HttpUrl.PAY_ALL)) {
			// A pay-all reply shows the empty-loan view directly, without reloading the loan info
			// or refreshing the balance.
			addCurrentLoanEmptyView();
		} else if (requestUrl.equals(HttpUrl.LOAN_LEND)) {
			isLoanLendRequestSuccess = true;
			needRefreshBalance = true;
			requestLoanInfo();
		} else if (requestUrl.equals(HttpUrl.BALANCE)) {
			Balance balance = ((BalanceData) response).data;
			// Removes the rmb string and all commas before parsing. For example, "1,234.50"
			// becomes "1234.50" and parses to 1234.5. Any other non-numeric character would make
			// Double.valueOf throw NumberFormatException.
			String AcctBal = balance.AcctBal.replace(
					getString(R.string.rmb), "").replaceAll(",", "");
			String availableValue = balance.availableValue.replace(
					getString(R.string.rmb), "").replaceAll(",", "");
			// Writes both values to the app-wide user object, which the affordability checks in
			// this class read later.
			KaopuniaoApp.getInstance().user.balance = Double.valueOf(AcctBal);
			KaopuniaoApp.getInstance().user.availableBalance = Double.valueOf(availableValue);
			if (txtAccountTotal != null) {
				txtAccountTotal
					.setText(getString(R.string.account_total_format, availableValue));
			}

			// Shown here and not in the loan-info branch, so the withdraw prompt appears only
			// after the balance it relies on has been updated.
			if (isShowCashDialog) {
				showCashDialog();
				isShowCashDialog = false;
			}
		} else if (requestUrl.equals(HttpUrl.LOAN_EDIT)) {
			// The local loan state is updated before the apply screen starts and this activity
			// finishes.
			KaopuniaoApp.getInstance().user.loanState = "未提交";
			startLoanApplyActivity(false);
		} else if (requestUrl.equals(HttpUrl.LOAN_RELAUNCH)) {
			KaopuniaoApp.getInstance().user.loanState = "尚无借款";
			startLoanApplyActivity(true);
		} else if (requestUrl.equals(HttpUrl.LOAN_CANCEL)) {
			// The user's loan state is reset locally, then the loan info is reloaded to rebuild
			// the content from the server's view.
			KaopuniaoApp.getInstance().user.loanState = "尚无借款";
			requestLoanInfo();
		}
	}

}
