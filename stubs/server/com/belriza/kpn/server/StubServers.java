// Stand-in (test code) for the app's own server and for the payment gateway: starts both in this JVM on the addresses of
// the system properties kpn.base_url and kpn.chinapnr, and offers the plain calls a test makes for what the platform's
// staff or other people would do. The gateway stand-in answers each form with a page naming its command and amount
// and completes nothing.
package com.belriza.kpn.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class StubServers {

	/**
	 * JVM-wide record of the bound servers ("host:port" to {HttpServer, handler}), kept in the system properties so that
	 * test class loaders (one per Robolectric sandbox) share the sockets; start() points them at its own state.
	 */
	private static final String RUNNING = "kpn.stub.servers";
	private static final String SEED = "seed.json";
	private static AppServer app;
	private static String basePath;
	private static String gatewayPath;
	/** Requests being answered now. */
	private static final AtomicInteger ANSWERING = new AtomicInteger();
	/** Replies standing in for the stand-in's own on the next requests of a path (what follows BASE_URL), in turn. */
	private static final Map<String, List<JSONObject>> NEXT = new HashMap<String, List<JSONObject>>();
	/** Requests had by each path (what follows BASE_URL) since the last reset. */
	private static final Map<String, Integer> ASKED = new HashMap<String, Integer>();

	private static final HttpHandler HANDLER = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			ANSWERING.incrementAndGet();
			try {
				Req r = new Req(ex);
				String path = ex.getRequestURI().getPath();
				synchronized (StubServers.class) {
					if (path.equals(gatewayPath)) {
						gateway(r);
					} else if (path.startsWith(basePath + "/")) {
						String apiPath = path.substring(basePath.length());
						ASKED.put(apiPath, asked(apiPath) + 1);
						List<JSONObject> next = NEXT.get(apiPath);
						if (next != null && !next.isEmpty()) {
							r.json(next.remove(0));
						} else {
							app.handle(r, apiPath);
						}
					} else {
						r.send(404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(Req.UTF8));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
			} finally {
				ex.close();
				ANSWERING.decrementAndGet();
			}
		}
	};

	private StubServers() {
	}

	/** Starts both stand-ins, or points the running ones of this JVM at this class's state. */
	public static synchronized void start() throws IOException {
		String base = property("kpn.base_url");
		String pnr = property("kpn.chinapnr");
		if (app == null || !app.store.base.equals(base)) {
			app = new AppServer(new Store(base, seed(base)));
		}
		basePath = URI.create(base).getPath().replaceAll("/$", "");
		gatewayPath = URI.create(pnr).getPath().replaceAll("/$", "") + "/muser/publicRequests";
		bind(base);
		bind(pnr);
	}

	/** Whether either stand-in is answering a request now. */
	public static boolean answering() {
		return ANSWERING.get() > 0;
	}

	/** Forgets every user, loan and order: the state of a fresh start. */
	public static synchronized void reset() {
		String base = property("kpn.base_url");
		app = new AppServer(new Store(base, seed(base)));
		NEXT.clear();
		ASKED.clear();
	}

	/** The next request of a path (what follows BASE_URL, e.g. "/account/card/list") fails as a busy server answers; called twice, the next two. */
	public static synchronized void failNext(String path) {
		next(path).add(Req.env(false, "100000", "服务器繁忙，请稍后再试"));
	}

	/** The next request of a path is answered with the given data (null: none at all) instead of the stand-in's own. */
	public static synchronized void answerNext(String path, Object data) {
		next(path).add(Req.ok(data));
	}

	private static List<JSONObject> next(String path) {
		if (!NEXT.containsKey(path)) {
			NEXT.put(path, new ArrayList<JSONObject>());
		}
		return NEXT.get(path);
	}

	/** How many requests a path (what follows BASE_URL) has had since the last reset. */
	public static synchronized int asked(String path) {
		Integer n = ASKED.get(path);
		return n == null ? 0 : n;
	}

	// ---- what staff and other people do

	/** Registers a user as the app's register would (no code needed); returns the user id. */
	public static synchronized long addUser(String mobile, String password) {
		return store().addUser(mobile, password).getLongValue("userId");
	}

	/** Sets one stored field of a user, e.g. userState (2, 4, 5 = payment account opened), accountState, realName, isBlack, emailVerify. */
	public static synchronized void setUser(String mobile, String key, Object value) {
		store().user(mobile).put(key, value);
	}

	/** One stored field of a user (null when no user has that mobile), e.g. password or school. */
	public static synchronized Object getUser(String mobile, String key) {
		JSONObject u = store().byMobile(mobile);
		return u == null ? null : u.get(key);
	}

	/** Register takes the mobileCode it gets as it is, as a server may that leaves the check to the app. */
	public static synchronized void registerWithoutCodeCheck() {
		store().registerChecksCode = false;
	}

	/** The SMS code last sent to a mobile, as the user would read it from the message. */
	public static synchronized String smsCode(String mobile) {
		return store().codes.get(mobile);
	}

	/** Sets a user's available and frozen money; the change leaves a bill. */
	public static synchronized void setBalance(String mobile, double available, double freeze) {
		JSONObject u = store().user(mobile);
		store().move(u, available - u.getDoubleValue("availableBalance"), freeze - u.getDoubleValue("freeze"), "账户调整");
	}

	/** Dates a user's latest bill back to a time "yyyy-MM-dd HH:mm:ss", as if that change had been made then. */
	public static synchronized void dateLastBill(String mobile, String time) {
		JSONObject b = store().user(mobile).getJSONArray("bills").getJSONObject(0);
		b.put("time", time);
		b.put("year", Integer.parseInt(time.substring(0, 4)));
		b.put("month", Integer.parseInt(time.substring(5, 7)));
	}

	/** Another user's comment on a loan, as the loan page's comment would leave it. */
	public static synchronized void comment(String mobile, String contractNumber, String text) {
		JSONObject u = store().user(mobile);
		store().loanOrFail(contractNumber).getJSONArray("comments").add(AppServer.json("id", store().next(), "userId", u.getLongValue("userId"),
				"avatar", u.getString("imageicon"), "commentNickname", u.getString("nickName"), "commentContent", text, "commentTime", Store.now(),
				"replys", new com.alibaba.fastjson.JSONArray()));
	}

	/** Another user's praise of a loan, as the loan page's praise would leave it. */
	public static synchronized void praise(String mobile, String contractNumber) {
		store().loanOrFail(contractNumber).getJSONArray("praisers").add(store().user(mobile).getLongValue("userId"));
	}

	/** Another investor's paid order of a bao product. */
	public static synchronized void buyBao(String mobile, long baoId, double amount) {
		Store store = store();
		store.baoOrders.add(AppServer.json("ordId", String.valueOf(store.next()), "baoId", baoId, "investorId", store.user(mobile).getLongValue("userId"), "paid", true,
				"amount", amount, "time", Store.now()));
	}

	/** Adds a bank card as a finished card binding would; the first card is the default. */
	public static synchronized void addCard(String mobile, String bankId, String bankCNName) {
		JSONObject u = store().user(mobile);
		u.getJSONArray("cards").add(AppServer.json("bankId", bankId, "bankName", bankCNName, "bankCNName", bankCNName, "isDefault",
				u.getJSONArray("cards").isEmpty() ? 1 : 0));
	}

	/** Gives a user one coupon of a seeded promotion; returns its userPromotionId. */
	public static synchronized int givePromotion(String mobile, int promotionId) {
		int id = (int) store().next();
		store().user(mobile).getJSONArray("coupons").add(AppServer.json("userPromotionId", id, "promotionId", promotionId, "used", 0));
		return id;
	}

	/** A loan of another borrower, already listed for bidding; returns its contract number. */
	public static synchronized String addLoan(String mobile, String title, double amount, double monthlyRate, int months) {
		Store store = store();
		JSONObject l = store.newLoan(store.user(mobile));
		l.getJSONObject("basic").putAll(AppServer.json("title", title, "type", "0", "purpose", title, "description", title, "paymentMethod", "等额本息",
				"paymentSource", "", "tenderAmount", String.valueOf(amount), "monthlyRateValue", String.valueOf(monthlyRate), "dateLimit",
				String.valueOf(months)));
		l.put("applyTime", Store.now());
		store.setLoanState(l, "竞标中", null);
		return l.getString("contractNumber");
	}

	/** The contract number of a user's current loan, or null. */
	public static synchronized String loanOf(String mobile) {
		JSONObject l = store().currentLoan(store().user(mobile));
		return l == null ? null : l.getString("contractNumber");
	}

	/**
	 * Sets a loan's state as staff would: 竞标中 (approved, listed), 审核未通过 (info = the reason), 已流标 (frozen bids go
	 * back), 已满标, or any other state the app names.
	 */
	public static synchronized void setLoanState(String contractNumber, String state, String info) {
		store().setLoanState(store().loanOrFail(contractNumber), state, info);
	}

	/** Makes the borrower's /loan/info reply for this loan carry the given value of a field, e.g. an amount with its symbol. */
	public static synchronized void setLoanInfoField(String contractNumber, String key, Object value) {
		JSONObject l = store().loanOrFail(contractNumber);
		if (!l.containsKey("loanInfoFields")) {
			l.put("loanInfoFields", new JSONObject());
		}
		l.getJSONObject("loanInfoFields").put(key, value);
	}

	/** The borrower takes the money of a full loan, as /loan/lend does: the repayment schedule starts. */
	public static synchronized void lend(String contractNumber) {
		store().lend(store().loanOrFail(contractNumber));
	}

	/** Time passing for a repaying loan: its next instalment fell due the given number of days ago. */
	public static synchronized void makeOverdue(String contractNumber, int days) {
		store().firstUnpaid(store().loanOrFail(contractNumber)).put("payableTime", Store.day(Store.plusDays(-days)));
	}

	/** Another investor's paid bid on a listed loan. */
	public static synchronized void bid(String mobile, String contractNumber, double amount) {
		Store store = store();
		store.payTender(store.tender(store.user(mobile), store.loanOrFail(contractNumber), amount));
	}

	/** What the gateway's confirmations would do for a user's unpaid tenders and bao orders: they are paid. */
	public static synchronized void payOrders(String mobile) {
		Store store = store();
		JSONObject u = store.user(mobile);
		for (JSONObject t : store.tendersOf(u, false)) {
			store.payTender(t);
		}
		for (JSONObject o : store.baoOrders) {
			if (o.getLongValue("investorId") == u.getLongValue("userId") && !o.getBooleanValue("paid")
					&& o.getDoubleValue("amount") <= u.getDoubleValue("availableBalance")) {
				store.move(u, -o.getDoubleValue("amount"), 0, "购买 " + store.bao(o.getLongValue("baoId")).getString("title"));
				o.put("paid", true);
				o.put("time", Store.now());
			}
		}
	}

	/** A message from the platform to a user (type as the message list asks for, e.g. "2"). */
	public static synchronized void addMessage(String mobile, String type, String title, String content) {
		store().user(mobile).getJSONArray("messages").add(0, AppServer.json("id", store().next(), "type", type, "title", title, "content", content,
				"readed", "0", "time", Store.now()));
	}

	/** Another user's friend invitation. */
	public static synchronized void invite(String fromMobile, String toMobile, String comment) {
		app().invite(store().user(fromMobile), store().user(toMobile), comment, 3);
	}

	/** A user removes a friend, as the friend removal would: neither keeps the other. */
	public static synchronized void removeFriend(String mobile, String friendMobile) {
		JSONObject u = store().user(mobile), f = store().user(friendMobile);
		u.getJSONObject("friends").remove(f.getString("userId"));
		f.getJSONObject("friends").remove(u.getString("userId"));
	}

	// ---- plumbing

	private static AppServer app() {
		if (app == null) {
			throw new IllegalStateException("StubServers.start() first");
		}
		return app;
	}

	private static Store store() {
		return app().store;
	}

	private static String property(String key) {
		String v = System.getProperty(key);
		if (v == null || v.length() == 0) {
			throw new IllegalStateException("system property " + key + " is not set");
		}
		return v;
	}

	@SuppressWarnings("unchecked")
	private static void bind(String url) throws IOException {
		URI u = URI.create(url);
		int port = u.getPort() > 0 ? u.getPort() : 80;
		String key = u.getHost() + ":" + port;
		Map<String, Object[]> running;
		synchronized (System.getProperties()) {
			running = (Map<String, Object[]>) System.getProperties().get(RUNNING);
			if (running == null) {
				running = new HashMap<String, Object[]>();
				System.getProperties().put(RUNNING, running);
			}
			Object[] entry = running.get(key);
			if (entry == null) {
				HttpServer server = HttpServer.create(new InetSocketAddress(u.getHost(), port), 0);
				server.createContext("/", HANDLER);
				server.start();
				running.put(key, new Object[] { server, HANDLER });
			} else if (entry[1] != HANDLER) {
				((HttpServer) entry[0]).removeContext("/");
				((HttpServer) entry[0]).createContext("/", HANDLER);
				entry[1] = HANDLER;
			}
		}
	}

	/** seed.json from the class path, else from this folder; ${base} becomes BASE_URL, *InDays become dates. */
	private static JSONObject seed(String base) {
		try {
			InputStream in = StubServers.class.getResourceAsStream(SEED);
			if (in == null) {
				in = new FileInputStream(new File("stubs/server/com/belriza/kpn/server", SEED));
			}
			JSONObject seed = JSON.parseObject(new String(Req.readAll(in), Req.UTF8).replace("${base}", base));
			in.close();
			for (String list : new String[] { "baos", "promotions" }) {
				for (Object o : seed.getJSONArray(list)) {
					JSONObject item = (JSONObject) o;
					String suffix = "promotions".equals(list) ? " 00:00:00" : "";
					item.put("startTime", Store.day(Store.plusDays(item.getIntValue("startInDays"))) + suffix);
					item.put("endTime", Store.day(Store.plusDays(item.getIntValue("endInDays"))) + suffix);
				}
			}
			JSONObject invite = seed.getJSONObject("inviteActivity");
			invite.put("endTime", Store.day(Store.plusDays(invite.getIntValue("endInDays"))));
			return seed;
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + SEED, e);
		}
	}

	/** The payment gateway: a page naming the command and amount of the form; nothing is done. */
	private static void gateway(Req r) throws IOException {
		String cmd = r.param("CmdId", "-");
		r.html("支付网关 " + cmd, "<h3>支付网关（测试替身）</h3><p>CmdId: <b id=\"cmd\">" + Req.esc(cmd) + "</b></p><p>TransAmt: <b id=\"amount\">"
				+ Req.esc(r.param("TransAmt", "-")) + "</b></p><p>OrdId: " + Req.esc(r.param("OrdId", "-")) + "</p><p>未执行任何操作。</p>");
	}
}
