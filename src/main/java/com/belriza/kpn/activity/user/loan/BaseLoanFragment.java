/*
 * Shared base for the loan list fragments. It supplies the empty-state view and handles its borrow
 * button, while subclasses implement the refresh and load-more callbacks it declares. Subclasses
 * that override onClick must call super.onClick, or the borrow button stops working.
 */
package com.belriza.kpn.activity.user.loan;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseFragment;
import com.belriza.kpn.activity.loan.NewLoanApplyActivity;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.pulltorefresh.PullToRefreshBase;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView;

public abstract class BaseLoanFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, RefreshLoadmoreListView.OnLoadMoreListener<ListView> {
	
	protected void addCurrentLoanEmptyView() {
		addEmptyLoanView(true);
	}
	
	protected void addHistoryLoanEmptyView() {
		addEmptyLoanView(false);
	}
	
	/**
	 * Inflates the empty layout into the fragment's content. For history the button is INVISIBLE
	 * rather than GONE, so it keeps its space. The listener is attached in both cases.
	 */
	private void addEmptyLoanView(boolean isCurrentLoan) {
		View view = addContentView(R.layout.my_loan_empty);
		TextView txtLabel = (TextView)view.findViewById(R.id.label);
		Button btnGotoBorrow = (Button)view.findViewById(R.id.goto_borrow);
		if (isCurrentLoan) {
			txtLabel.setText(R.string.my_borrow_empty_label);
			btnGotoBorrow.setVisibility(View.VISIBLE);
		} else {
			txtLabel.setText(R.string.history_borrow_empty_label);
			btnGotoBorrow.setVisibility(View.INVISIBLE);
		}
		btnGotoBorrow.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goto_borrow:
			if (getKaopuniaoApp().user.isBlack) {
				UIUtils.showToast(R.string.cannot_loan_toast);
			} else {
				startActivity(new Intent(getActivity(), NewLoanApplyActivity.class));
				// The host activity finishes after launching the application screen, so backing
				// out of it does not return to this list.
				getActivity().finish();
			}
			break;
		}
	}

}
