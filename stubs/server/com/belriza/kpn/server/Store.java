// Stand-in (test code): the in-memory state of the stand-in for the app's server (users, loans, tenders,
// bao orders, invitations, uploads) and the views the replies derive from it. Platform content comes from seed.json.
package com.belriza.kpn.server;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belriza.kpn.server.Req.Fail;

final class Store {

	/** States in which a loan shows in the public list. */
	static final String PUBLIC_STATES = "竞标中,已满标,还款中,已结清";
	static final String[] PICTURE_TYPES = { "IDENTIFY", "EDUCATION", "INCOME", "CONTACTS", "CREDITREPORT", "WORK", "OTHER" };
	static final String[] PICTURE_NAMES = { "身份认证", "学历认证", "收入认证", "通讯录认证", "信用报告", "工作认证", "其他" };

	final String base;
	final JSONObject seed;
	private long seq = 1000;
	private final Random random = new Random();
	final List<JSONObject> users = new ArrayList<JSONObject>();
	final List<JSONObject> loans = new ArrayList<JSONObject>();
	final List<JSONObject> tenders = new ArrayList<JSONObject>();
	final List<JSONObject> baoOrders = new ArrayList<JSONObject>();
	final List<JSONObject> invitations = new ArrayList<JSONObject>();
	final Map<String, String> codes = new HashMap<String, String>();
	/** Whether register checks the mobileCode it gets against the code sent to that mobile. */
	boolean registerChecksCode = true;
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final List<JSONObject> baos = new ArrayList<JSONObject>();

	Store(String base, JSONObject seed) {
		this.base = base;
		this.seed = seed;
		for (Object o : seed.getJSONArray("baos")) {
			baos.add((JSONObject) o);
		}
	}

	long next() {
		return ++seq;
	}

	// ---- time and numbers

	static String now() {
		return time(new Date());
	}

