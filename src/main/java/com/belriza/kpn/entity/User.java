/*
 * Holds one user's account, balance and loan summary deserialized from JSON, together with int
 * codes for the user's state and string constants for account and loan state. isOpenOtherPlaform
 * reads only userState and reports whether it is one of the three codes 2, 4 and 5; no other
 * member has behaviour.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * userState codes run from 0 to 5; within this class only isOpenOtherPlaform below interprets
	 * them.
	 */
	public static final int USERSTATE_DEFAULT = 0;

	public static final int USERSTATE_NOT_OPEN_ACCOUNT_ACTIVING = 1;

	public static final int USERSTATE_OPEN_ACCOUNT_NOT_ACTIVE = 2;

	public static final int USERSTATE_ACTIVE_NOT_OPEN_ACCOUNT = 3;

	public static final int USERSTATE_OPEN_ACCOUNT_ACTIVING = 4;

	public static final int USERSTATE_ACTIVE_OPEN_ACCOUNT = 5;

	/**
	 * accountState is a String, so this freeze marker is the text "-1", not a number, and must be
	 * compared with equals.
	 */
	public static final String ACCOUNT_STATE_FREEZE = "-1";

	/**
	 * The loan state constants are String values of the same type as loanState, so checks against
	 * them must use equals rather than ==.
	 */
	public static final String LOANSTATE_NO = "尚无借款";

	public static final String LOANSTATE_EDIT = "未提交";

	public static final String LOANSTATE_VERIFY = "审核中";

	public static final String LOANSTATE_VERIFY_NOT_PASS = "审核未通过";

	public static final String LOANSTATE_BID = "竞标中";

	public static final String LOANSTATE_FAIL = "已流标";

	public static final String LOANSTATE_SUCCESS = "已满标";

	public static final String LOANSTATE_REPAY = "还款中";

	public static final String LOANSTATE_PAID = "已结清";

	/**
	 * Stored in a field named id, though the JSON key is userId.
	 */
	@JSONField(name = "userId")
	public long id;

	@JSONField(name = "userState")
	public int userState;

	@JSONField(name = "friendIdBaichuan")
	public String friendIdBaichuan;

	@JSONField(name = "nickName")
	public String nickName;

	@JSONField(name = "realName")
	public String realName;

	@JSONField(name = "sex")
	public String sex;

	@JSONField(name = "mobile")
	public String mobile;

	@JSONField(name = "email")
	public String email;

	@JSONField(name = "emailVerify")
	public boolean emailVerify;

	@JSONField(name = "imageicon")
	public String imageicon;

	/**
	 * Balances are boxed Double, so they stay null when absent from the JSON and must be
	 * null-checked before unboxing.
	 */
	@JSONField(name = "balance")
	public Double balance;

	@JSONField(name = "availableBalance")
	public Double availableBalance;

	@JSONField(name = "freeze")
	public Double freeze;

	@JSONField(name = "token")
	public String token;

	@JSONField(name = "isBlack")
	public boolean isBlack;

	@JSONField(name = "overdueDays")
	public int overdueDays;

	/**
	 * Bound by the investAmount JSON key, not by the field name allInvestAmount.
	 */
	@JSONField(name = "investAmount")
	public String allInvestAmount;

	@JSONField(name = "nextPaymentAmount")
	public String nextPaymentAmount;

	@JSONField(name = "nextPaymentTime")
	public String nextPaymentTime;

	@JSONField(name = "nextPaymentDays")
	public int nextPaymentDays;

	@JSONField(name = "loanNum")
	public int loanNum;

	@JSONField(name = "loanState")
	public String loanState;

	@JSONField(name = "lavePaymentInterest")
	public String lavePaymentInterest;

	@JSONField(name = "lavePaymentPrincipal")
	public String lavePaymentPrincipal;

	@JSONField(name = "accountState")
	public String accountState;

	/**
	 * Also a boxed Double, so it may be null.
	 */
	@JSONField(name = "myInvestNum")
	public Double myInvestNum;

	@JSONField(name = "bankCardCount")
	public int bankCardCount;

	@JSONField(name = "repaymentInterest")
	public String repaymentInterest;

	@JSONField(name = "loanId")
	public String loanId;

	@JSONField(name = "inviteCode")
	public String inviteCode;

	@JSONField(name = "unreadMsg")
	public int unreadMsg;

	@JSONField(name = "kpbSumInvestAmount")
	public String kpbSumInvestAmount;

	@JSONField(name = "kpbSumProfit")
	public String kpbSumProfit;

	/**
	 * Returns true for userState 2, 4 or 5 and false for 0, 1, 3 or any unknown code; for example,
	 * a user with state 4 gives true and state 3 gives false.
	 */
	public boolean isOpenOtherPlaform() {
		return userState == USERSTATE_OPEN_ACCOUNT_NOT_ACTIVE
				|| userState == USERSTATE_OPEN_ACCOUNT_ACTIVING
				|| userState == USERSTATE_ACTIVE_OPEN_ACCOUNT;
	}
}