	static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
	}

	static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
	}

	static Date plusDays(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/** Whole days from today to a "yyyy-MM-dd..." date (negative when past). */
	static int daysUntil(String date) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.substring(0, 10));
			Date today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day(new Date()));
			return (int) ((d.getTime() - today.getTime()) / 86400000L);
		} catch (Exception e) {
			return 0;
		}
	}

	static double roundTwoDecimals(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String twoDecimals(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** A fraction as a percent without trailing zeros: 0.185 gives "18.5%". */
	static String pct(double fraction) {
		return new BigDecimal(fraction * 100).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "%";
	}

	/** A plain number without float noise: 0.015 * 12 gives "0.18". */
	static String num(double v) {
		return new BigDecimal(v).setScale(6, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static String whole(double v) {
		return String.valueOf(Math.round(v));
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(Req.UTF8))) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** {results, pageNo, pageSize, totalPage, totalRecord} of one page of a list. */
	static JSONObject page(List<?> all, int pageNo, int pageSize) {
		pageNo = Math.max(1, pageNo);
		pageSize = Math.max(1, pageSize);
		JSONArray results = new JSONArray();
		for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) {
			results.add(all.get(i));
		}
		JSONObject o = new JSONObject();
		o.put("results", results);
		o.put("pageNo", pageNo);
		o.put("pageSize", pageSize);
		o.put("totalRecord", all.size());
		o.put("totalPage", (all.size() + pageSize - 1) / pageSize);
		return o;
	}

	String url(String path) {
		return base + path;
	}

	String code() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	// ---- users

	JSONObject addUser(String mobile, String password) {
		if (byMobile(mobile) != null) {
			throw new Fail("100101", "该手机号已注册");
		}
		JSONObject u = new JSONObject();
		long id = next();
		u.put("userId", id);
		u.put("mobile", mobile);
		u.put("password", password);
		u.put("nickName", mobile);
		u.put("imageicon", "");
		u.put("sex", "男");
		u.put("userState", 0);
		u.put("accountState", "0");
		u.put("isBlack", false);
		u.put("emailVerify", false);
		u.put("friendIdBaichuan", "kpn06" + id);
		u.put("inviteCode", "K" + id);
		u.put("availableBalance", 0.0);
		u.put("freeze", 0.0);
		u.put("privEdu", 1);
		u.put("privWork", 1);
		for (String list : new String[] { "edus", "works", "tags", "cards", "bills", "messages", "coupons", "pictures", "aliases", "feedback" }) {
			u.put(list, new JSONArray());
		}
		u.put("friends", new JSONObject());
		users.add(u);
		return u;
	}

	JSONObject byMobile(String mobile) {
		return find(users, "mobile", mobile);
	}

	JSONObject byId(long id) {
		return find(users, "userId", id);
	}

	JSONObject byToken(String token) {
		return token == null ? null : find(users, "token", token);
	}

	JSONObject byField(String key, Object value) {
		return find(users, key, value);
	}

	JSONObject byAlias(String alias) {
		for (JSONObject u : users) {
			if (u.getJSONArray("aliases").contains(alias)) {
				return u;
			}
		}
		return null;
	}

	static JSONObject find(List<JSONObject> list, String key, Object value) {
		for (JSONObject o : list) {
			Object v = o.get(key);
			if (v != null && value != null && String.valueOf(v).equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	JSONObject user(String mobile) {
		JSONObject u = byMobile(mobile);
		if (u == null) {
			throw new IllegalArgumentException("no user with mobile " + mobile);
		}
		return u;
	}

	/** The session token, issued on first use and kept until the password changes. */
	String token(JSONObject u) {
		if (u.getString("token") == null) {
			u.put("token", md5(u.getString("mobile") + next() + random.nextLong()).toLowerCase(Locale.US));
		}
		return u.getString("token");
	}

	/** Changes the balances and leaves a bill. */
	void move(JSONObject u, double dAvail, double dFreeze, String detail) {
		double av = roundTwoDecimals(u.getDoubleValue("availableBalance") + dAvail);
		double fr = roundTwoDecimals(u.getDoubleValue("freeze") + dFreeze);
		u.put("availableBalance", av);
		u.put("freeze", fr);
		Calendar c = Calendar.getInstance();
		JSONObject b = new JSONObject();
		b.put("id", next());
		b.put("year", c.get(Calendar.YEAR));
		b.put("month", c.get(Calendar.MONTH) + 1);
		b.put("detail", detail);
		b.put("desc", detail);
		b.put("remark", "");
		b.put("balance", twoDecimals(av + fr));
		b.put("availabe", twoDecimals(av));
		b.put("freeze", twoDecimals(dFreeze));
		b.put("income", twoDecimals(Math.max(dAvail, 0)));
		b.put("expense", twoDecimals(Math.max(-dAvail, 0)));
		b.put("time", now());
		u.getJSONArray("bills").add(0, b);
	}

	/** The User object of signin, register and /user/info. */
	JSONObject userView(JSONObject u) {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "userId", "userState", "friendIdBaichuan", "nickName", "realName", "sex", "mobile", "email",
				"emailVerify", "imageicon", "isBlack", "accountState", "inviteCode" }) {
			o.put(k, u.get(k));
		}
		o.put("token", token(u));
		double av = u.getDoubleValue("availableBalance"), fr = u.getDoubleValue("freeze");
		o.put("balance", roundTwoDecimals(av + fr));
		o.put("availableBalance", av);
		o.put("freeze", fr);
		o.put("bankCardCount", u.getJSONArray("cards").size());
		int unread = 0;
		for (Object msg : u.getJSONArray("messages")) {
			unread += "0".equals(((JSONObject) msg).getString("readed")) ? 1 : 0;
		}
		o.put("unreadMsg", unread);
		JSONObject loan = currentLoan(u);
		o.put("loanState", loan == null ? "尚无借款" : loan.getString("state"));
		o.put("loanId", loan == null ? null : loan.getString("contractNumber"));
		int loanNum = 0;
		for (JSONObject l : loans) {
			loanNum += l.getLongValue("borrowerId") == u.getLongValue("userId") && !"已取消".equals(l.getString("state")) ? 1 : 0;
		}
		o.put("loanNum", loanNum);
		JSONObject next = loan == null ? null : firstUnpaid(loan);
		int days = next == null ? 0 : daysUntil(next.getString("payableTime"));
		o.put("nextPaymentAmount", next == null ? "0.00" : next.getString("payAmountValue"));
		o.put("nextPaymentTime", next == null ? "" : next.getString("payableTime"));
		o.put("nextPaymentDays", Math.max(days, 0));
		o.put("overdueDays", Math.max(-days, 0));
		double invest = 0, received = 0, lavePrincipal = 0, laveInterest = 0;
		int count = 0;
		for (JSONObject t : tendersOf(u, true)) {
			JSONObject l = loan(t.getString("contractNumber"));
			invest += t.getDoubleValue("amount");
			received += t.getDoubleValue("receivedInterest");
			count++;
			if ("还款中".equals(l.getString("state"))) {
				double share = share(t, l);
				for (Object p : l.getJSONArray("payments")) {
					JSONObject pay = (JSONObject) p;
					if (!pay.getBooleanValue("paid")) {
						lavePrincipal += share * pay.getDoubleValue("payPrinciple");
						laveInterest += share * pay.getDoubleValue("payInterest");
					}
				}
			}
		}
		o.put("investAmount", twoDecimals(invest));
		o.put("myInvestNum", (double) count);
		o.put("repaymentInterest", twoDecimals(received));
		o.put("lavePaymentPrincipal", twoDecimals(lavePrincipal));
		o.put("lavePaymentInterest", twoDecimals(laveInterest));
		double baoSum = 0, baoProfit = 0;
		for (JSONObject order : baoOrders) {
			if (order.getLongValue("investorId") == u.getLongValue("userId") && order.getBooleanValue("paid")) {
				baoSum += order.getDoubleValue("amount");
				baoProfit += profit(order, false);
			}
		}
		o.put("kpbSumInvestAmount", twoDecimals(baoSum));
		o.put("kpbSumProfit", twoDecimals(baoProfit));
		return o;
	}

	// ---- loans and tenders

	JSONObject loan(String contractNumber) {
		return find(loans, "contractNumber", contractNumber);
	}

	JSONObject loanOrFail(String contractNumber) {
		JSONObject l = loan(contractNumber);
		if (l == null) {
			throw new Fail("100301", "借款不存在");
		}
		return l;
	}

	/** The user's latest loan, or null when there is none or it was cancelled. */
	JSONObject currentLoan(JSONObject u) {
		for (int i = loans.size() - 1; i >= 0; i--) {
			JSONObject l = loans.get(i);
			if (l.getLongValue("borrowerId") == u.getLongValue("userId")) {
				return "已取消".equals(l.getString("state")) ? null : l;
			}
		}
		return null;
	}

	JSONObject newLoan(JSONObject u) {
		JSONObject l = new JSONObject();
		long id = next();
		l.put("loanId", id);
		l.put("contractNumber", "KPN" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + id);
		l.put("borrowerId", u.getLongValue("userId"));
		l.put("state", "未提交");
		l.put("basic", new JSONObject());
		l.put("invested", 0.0);
		for (String list : new String[] { "investments", "comments", "praisers", "payments" }) {
			l.put(list, new JSONArray());
		}
		loans.add(l);
		return l;
	}

	double amount(JSONObject l) {
		String v = l.getJSONObject("basic").getString("tenderAmount");
		return v == null || v.length() == 0 ? 0 : Double.parseDouble(v.replace(",", ""));
	}

	double monthlyRate(JSONObject l) {
		String v = l.getJSONObject("basic").getString("monthlyRateValue");
		if (v == null || v.length() == 0) {
			v = seed.getJSONObject("loanParams").getJSONArray("rate").getJSONObject(0).getString("rate");
		}
		return Double.parseDouble(v);
	}

	int months(JSONObject l) {
		String v = l.getJSONObject("basic").getString("dateLimit");
		return v == null || v.length() == 0 ? 0 : (int) Double.parseDouble(v);
	}

	double remaining(JSONObject l) {
		return roundTwoDecimals(amount(l) - l.getDoubleValue("invested"));
	}

	String progress(JSONObject l) {
		double a = amount(l);
		return (a <= 0 ? 0 : (int) Math.floor(l.getDoubleValue("invested") * 100 / a)) + "%";
	}

	double riskFee(JSONObject l) {
		return roundTwoDecimals(l.getDoubleValue("invested") * seed.getJSONObject("fees").getDoubleValue("riskRate"));
	}

	double manaFee(JSONObject l) {
		return roundTwoDecimals(l.getDoubleValue("invested") * seed.getJSONObject("fees").getDoubleValue("manaRate") * months(l));
	}

	List<JSONObject> tendersOf(JSONObject u, boolean paid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject t : tenders) {
			if (t.getLongValue("investorId") == u.getLongValue("userId") && t.getBooleanValue("paid") == paid && !t.getBooleanValue("released")) {
				list.add(t);
			}
		}
		return list;
	}

	List<JSONObject> tendersOn(JSONObject l) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject t : tenders) {
			if (t.getString("contractNumber").equals(l.getString("contractNumber")) && t.getBooleanValue("paid") && !t.getBooleanValue("released")) {
				list.add(t);
			}
		}
		return list;
	}

	double share(JSONObject t, JSONObject l) {
		double invested = l.getDoubleValue("invested");
		return invested <= 0 ? 0 : t.getDoubleValue("amount") / invested;
	}

	/** Records an order the gateway has not paid yet (re-using the user's unpaid one on this loan). */
	JSONObject tender(JSONObject u, JSONObject l, double amount) {
		if (!"竞标中".equals(l.getString("state"))) {
			throw new Fail("100401", "该借款不在竞标中");
		}
		if (l.getLongValue("borrowerId") == u.getLongValue("userId")) {
			throw new Fail("100402", "不能投资自己的借款");
		}
		if (amount <= 0 || amount % 100 != 0) {
			throw new Fail("100403", "投资金额需为100的整数倍");
		}
		if (amount > remaining(l)) {
			throw new Fail("100404", "投资金额超过可投金额");
		}
		if (amount > u.getDoubleValue("availableBalance")) {
			throw new Fail("100405", "可用余额不足");
		}
		JSONObject t = null;
		for (JSONObject unpaid : tendersOf(u, false)) {
			if (!unpaid.getString("contractNumber").equals(l.getString("contractNumber"))) {
				throw new Fail("100406", "您有未支付的投标");
			}
			t = unpaid;
		}
		if (t == null) {
			t = new JSONObject();
			t.put("ordId", String.valueOf(next()));
			t.put("investorId", u.getLongValue("userId"));
			t.put("contractNumber", l.getString("contractNumber"));
			t.put("paid", false);
			tenders.add(t);
		}
		t.put("amount", amount);
		t.put("time", now());
		return t;
	}

	/** What the gateway's confirmation of a tender would do: freeze the money and fund the loan. */
	void payTender(JSONObject t) {
		JSONObject u = byId(t.getLongValue("investorId"));
		JSONObject l = loan(t.getString("contractNumber"));
		double amount = t.getDoubleValue("amount");
		if (!"竞标中".equals(l.getString("state")) || amount > remaining(l) || amount > u.getDoubleValue("availableBalance")) {
			return;
		}
		move(u, -amount, amount, "投标冻结 " + l.getString("contractNumber"));
		t.put("paid", true);
		t.put("time", now());
		l.put("invested", roundTwoDecimals(l.getDoubleValue("invested") + amount));
		JSONArray inv = l.getJSONArray("investments");
		JSONObject row = new JSONObject();
		row.put("ordinal", String.valueOf(inv.size() + 1));
		row.put("investorId", u.getLongValue("userId"));
		row.put("investTime", t.getString("time"));
		row.put("debtRightNumber", l.getString("contractNumber") + "-" + (inv.size() + 1));
		row.put("investAmount", twoDecimals(amount));
		inv.add(row);
		if (remaining(l) <= 0) {
			l.put("state", "已满标");
			l.put("collectTime", now());
		}
	}

	/** Sets a loan's state as the platform's staff would, with the state's dates. */
	void setLoanState(JSONObject l, String state, String info) {
		if ("竞标中".equals(state)) {
			l.put("checkTime", now());
			l.put("tenderEndDate", day(plusDays(seed.getJSONObject("fees").getIntValue("tenderDays"))));
		} else if ("审核未通过".equals(state)) {
			l.put("checkTime", now());
		} else if ("已满标".equals(state)) {
			l.put("collectTime", now());
		} else if ("已流标".equals(state)) {
			for (JSONObject t : tendersOn(l)) {
				move(byId(t.getLongValue("investorId")), t.getDoubleValue("amount"), -t.getDoubleValue("amount"), "流标解冻 " + l.getString("contractNumber"));
				t.put("released", true);
			}
			l.put("invested", 0.0);
		}
		if (info != null) {
			l.put("checkFailureInfo", info);
		}
		l.put("state", state);
	}

	/** The borrower takes the money: investors' frozen funds go to the borrower minus the fees; the schedule starts. */
	void lend(JSONObject l) {
		double principal = l.getDoubleValue("invested");
		for (JSONObject t : tendersOn(l)) {
			move(byId(t.getLongValue("investorId")), 0, -t.getDoubleValue("amount"), "投标放款 " + l.getString("contractNumber"));
		}
		move(byId(l.getLongValue("borrowerId")), roundTwoDecimals(principal - riskFee(l) - manaFee(l)), 0, "借款到账 " + l.getString("contractNumber"));
		l.put("lastLendTime", now());
		l.put("startDay", day(new Date()));
		int n = Math.max(1, months(l));
		double r = monthlyRate(l);
		double instalment = r == 0 ? principal / n : principal * r * Math.pow(1 + r, n) / (Math.pow(1 + r, n) - 1);
		double rest = principal;
		JSONArray payments = new JSONArray();
		Calendar c = Calendar.getInstance();
		for (int i = 1; i <= n; i++) {
			double interest = roundTwoDecimals(rest * r);
			double part = i == n ? roundTwoDecimals(rest) : roundTwoDecimals(instalment - interest);
			rest = roundTwoDecimals(rest - part);
			c.add(Calendar.MONTH, 1);
			JSONObject p = new JSONObject();
			p.put("phase", i);
			p.put("ordTime", i);
			p.put("payableTime", day(c.getTime()));
			p.put("payPrinciple", twoDecimals(part));
			p.put("payInterest", twoDecimals(interest));
			p.put("payAmountValue", twoDecimals(part + interest));
			p.put("payAmount", twoDecimals(part + interest));
			p.put("overInterest", "0.00");
			p.put("overManaFee", "0.00");
			p.put("repaymentProcessStatus", "0");
			p.put("paid", false);
			payments.add(p);
		}
		l.put("payments", payments);
		l.put("state", "还款中");
	}

	JSONObject firstUnpaid(JSONObject l) {
		for (Object o : l.getJSONArray("payments")) {
			if (!((JSONObject) o).getBooleanValue("paid")) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Paying off now: the principal still owed plus the current instalment's interest. */
	double onceAmount(JSONObject l) {
		JSONObject first = firstUnpaid(l);
		double sum = first == null ? 0 : first.getDoubleValue("payInterest");
		for (Object o : l.getJSONArray("payments")) {
			JSONObject p = (JSONObject) o;
			sum += p.getBooleanValue("paid") ? 0 : p.getDoubleValue("payPrinciple");
		}
		return roundTwoDecimals(sum);
	}

	/** The borrower pays principal and interest; the investors get their shares. */
	void repay(JSONObject l, List<JSONObject> phases, double principal, double interest) {
		double total = roundTwoDecimals(principal + interest);
		JSONObject borrower = byId(l.getLongValue("borrowerId"));
		if (total > borrower.getDoubleValue("availableBalance")) {
			throw new Fail("100501", "可用余额不足");
		}
		move(borrower, -total, 0, "还款 " + l.getString("contractNumber"));
		for (JSONObject t : tendersOn(l)) {
			double share = share(t, l);
			move(byId(t.getLongValue("investorId")), roundTwoDecimals(total * share), 0, "收到还款 " + l.getString("contractNumber"));
			t.put("receivedPrincipal", roundTwoDecimals(t.getDoubleValue("receivedPrincipal") + principal * share));
			t.put("receivedInterest", roundTwoDecimals(t.getDoubleValue("receivedInterest") + interest * share));
		}
		for (JSONObject p : phases) {
			p.put("paid", true);
			p.put("payTime", now());
			p.put("paidAmount", twoDecimals(p.getDoubleValue("payPrinciple") + (p == phases.get(0) ? interest : 0)));
		}
		if (firstUnpaid(l) == null) {
			l.put("state", "已结清");
			l.put("settleTime", now());
		}
	}

	/** A payment as the screens read it: pay is paid, current, advance or overdue. */
	JSONObject paymentView(JSONObject l, JSONObject p) {
		JSONObject o = new JSONObject(p);
		boolean paid = p.getBooleanValue("paid");
		boolean late = !paid && daysUntil(p.getString("payableTime")) < 0;
		o.put("pay", paid ? "paid" : late ? "overdue" : p == firstUnpaid(l) ? "current" : "advance");
		o.put("state", paid ? "已还款" : late ? "已逾期" : "待还款");
		return o;
	}

	JSONObject paymentShow(JSONObject p, double share) {
		JSONObject o = new JSONObject();
		o.put("payableTime", p.getString("payableTime"));
		o.put("payableAmount", twoDecimals(p.getDoubleValue("payAmountValue") * share));
		o.put("payTime", p.getString("payTime"));
		o.put("paymentTime", p.getString("payTime"));
		o.put("overInterest", "0.00");
		o.put("overdueInterest", "0.00");
		return o;
	}

	/** Where a borrower is: the school of the loan's edu piece or of the profile. */
	String place(JSONObject borrower) {
		JSONObject edu = borrower.getJSONObject("loanEdu");
		return edu != null && edu.getString("university") != null ? edu.getString("university") : borrower.getString("school");
	}

	/** The Loan of /loan/list. */
	JSONObject loanItem(JSONObject l) {
		JSONObject b = l.getJSONObject("basic");
		JSONObject borrower = byId(l.getLongValue("borrowerId"));
		JSONObject o = new JSONObject();
		o.put("contractNumber", l.getString("contractNumber"));
		o.put("projectName", b.getString("title"));
		o.put("type", b.getString("type"));
		o.put("state", l.getString("state"));
		o.put("school", place(borrower));
		o.put("progress", progress(l));
		o.put("upNum", l.getJSONArray("praisers").size());
		o.put("commentNum", l.getJSONArray("comments").size());
		o.put("investNumber", l.getJSONArray("investments").size());
		o.put("amount", twoDecimals(amount(l)));
		o.put("amountShortValue", twoDecimals(amount(l) / 10000));
		o.put("amountUnit", "万");
		o.put("tenderRate", pct(monthlyRate(l) * 12));
		o.put("tenderRateValue", num(monthlyRate(l) * 12));
		o.put("negative", twoDecimals(remaining(l)));
		o.put("repayTime", String.valueOf(months(l)));
		return o;
	}

	// ---- bao products

	JSONObject bao(long id) {
		JSONObject b = find(baos, "id", id);
		if (b == null) {
			throw new Fail("100601", "产品不存在");
		}
		return b;
	}

	double baoInvested(JSONObject bao, JSONObject viewer, boolean countOnly) {
		double sum = 0;
		for (JSONObject o : baoOrders) {
			if (o.getLongValue("baoId") == bao.getLongValue("id") && o.getBooleanValue("paid")
					&& (viewer == null || o.getLongValue("investorId") == viewer.getLongValue("userId"))) {
				sum += countOnly ? 1 : o.getDoubleValue("amount");
			}
		}
		return sum;
	}

	/** A bao product with the amounts its paid orders have taken (the fields of LoanBao and LoanBaoDetail). */
	JSONObject baoView(JSONObject b, JSONObject viewer) {
		double amount = b.getDoubleValue("amount"), invested = baoInvested(b, null, false), left = roundTwoDecimals(amount - invested);
		boolean open = daysUntil(b.getString("startTime")) <= 0 && daysUntil(b.getString("endTime")) >= 0;
		boolean floating = b.getDoubleValue("floatingRate") > 0;
		JSONObject o = new JSONObject();
		for (String k : new String[] { "id", "title", "type", "repayTimeLimit", "repayTimeTypeName", "imageicon" }) {
			o.put(k, b.get(k));
		}
		o.put("baoId", b.getLongValue("id"));
		// the period's code as the buy screen reads it: 0 days, 1 months, 2 years
		o.put("repayTimeType", String.valueOf("天月年".indexOf(b.getString("repayTimeTypeName"))));
		o.put("amount", whole(amount));
		o.put("amountShortValue", twoDecimals(amount / 10000));
		o.put("amountUnit", "万");
		o.put("formattedAmount", "￥" + twoDecimals(amount));
		o.put("applyRate", b.getString("applyRate"));
		o.put("formattedApplyRate", pct(b.getDoubleValue("applyRate")));
		o.put("hasFloatingRate", floating ? "1" : "0");
		o.put("formattedFloatingRate", pct(b.getDoubleValue("applyRate") + b.getDoubleValue("floatingRate")));
		o.put("investMinLimit", whole(b.getDoubleValue("investMinLimit")));
		o.put("investMaxLimit", whole(b.getDoubleValue("investMaxLimit")));
		o.put("formattedInvestMinLimit", "￥" + twoDecimals(b.getDoubleValue("investMinLimit")));
		o.put("formattedInvestMaxLimit", "￥" + twoDecimals(b.getDoubleValue("investMaxLimit")));
		o.put("startTime", b.getString("startTime"));
		o.put("endTime", b.getString("endTime"));
		o.put("formattedStartTime", b.getString("startTime"));
		o.put("formattedEndTime", b.getString("endTime"));
		o.put("availableAmount", whole(left));
		o.put("investedAmount", twoDecimals(invested));
		o.put("formattedInvestedAmount", "￥" + twoDecimals(invested));
		o.put("investedCount", whole(baoInvested(b, null, true)));
		o.put("investedProgress", amount <= 0 ? 0 : roundTwoDecimals(invested * 100 / amount));
		o.put("formattedInvestedProgress", (amount <= 0 ? 0 : (int) Math.floor(invested * 100 / amount)) + "%");
		o.put("hasInvestedAmount", whole(viewer == null ? 0 : baoInvested(b, viewer, false)));
		String state = left <= 0 ? "已售罄" : open ? "抢购中" : daysUntil(b.getString("startTime")) > 0 ? "未开始" : "已结束";
		o.put("state", state);
		o.put("stateName", state);
		o.put("stateColor", "抢购中".equals(state) ? "#FF6600" : "#999999");
		return o;
	}

	/** Earned on a bao order up to today, at the fixed rate or (floating) with the floating part added. */
	double profit(JSONObject order, boolean floating) {
		JSONObject b = bao(order.getLongValue("baoId"));
		double rate = b.getDoubleValue("applyRate") + (floating ? b.getDoubleValue("floatingRate") : 0);
		int days = Math.max(0, -daysUntil(order.getString("time")));
		return roundTwoDecimals(order.getDoubleValue("amount") * rate * days / 365);
	}
}
