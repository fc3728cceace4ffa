// Stand-in (test code) for the app's own server: one dispatcher over the paths, each
// reply computed from the request and from the state earlier requests left in the Store; plain pages for web views.
package com.belriza.kpn.server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belriza.kpn.server.Req.Fail;

final class AppServer {

	/** Tags one user may hold; the app's texts name no number ("标签数量超出"), this is the stand-in's. */
	static final int TAG_LIMIT = 10;
	static final String[] EDU_KEYS = { "university", "college", "major", "qualification", "enrollTime", "graduateTime", "desc" };
	static final String[] WORK_KEYS = { "companyName", "position", "startTime", "endTime", "desc" };
	static final String[] BASIC_KEYS = { "title", "purpose", "description", "type", "paymentMethod", "tenderAmount", "monthlyRateValue",
			"dateLimit", "paymentSource" };
	static final String[] LOAN_EDU_KEYS = { "university", "college", "enrollTime", "graduateTime", "qualification" };
	/**
	 * Any .png or .jpg path that is not an upload is answered with these same fixed bytes, so
	 * every picture link the app follows shows one image instead of its own artwork.
	 */
	private static final byte[] PNG = base64("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR4nGPYjQMwDC0JAMzyjEFqCdtxAAAAAElFTkSuQmCC");

	final Store store;

	AppServer(Store store) {
		this.store = store;
	}

	/** Answers one request; path is what follows BASE_URL. */
	void handle(Req r, String path) throws IOException {
		JSONObject reply;
		try {
			reply = api(path, r, store.byToken(r.param("token")));
		} catch (Fail f) {
			reply = Req.env(false, f.code, f.getMessage());
		} catch (RuntimeException e) {
			reply = Req.env(false, "100000", String.valueOf(e));
		}
		if (reply != null) {
			r.json(reply);
		} else if (path.startsWith("/upload/") && store.uploads.containsKey(path.substring(8))) {
			byte[] b = store.uploads.get(path.substring(8));
			// Uploads are kept as raw bytes with no recorded type. The reply is labelled image/png
			// when the first two bytes match the start of the PNG signature, and image/jpeg in
			// every other case, whatever the file really is.
			r.send(200, b.length > 1 && b[0] == (byte) 0x89 && b[1] == 'P' ? "image/png" : "image/jpeg", b);
		} else if (path.endsWith(".png") || path.endsWith(".jpg")) {
			r.send(200, "image/png", PNG);
		} else if (path.endsWith(".html") || path.contains("/page/") || path.startsWith("/about/") || path.equals("/loan/confirm")) {
			// Web pages (HttpUrl's protocol and bao pages, the loan contract, seeded links): a plain page naming what it is about.
			JSONObject l = store.loan(r.param("contractNumber"));
			JSONObject bao = Store.find(store.baos, "id", r.param("id"));
			String about = l != null ? l.getJSONObject("basic").getString("title") + " " + Store.twoDecimals(l.getDoubleValue("invested"))
					: bao != null ? bao.getString("title") : "";
			r.html(path, "<h3>" + Req.esc(path) + "</h3><p>" + Req.esc(about) + "</p>");
		} else {
			r.json(Req.env(false, "100404", "未知接口 " + path));
		}
	}

	static JSONObject json(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONObject ok(Object data) {
		return Req.ok(data);
	}

	static JSONObject need(JSONObject me) {
		if (me == null) {
			throw new Fail("101001", "登录超时");
		}
		return me;
	}

	static boolean empty(String v) {
		return v == null || v.trim().length() == 0;
	}

	private JSONObject api(String path, Req r, JSONObject me) {
		JSONObject u, t, l;
		switch (path) {
		// ---- accounts
		case "/user/code": {
			// No text message is sent. The code goes back in the reply's content and is kept in
			// store.codes under the mobile number. register compares it there when
			// store.registerChecksCode is set, and removes it after a successful registration.
			String code = store.code();
			store.codes.put(r.need("mobile"), code);
			return ok(json("content", code));
		}
		case "/user/validMobile":
			return ok(json("flag", store.byMobile(r.need("mobile")) != null));
		case "/user/register":
			return ok(store.userView(register(r)));
		case "/user/registerAndBinding":
			u = register(r);
			bindAlias(u, r);
			u.put("nickName", r.param("userNickName", u.getString("nickName")));
			u.put("imageicon", r.param("userIconUrl", u.getString("imageicon")));
			return ok(store.userView(u));
		case "/user/signin":
			return ok(store.userView(signin(r)));
		case "/user/signinAndBinding":
			u = signin(r);
			bindAlias(u, r);
			return ok(store.userView(u));
		case "/user/signinByAlias":
			u = store.byAlias(r.need("platform") + ":" + r.need("aliasName"));
			return u == null ? Req.env(true, "101101", "账号未绑定") : ok(store.userView(u));
		case "/user/update/password":
			u = store.byMobile(r.need("mobile"));
			if (u == null) {
				throw new Fail("100104", "用户不存在");
			}
			u.put("password", r.need("newPassword"));
			u.remove("token");
			return ok(null);
		case "/user/updatePassword":
			u = need(me);
			if (!u.getString("mobile").equals(r.param("mobile")) || !u.getString("password").equals(r.param("oldPassword"))) {
				throw new Fail("100105", "原密码错误");
			}
			u.put("password", r.need("newPassword"));
			u.remove("token");
			return ok(null);
		case "/user/info":
			return ok(store.userView(need(me)));
		case "/user/advice/return":
			need(me).getJSONArray("feedback").add(json("content", r.need("content"), "time", Store.now()));
			return ok(null);
		case "/user/avatar/update":
			u = need(me);
			for (byte[] f : r.files("avatar")) {
				u.put("imageicon", upload(f));
			}
			return ok(null);
		case "/user/nickname/update":
			need(me).put("nickName", r.param("nickName", me.getString("nickName")));
			return ok(null);
		case "/user/profile/edit":
			u = need(me);
			for (String k : new String[] { "nickName", "province", "country", "desc", "qq" }) {
				u.put(k, r.param(k, u.getString(k)));
			}
			u.put("ctiy", r.param("city", u.getString("ctiy")));
			setEmail(u, r.param("email"));
			return ok(profile(u, u));
		case "/user/email/verify/save":
			setEmail(need(me), r.need("email"));
			return ok(null);
		case "/user/email/verify/send":
			if (empty(need(me).getString("email"))) {
				throw new Fail("100106", "请先填写邮箱");
			}
			// Only the send time is recorded. No mail goes out, and nothing in this class ever
			// sets emailVerify to true.
			me.put("mailSentTime", Store.now());
			return ok(null);
		case "/user/school/update":
			need(me).put("school", r.need("school"));
			return ok(null);
		case "/addressBook/add/batch":
			need(me).put("contacts", r.need("addresses"));
			return ok(null);
		case "/activity/inviter/info": {
			need(me);
			int count = 0;
			for (JSONObject other : store.users) {
				count += need(me).getLongValue("userId") == other.getLongValue("invitedBy") ? 1 : 0;
			}
			JSONObject a = store.seed.getJSONObject("inviteActivity");
			return ok(json("invitationCode", me.getString("inviteCode"), "lines", a.getString("lines"), "endTime", a.getString("endTime"),
					"invitations", count));
		}
		case "/activity/inviter/invitation":
			u = need(me);
			t = store.byField("inviteCode", r.need("code"));
			if (t == null || t == u || u.containsKey("invitedBy")) {
				throw new Fail("100107", t == null || t == u ? "邀请码无效" : "已填写过邀请码");
			}
			u.put("invitedBy", t.getLongValue("userId"));
			return ok(null);

		// ---- profile and tags
		case "/user/profile/view/owner":
			return ok(profile(need(me), me));
		case "/user/profile/view/visitor":
			return ok(profile(target(r), me));
		case "/user/edu/add":
			return ok(addEntry(need(me).getJSONArray("edus"), r, EDU_KEYS));
		case "/user/edu/edit":
			copy(r, entry(need(me).getJSONArray("edus"), r.longParam("id")), EDU_KEYS);
			return ok(null);
		case "/user/edu/del":
			need(me).getJSONArray("edus").remove(entry(me.getJSONArray("edus"), r.longParam("id")));
			return ok(null);
		case "/user/work/add":
			return ok(addEntry(need(me).getJSONArray("works"), r, WORK_KEYS));
		case "/user/work/edit":
			copy(r, entry(need(me).getJSONArray("works"), r.longParam("id")), WORK_KEYS);
			return ok(null);
		case "/user/work/del":
			need(me).getJSONArray("works").remove(entry(me.getJSONArray("works"), r.longParam("id")));
			return ok(null);
		case "/user/private/edit":
			need(me).put("privEdu", r.intParam("edu", me.getIntValue("privEdu")));
			me.put("privWork", r.intParam("work", me.getIntValue("privWork")));
			return ok(null);
		case "/user/tag/add":
			return addTag(need(me), me, r.need("tagName"));
		case "/user/tag/add/other":
			need(me);
			return addTag(target(r), me, r.need("tagName"));
		case "/user/tag/edit":
			t = entryOf(need(me).getJSONArray("tags"), "tag", r.longParam("tag"));
			t.put("isOpen", 1 - t.getIntValue("isOpen"));
			return ok(tagClick(t, me));
		case "/user/tag/click":
			t = anyTag(r.longParam("tag"));
			toggle(t.getJSONArray("clickers"), need(me).getLongValue("userId"));
			return ok(tagClick(t, me));

		// ---- friends and chat
		case "/user/sns/friend/list": {
			JSONArray list = new JSONArray();
			for (String id : need(me).getJSONObject("friends").keySet()) {
				list.add(person(store.byId(Long.parseLong(id)), me));
			}
			return ok(list);
		}
		case "/user/sns/friend/invitation/list": {
			need(me);
			JSONArray list = new JSONArray();
			for (int i = store.invitations.size() - 1; i >= 0; i--) {
				JSONObject inv = store.invitations.get(i);
				long other = inv.getLongValue("inviterId") == need(me).getLongValue("userId") ? inv.getLongValue("inviteeId")
						: inv.getLongValue("inviteeId") == me.getLongValue("userId") ? inv.getLongValue("inviterId") : 0;
				if (other != 0 && !"ignored".equals(inv.getString("state"))) {
					list.add(invitationView(store.byId(other), me, inv));
				}
			}
			return ok(list);
		}
		case "/user/sns/friend/search":
			t = store.byMobile(r.need("mobile"));
			if (t == null) {
				throw new Fail("100201", "用户不存在");
			}
			return ok(invitationView(t, need(me), invitationBetween(me, t)));
		case "/user/sns/friend/invite":
			invite(need(me), store.byMobile(r.need("mobile")), r.param("comment", ""), r.intParam("comeFrome", 3));
			return ok(null);
		case "/user/sns/friend/agree":
		case "/user/sns/friend/ignore": {
			JSONObject inv = Store.find(store.invitations, "invitationId", r.param("invitation", r.param("invitationId")));
			if (inv == null || inv.getLongValue("inviteeId") != need(me).getLongValue("userId") || !"pending".equals(inv.getString("state"))) {
				throw new Fail("100202", "邀请不存在");
			}
			boolean agree = path.endsWith("agree");
			inv.put("state", agree ? "agreed" : "ignored");
			if (agree) {
				me.getJSONObject("friends").put(inv.getString("inviterId"), "");
				store.byId(inv.getLongValue("inviterId")).getJSONObject("friends").put(me.getString("userId"), "");
			}
			return ok(null);
		}
		case "/user/sns/friend/remark":
			if (!need(me).getJSONObject("friends").containsKey(r.need("friendId"))) {
				throw new Fail("100203", "不是好友");
			}
			me.getJSONObject("friends").put(r.need("friendId"), r.param("comment", ""));
			return ok(null);
		case "/user/sns/friend/remove":
			need(me).getJSONObject("friends").remove(r.need("friendId"));
			t = store.byId(r.longParam("friendId"));
			if (t != null) {
				t.getJSONObject("friends").remove(me.getString("userId"));
			}
			return ok(null);
		case "/user/sns/info":
			return ok(person(baichuan(r), need(me)));
		case "/user/sns/chat":
			t = baichuan(r);
			return ok(json("isFriend", need(me).getJSONObject("friends").containsKey(t.getString("userId")), "conversationId", r.param("conversationId")));

		// ---- messages
		case "/message/list/messages": {
			List<Object> list = new ArrayList<Object>();
			String type = r.param("type", "all"), readed = r.param("readed", "all");
			for (Object o : need(me).getJSONArray("messages")) {
				JSONObject msg = (JSONObject) o;
				if (("all".equals(type) || type.equals(msg.getString("type"))) && ("all".equals(readed) || readed.equals(msg.getString("readed")))) {
					list.add(msg);
				}
			}
			return ok(Store.page(list, r.intParam("pageNo", 1), r.intParam("pageSize", 20)));
		}
		case "/message/list/comments": {
			need(me);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject loan : store.loans) {
				if (loan.getLongValue("borrowerId") != need(me).getLongValue("userId")) {
					continue;
				}
				for (Object o : loan.getJSONArray("comments")) {
					JSONObject c = (JSONObject) o;
					if (c.getLongValue("userId") != me.getLongValue("userId")) {
						list.add(json("from", c.getString("commentNickname"), "avatar", c.getString("avatar"), "loanId", loan.getLongValue("loanId"),
								"loanTitle", loan.getJSONObject("basic").getString("title"), "contractNumber", loan.getString("contractNumber"),
								"action", "评论", "content", c.getString("commentContent"), "readed", "1", "time", c.getString("commentTime")));
					}
				}
			}
			Collections.reverse(list);
			return ok(Store.page(list, r.intParam("pageNo", 1), r.intParam("pageSize", 20)));
		}
		case "/message/all/readed":
			for (Object o : need(me).getJSONArray("messages")) {
				if (empty(r.param("msgId")) || r.param("msgId").equals(((JSONObject) o).getString("id"))) {
					((JSONObject) o).put("readed", "1");
				}
			}
			return ok(null);

		// ---- platform content
		case "/load/banner":
			return ok(store.seed.getJSONArray("banners"));
		case "/edu/load/school":
		case "/reg/load/school": {
			JSONArray list = new JSONArray();
			for (Object o : store.seed.getJSONArray("schools")) {
				JSONArray unis = new JSONArray();
				for (Object uo : ((JSONObject) o).getJSONArray("universities")) {
					JSONObject uni = (JSONObject) uo;
					unis.add(json("name", uni.getString("name"), "colid", uni.getString("colid"), "letter", uni.getString("letter"), "colleges",
							colleges(uni)));
				}
				list.add(json("province", ((JSONObject) o).getString("province"), "universities", unis));
			}
			return ok(list);
		}
		case "/edu/load/college":
			for (Object o : store.seed.getJSONArray("schools")) {
				for (Object uo : ((JSONObject) o).getJSONArray("universities")) {
					if (((JSONObject) uo).getString("colid").equals(r.param("colid"))) {
						return ok(colleges((JSONObject) uo));
					}
				}
			}
			return ok(new JSONArray());
		case "/parameter/loan/amount/list":
		case "/parameter/loan/rate/list":
		case "/parameter/loan/term/list":
			return ok(store.seed.getJSONObject("loanParams").getJSONArray(path.split("/")[3]));
		case "/promotion/list/all": {
			List<Object> list = new ArrayList<Object>();
			for (Object o : store.seed.getJSONArray("promotions")) {
				list.add(promotion((JSONObject) o));
			}
			return ok(Store.page(list, r.intParam("pageNumber", r.intParam("pageNo", 1)), r.intParam("pageSize", 20)));
		}
		case "/promotion/list/my": {
			JSONArray list = new JSONArray();
			for (Object o : need(me).getJSONArray("coupons")) {
				JSONObject c = (JSONObject) o;
				JSONObject p = promotion(Store.find(promotions(), "id", c.get("promotionId")));
				p.put("used", c.getIntValue("used"));
				p.put("userPromotionId", c.getIntValue("userPromotionId"));
				list.add(p);
			}
			return ok(list);
		}

		// ---- account and the gateway's fields
		case "/account/balance": {
			double av = need(me).getDoubleValue("availableBalance"), fr = me.getDoubleValue("freeze");
			return ok(json("availableValue", Store.twoDecimals(av), "freezeValue", Store.twoDecimals(fr), "balanceValue", Store.twoDecimals(av + fr), "AcctBal", Store.twoDecimals(av + fr),
					"AvlBal", Store.twoDecimals(av), "FrzBal", Store.twoDecimals(fr)));
		}
		case "/account/bill/list":
			return ok(Store.page(need(me).getJSONArray("bills"), r.intParam("pageNo", 1), r.intParam("pageSize", 20)));
		case "/account/card/list":
			return ok(need(me).getJSONArray("cards"));
		case "/account/card/del": {
			JSONArray cards = need(me).getJSONArray("cards");
			JSONObject card = entryOf(cards, "bankId", r.need("cardId"));
			cards.remove(card);
			if (card.getIntValue("isDefault") == 1 && !cards.isEmpty()) {
				cards.getJSONObject(0).put("isDefault", 1);
			}
			return ok(null);
		}
		case "/account/params/open":
			u = need(me);
			return ok(gateway(u, "UserRegister", "UsrId", "kpn" + u.getString("userId"), "UsrName", u.getString("realName"), "IdType", "00",
					"IdNo", u.getString("idNo"), "UsrMp", u.getString("mobile"), "UsrEmail", u.getString("email"), "CharSet", "UTF-8"));
		case "/account/params/card/bind":
			u = need(me);
			return ok(gateway(u, "UserBindCard", "UsrCustId", custId(u)));
		case "/account/params/charge": {
			u = need(me);
			double amount = r.money("amount");
			if (amount <= 0) {
				throw new Fail("100003", "金额格式不对");
			}
			return ok(gateway(u, "NetSave", "UsrCustId", custId(u), "OrdId", String.valueOf(store.next()), "OrdDate", ordDate(), "TransAmt",
					Store.twoDecimals(amount), "GateBusiId", "B2C", "DcFlag", "D", "OpenBankId", r.param("bankId", "")));
		}
		case "/account/params/cash": {
			u = need(me);
			double amount = r.money("amount");
			entryOf(u.getJSONArray("cards"), "bankId", r.need("cardNumber"));
			if (amount <= 0 || amount > u.getDoubleValue("availableBalance")) {
				throw new Fail("100405", "可用余额不足");
			}
			return ok(gateway(u, "Cash", "UsrCustId", custId(u), "OrdId", String.valueOf(store.next()), "TransAmt", Store.twoDecimals(amount), "ServFee", "0.00",
					"ServFeeAcctId", "", "OpenAcctId", r.param("cardNumber"), "CharSet", "UTF-8", "Remark", "", "ReqExt", ""));
		}

		// ---- the borrower's application
		case "/loan/profile/progress": {
			l = draft(need(me));
			return ok(json("basic", l != null && !empty(l.getJSONObject("basic").getString("title")), "personal", me.containsKey("personal"),
					"edu", me.containsKey("loanEdu"), "identity", hasPictures(me, "IDENTIFY")));
		}
		case "/loan/profile/basic/save":
			u = need(me);
			Double.parseDouble(r.need("tenderAmount"));
			Double.parseDouble(r.need("dateLimit"));
			l = draft(u);
			if (l == null) {
				l = store.newLoan(u);
			} else if (!"未提交".equals(l.getString("state"))) {
				throw new Fail("100302", "借款已提交，不能修改");
			}
			copy(r, l.getJSONObject("basic"), BASIC_KEYS);
			return ok(null);
		case "/loan/profile/basic/view": {
			l = draft(need(me));
			JSONObject b = l == null ? new JSONObject() : l.getJSONObject("basic");
			return ok(json("loanId", l == null ? 0 : l.getLongValue("loanId"), "title", b.getString("title"), "type", b.getString("type"),
					"description", b.getString("description"), "purpose", b.getString("purpose"), "paymentMethod", b.getString("paymentMethod"),
					"paymentSource", b.getString("paymentSource"), "monthlyRateValue", b.getFloatValue("monthlyRateValue"), "dateLimit",
					l == null ? 0 : store.months(l), "tenderAmount", l == null ? 0 : (int) store.amount(l)));
		}
		case "/loan/profile/personal/save": {
			JSONObject p = new JSONObject();
			for (String k : r.params.keySet()) {
				if (!"token".equals(k) && !"version".equals(k)) {
					p.put(k.replace("familyContactPhone", "familycontactPhone").replace("familyContactRelation", "familycontactRelation"), r.param(k));
				}
			}
			need(me).put("personal", p);
			return ok(null);
		}
		case "/loan/profile/edu/save":
			copy(r, need(me).containsKey("loanEdu") ? me.getJSONObject("loanEdu") : put(me, "loanEdu"), LOAN_EDU_KEYS);
			return ok(null);
		case "/loan/profile/authentication/view": {
			JSONObject a = new JSONObject();
			if (need(me).containsKey("personal")) {
				a.putAll(me.getJSONObject("personal"));
			}
			if (me.containsKey("loanEdu")) {
				a.putAll(me.getJSONObject("loanEdu"));
			}
			return ok(a);
		}
		case "/loan/profile/identify/save": {
			String type = r.need("type");
			if (!java.util.Arrays.asList(Store.PICTURE_TYPES).contains(type)) {
				throw new Fail("100303", "资料类型不对");
			}
			for (byte[] f : r.files("file")) {
				String url = upload(f);
				need(me).getJSONArray("pictures").add(json("pid", url.substring(url.lastIndexOf('/') + 1), "type", type, "url", url));
			}
			return ok(null);
		}
		case "/loan/profile/identify/view": {
			JSONArray list = new JSONArray();
			for (int i = 0; i < Store.PICTURE_TYPES.length; i++) {
				list.add(json("type", Store.PICTURE_TYPES[i], "typeName", Store.PICTURE_NAMES[i], "pictures", pictures(need(me), Store.PICTURE_TYPES[i])));
			}
			return ok(list);
		}
		case "/loan/profile/identify/delete":
			need(me).getJSONArray("pictures").remove(entryOf(me.getJSONArray("pictures"), "pid", r.need("pictureId")));
			return ok(null);
		case "/loan/profile/save":
			submit(need(me), r.intParam("userPromotionId", 0));
			return ok(null);

		// ---- the borrower's loan
		case "/loan/loanInfo":
			l = store.currentLoan(need(me));
			return ok(l == null ? today(json("state", "尚无借款")) : loanInfo(l));
		case "/loan/history": {
			need(me);
			JSONArray list = new JSONArray();
			for (JSONObject h : store.loans) {
				if (h.getLongValue("borrowerId") == need(me).getLongValue("userId") && "已结清".equals(h.getString("state"))) {
					double paid = 0;
					for (Object p : h.getJSONArray("payments")) {
						paid += ((JSONObject) p).getDoubleValue("paidAmount");
					}
					list.add(json("title", h.getJSONObject("basic").getString("title"), "loanDate", h.getString("startDay"), "monthRate",
							Store.pct(store.monthlyRate(h)), "dateLimit", String.valueOf(store.months(h)), "amount", Store.twoDecimals(h.getDoubleValue("invested")),
							"overDate", h.getString("settleTime"), "paybackAmount", Store.twoDecimals(paid)));
				}
			}
			return ok(list);
		}
		case "/loan/edit":
			stateOf(need(me), "审核中,审核未通过,已流标").put("state", "未提交");
			return ok(null);
		case "/loan/relaunch":
		case "/loan/cancel":
			stateOf(need(me), "审核未通过,已流标").put("state", "已取消");
			return ok(null);
		case "/loan/lend":
			store.lend(stateOf(need(me), "已满标"));
			return ok(null);
		case "/loan/pay/each": {
			l = stateOf(need(me), "还款中");
			JSONObject p = store.firstUnpaid(l);
			store.repay(l, Collections.singletonList(p), p.getDoubleValue("payPrinciple"), p.getDoubleValue("payInterest"));
			return ok(null);
		}
		case "/loan/pay/all": {
			l = stateOf(need(me), "还款中");
			List<JSONObject> unpaid = new ArrayList<JSONObject>();
			double principal = 0;
			for (Object o : l.getJSONArray("payments")) {
				if (!((JSONObject) o).getBooleanValue("paid")) {
					unpaid.add((JSONObject) o);
					principal += ((JSONObject) o).getDoubleValue("payPrinciple");
				}
			}
			store.repay(l, unpaid, principal, unpaid.get(0).getDoubleValue("payInterest"));
			return ok(null);
		}

		// ---- loans as investors see them
		case "/loan/list": {
			List<Object> list = new ArrayList<Object>();
			for (int i = store.loans.size() - 1; i >= 0; i--) {
				if (Store.PUBLIC_STATES.contains(store.loans.get(i).getString("state"))) {
					list.add(store.loanItem(store.loans.get(i)));
				}
			}
			return ok(Store.page(list, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
		}
		case "/loan/detail":
			return ok(detail(store.loanOrFail(r.need("contractNumber")), me));
		case "/loan/payment/show": {
			List<Object> list = new ArrayList<Object>();
			for (Object p : store.loanOrFail(r.need("contractNumber")).getJSONArray("payments")) {
				list.add(store.paymentShow((JSONObject) p, 1));
			}
			return ok(Store.page(list, r.intParam("pageNo", 1), r.intParam("pageSize", 20)));
		}
		case "/loan/detail/comment":
			store.loanOrFail(r.need("contractNumber")).getJSONArray("comments").add(json("id", store.next(), "userId", need(me).getLongValue("userId"), "avatar",
					me.getString("imageicon"), "commentNickname", me.getString("nickName"), "commentContent", r.need("comment"), "commentTime",
					Store.now(), "replys", new JSONArray()));
			return ok(null);
		case "/loan/praise/do":
			toggle(store.loanOrFail(r.need("contractNumber")).getJSONArray("praisers"), need(me).getLongValue("userId"));
			return ok(null);
		case "/loan/praise/list": {
			List<Object> list = new ArrayList<Object>();
			for (Object id : store.loanOrFail(r.need("contractNumber")).getJSONArray("praisers")) {
				list.add(praise(store.byId(((Number) id).longValue())));
			}
			JSONObject page = Store.page(list, r.intParam("pageNo", 1), r.intParam("pageSize", 100));
			page.put("praises", page.remove("results"));
			return ok(page);
		}
		case "/loan/investInfos": {
			List<Object> list = new ArrayList<Object>();
			for (Object o : store.loanOrFail(r.need("contractNumber")).getJSONArray("investments")) {
				JSONObject row = new JSONObject((JSONObject) o);
				JSONObject investor = store.byId(row.getLongValue("investorId"));
				row.put("investorName", investor.getString("nickName"));
				row.put("investorAvatar", investor.getString("imageicon"));
				list.add(row);
			}
			return ok(Store.page(list, r.intParam("pageNo", 1), r.intParam("pageSize", 20)));
		}

		// ---- investing
		case "/invest/bid": {
			u = need(me);
			l = store.loanOrFail(r.need("contractNumber"));
			JSONObject tender = store.tender(u, l, r.money("amount"));
			JSONArray borrowers = new JSONArray();
			borrowers.add(json("BorrowerCustId", custId(store.byId(l.getLongValue("borrowerId"))), "BorrowerAmt", Store.twoDecimals(tender.getDoubleValue("amount")),
					"BorrowerRate", "1.00", "ProId", l.getString("contractNumber")));
			return ok(gateway(u, "InitiativeTender", "UsrCustId", custId(u), "OrdId", tender.getString("ordId"), "OrdDate", ordDate(), "TransAmt",
					Store.twoDecimals(tender.getDoubleValue("amount")), "MaxTenderRate", "0.10", "BorrowerDetails", borrowers.toJSONString(), "IsFreeze", "Y",
					"FreezeOrdId", "F" + tender.getString("ordId"), "ReqExt", ""));
		}
		case "/invest/tender/bid":
			return ok(tenders(need(me), "竞标中,已满标", r));
		case "/invest/tender/hold":
			return ok(tenders(need(me), "还款中", r));
		case "/invest/tender/over":
			return ok(tenders(need(me), "已结清", r));

		// ---- bao products
		case "/kpbBao/bao/list": {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject b : store.baos) {
				list.add(store.baoView(b, me));
			}
			return ok(Store.page(list, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
		}
		case "/kpbBao/bao/get": {
			JSONObject b = store.bao(Long.parseLong(r.param("id", r.param("baoId", "0"))));
			// the viewer's unpaid order, of this bao or another
			JSONObject order = me == null ? null : unpaidBaoOrder(me, 0);
			return ok(json("bao", store.baoView(b, me), "tender", order == null ? null
					: json("baoId", order.getLongValue("baoId"), "investAmount", Store.twoDecimals(order.getDoubleValue("amount")), "isUnPayTender", true)));
		}
		case "/kpbInvest/bao/tender":
			return ok(baoTender(need(me), store.bao(r.longParam("baoId")), r.money("amount")));
		case "/kpbCredit/credit/list": {
			need(me);
			List<Object> list = new ArrayList<Object>();
			for (int i = store.baoOrders.size() - 1; i >= 0; i--) {
				JSONObject o = store.baoOrders.get(i);
				if (o.getLongValue("investorId") == need(me).getLongValue("userId")) {
					list.add(credit(o));
				}
			}
			return ok(Store.page(list, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
		}
		default:
			return null;
		}
	}

	// ---- accounts

	private JSONObject register(Req r) {
		String mobile = r.need("mobile");
		String code = store.codes.get(mobile);
		if (store.registerChecksCode && (code == null || !code.equals(r.param("mobileCode")))) {
			throw new Fail("100102", "验证码错误");
		}
		JSONObject inviter = empty(r.param("ic")) ? null : store.byField("inviteCode", r.param("ic"));
		if (!empty(r.param("ic")) && inviter == null) {
			throw new Fail("100107", "邀请码无效");
		}
		JSONObject u = store.addUser(mobile, r.need("password"));
		store.codes.remove(mobile);
		u.put("registfrom", r.param("registfrom"));
		if (inviter != null) {
			u.put("invitedBy", inviter.getLongValue("userId"));
		}
		return u;
	}

	private JSONObject signin(Req r) {
		JSONObject u = store.byMobile(r.need("mobile"));
		if (u == null) {
			throw new Fail("100104", "用户不存在");
		}
		if (!u.getString("password").equals(r.param("password"))) {
			throw new Fail("100105", "密码错误");
		}
		return u;
	}

	private void bindAlias(JSONObject u, Req r) {
		String alias = r.need("platform") + ":" + r.need("aliasName");
		JSONObject owner = store.byAlias(alias);
		if (owner != null && owner != u) {
			throw new Fail("100108", "该账号已绑定其他用户");
		}
		if (owner == null) {
			u.getJSONArray("aliases").add(alias);
		}
	}

	private static void setEmail(JSONObject u, String email) {
		if (!empty(email) && !email.equals(u.getString("email"))) {
			u.put("email", email);
			u.put("emailVerify", false);
		}
	}

	private String upload(byte[] data) {
		String id = String.valueOf(store.next());
		store.uploads.put(id, data);
		return store.url("/upload/" + id);
	}

	// ---- profile, tags, friends

	/** The user a visitor looks at: the borrower of contractNumber, or userId. */
	private JSONObject target(Req r) {
		JSONObject t = empty(r.param("contractNumber")) ? store.byId(r.longParam("userId"))
				: store.byId(store.loanOrFail(r.param("contractNumber")).getLongValue("borrowerId"));
		if (t == null) {
			throw new Fail("100104", "用户不存在");
		}
		return t;
	}

	private JSONObject baichuan(Req r) {
		JSONObject t = store.byField("friendIdBaichuan", r.need("friendIdBaichuan"));
		if (t == null) {
			throw new Fail("100104", "用户不存在");
		}
		return t;
	}

	/** UserInfoAll of t as viewer sees it: hidden edus, works and closed tags only for the owner. */
	private JSONObject profile(JSONObject t, JSONObject viewer) {
		boolean owner = viewer != null && viewer.getLongValue("userId") == t.getLongValue("userId");
		JSONObject o = new JSONObject();
		o.put("profile", json("userId", t.getLongValue("userId"), "nickName", t.getString("nickName"), "mobile", t.getString("mobile"), "sex",
				t.getString("sex"), "country", t.getString("country"), "province", t.getString("province"), "ctiy", t.getString("ctiy"), "qq",
				t.getString("qq"), "desc", t.getString("desc"), "avatar", t.getString("imageicon"), "isVerify", !empty(t.getString("realName")),
				"friendIdBaichuan", t.getString("friendIdBaichuan")));
		o.put("edus", owner || t.getIntValue("privEdu") == 1 ? t.getJSONArray("edus") : new JSONArray());
		o.put("works", owner || t.getIntValue("privWork") == 1 ? t.getJSONArray("works") : new JSONArray());
		o.put("private", json("edu", t.getIntValue("privEdu"), "work", t.getIntValue("privWork")));
		JSONArray tags = new JSONArray();
		for (Object tag : t.getJSONArray("tags")) {
			if (owner || ((JSONObject) tag).getIntValue("isOpen") == 1) {
				tags.add(tagView((JSONObject) tag, viewer));
			}
		}
		o.put("tags", tags);
		o.put("authentication", json("realName", !empty(t.getString("realName")), "mobile", true, "email", t.getBooleanValue("emailVerify")));
		o.put("relation", relation(viewer, t));
		return o;
	}

	private JSONObject relation(JSONObject v, JSONObject t) {
		JSONObject o = json("friendId", t.getLongValue("userId"), "friendIdBaichuan", t.getString("friendIdBaichuan"), "isFriend", false,
				"processResult", 0, "invitationId", 0);
		if (v != null) {
			JSONObject inv = invitationBetween(v, t);
			if (inv != null) {
				o.put("invitationId", inv.getLongValue("invitationId"));
				o.put("comeFrom", inv.getIntValue("comeFrom"));
				o.put("processResult", processResult(inv, v));
			}
			boolean friend = v.getJSONObject("friends").containsKey(t.getString("userId"));
			o.put("isFriend", friend);
			o.put("comment", v.getJSONObject("friends").getString(t.getString("userId")));
			if (friend) {
				o.put("processResult", 2);
			}
		}
		return o;
	}

	/** Friend and AvatarNickname: who t is, with v's remark. */
	private static JSONObject person(JSONObject t, JSONObject v) {
		return json("friendIdBaichuan", t.getString("friendIdBaichuan"), "friendId", t.getLongValue("userId"), "realName", t.getString("realName"),
				"pinyin", t.getString("nickName"), "nickName", t.getString("nickName"), "avatar", t.getString("imageicon"), "comment",
				v.getJSONObject("friends").getString(t.getString("userId")));
	}

	private JSONObject invitationView(JSONObject t, JSONObject v, JSONObject inv) {
		JSONObject o = person(t, v);
		JSONObject rel = relation(v, t);
		o.put("isFriend", rel.getBooleanValue("isFriend"));
		o.put("processResult", rel.getIntValue("processResult"));
		o.put("invitationId", rel.getLongValue("invitationId"));
		o.put("comeFrom", rel.getIntValue("comeFrom"));
		if (inv != null) {
			o.put("inviterId", inv.getLongValue("inviterId"));
			o.put("comment", inv.getString("comment"));
		}
		return o;
	}

	private JSONObject invitationBetween(JSONObject a, JSONObject b) {
		for (int i = store.invitations.size() - 1; i >= 0; i--) {
			JSONObject inv = store.invitations.get(i);
			long from = inv.getLongValue("inviterId"), to = inv.getLongValue("inviteeId");
			long x = a.getLongValue("userId"), y = b.getLongValue("userId");
			if ((from == x && to == y) || (from == y && to == x)) {
				return inv;
			}
		}
		return null;
	}

	/** 1 = v invited and waits, 3 = v was invited, 2 = accepted, 0 = ignored. */
	private static int processResult(JSONObject inv, JSONObject v) {
		String state = inv.getString("state");
		return "agreed".equals(state) ? 2 : !"pending".equals(state) ? 0 : inv.getLongValue("inviterId") == v.getLongValue("userId") ? 1 : 3;
	}

	/** An invitation from one user to another (also the staff call for other people's invitations). */
	void invite(JSONObject from, JSONObject to, String comment, int comeFrom) {
		if (to == null || to == from) {
			throw new Fail("100201", "用户不存在");
		}
		if (from.getJSONObject("friends").containsKey(to.getString("userId"))) {
			throw new Fail("100204", "已经是好友");
		}
		JSONObject inv = invitationBetween(from, to);
		if (inv == null || !"pending".equals(inv.getString("state")) || inv.getLongValue("inviterId") != from.getLongValue("userId")) {
			inv = json("invitationId", store.next(), "inviterId", from.getLongValue("userId"), "inviteeId", to.getLongValue("userId"), "state", "pending");
			store.invitations.add(inv);
		}
		inv.put("comment", comment);
		inv.put("comeFrom", comeFrom);
		inv.put("time", Store.now());
	}

	private JSONObject addTag(JSONObject t, JSONObject viewer, String name) {
		JSONArray tags = t.getJSONArray("tags");
		for (Object o : tags) {
			if (name.equals(((JSONObject) o).getString("tagName"))) {
				return ok(tagView((JSONObject) o, viewer));
			}
		}
		if (tags.size() >= TAG_LIMIT) {
			return Req.env(true, "199004", "标签数量超出");
		}
		JSONObject tag = json("tag", store.next(), "tagName", name, "isOpen", 1, "clickers", new JSONArray());
		tags.add(tag);
		return ok(tagView(tag, viewer));
	}

	private JSONObject anyTag(long id) {
		for (JSONObject u : store.users) {
			for (Object tag : u.getJSONArray("tags")) {
				if (((JSONObject) tag).getLongValue("tag") == id) {
					return (JSONObject) tag;
				}
			}
		}
		throw new Fail("100205", "标签不存在");
	}

	private static JSONObject tagView(JSONObject tag, JSONObject viewer) {
		JSONObject c = tagClick(tag, viewer);
		return json("tag", tag.getLongValue("tag"), "tagName", tag.getString("tagName"), "isOpen", tag.getIntValue("isOpen"), "isClick",
				c.get("isClick"), "accumulateCount", c.get("accumlateCount"));
	}

	private static JSONObject tagClick(JSONObject tag, JSONObject viewer) {
		JSONArray clickers = tag.getJSONArray("clickers");
		return json("isClick", viewer != null && clickers.contains(viewer.getLongValue("userId")), "accumlateCount", clickers.size());
	}

	private static void toggle(JSONArray ids, long id) {
		if (!ids.remove(id)) {
			ids.add(id);
		}
	}

	private JSONObject addEntry(JSONArray list, Req r, String[] keys) {
		JSONObject e = json("id", store.next());
		copy(r, e, keys);
		list.add(e);
		return e;
	}

	private static JSONObject entry(JSONArray list, long id) {
		return entryOf(list, "id", id);
	}

	private static JSONObject entryOf(JSONArray list, String key, Object value) {
		for (Object o : list) {
			if (String.valueOf(value).equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		throw new Fail("100206", "记录不存在");
	}

	private static void copy(Req r, JSONObject to, String[] keys) {
		for (String k : keys) {
			if (r.param(k) != null) {
				to.put(k, r.param(k));
			}
		}
	}

	private static JSONObject put(JSONObject o, String key) {
		JSONObject v = new JSONObject();
		o.put(key, v);
		return v;
	}

	private static JSONArray colleges(JSONObject uni) {
		JSONArray list = new JSONArray();
		for (Object name : uni.getJSONArray("colleges")) {
			list.add(json("name", name));
		}
		return list;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<JSONObject> promotions() {
		return (List) store.seed.getJSONArray("promotions");
	}

	private static JSONObject promotion(JSONObject p) {
		return json("id", p.getIntValue("id"), "name", p.getString("name"), "url", p.getString("url"), "bannerUrl", p.getString("bannerUrl"),
				"obtainAmount", p.getIntValue("obtainAmount"), "formattedStartTime", p.getString("startTime"), "formattedEndTime", p.getString("endTime"));
	}

	// ---- the gateway's fields

	/** UsrCustId: the user's account at the gateway, named after the user. */
	private String custId(JSONObject u) {
		return store.seed.getJSONObject("gateway").getString("MerCustId").substring(0, 7) + String.format("%09d", u.getLongValue("userId"));
	}

	private static String ordDate() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/** The fields a gateway form carries for one command, signed with an MD5 of their values. */
	private JSONObject gateway(JSONObject u, String cmd, String... kv) {
		JSONObject gw = store.seed.getJSONObject("gateway");
		JSONObject o = new JSONObject(true);
		o.put("Version", gw.getString("Version"));
		o.put("CmdId", cmd);
		o.put("MerCustId", gw.getString("MerCustId"));
		for (int i = 0; i < kv.length; i += 2) {
			o.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		o.put("MerPriv", u.getString("userId"));
		o.put("RetUrl", store.url("/page/return.html"));
		o.put("BgRetUrl", store.url("/page/notify.html"));
		StringBuilder sb = new StringBuilder();
		for (Object v : o.values()) {
			sb.append(v);
		}
		o.put("ChkValue", Store.md5(sb.toString()));
		return o;
	}

	// ---- the borrower's application and loan

	/** The loan the application works on: the current one unless it is settled. */
	private JSONObject draft(JSONObject u) {
		JSONObject l = store.currentLoan(u);
		return l == null || "已结清".equals(l.getString("state")) ? null : l;
	}

	private JSONObject stateOf(JSONObject u, String states) {
		JSONObject l = store.currentLoan(u);
		if (l == null || !states.contains(l.getString("state"))) {
			throw new Fail("100304", "当前借款状态不能进行此操作");
		}
		return l;
	}

	private static boolean hasPictures(JSONObject u, String type) {
		return !pictures(u, type).isEmpty();
	}

	private static JSONArray pictures(JSONObject u, String type) {
		JSONArray list = new JSONArray();
		for (Object o : u.getJSONArray("pictures")) {
			if (type.equals(((JSONObject) o).getString("type"))) {
				list.add(json("pid", ((JSONObject) o).getString("pid"), "url", ((JSONObject) o).getString("url")));
			}
		}
		return list;
	}

	private void submit(JSONObject u, int userPromotionId) {
		JSONObject l = draft(u);
		if (l == null || !"未提交".equals(l.getString("state"))) {
			throw new Fail("100305", "没有待提交的借款");
		}
		if (empty(l.getJSONObject("basic").getString("title")) || !u.containsKey("personal") || !u.containsKey("loanEdu") || !hasPictures(u, "IDENTIFY")) {
			throw new Fail("100306", "借款资料未完善");
		}
		if (userPromotionId > 0) {
			JSONObject c = entryOf(u.getJSONArray("coupons"), "userPromotionId", userPromotionId);
			if (c.getIntValue("used") != 0) {
				throw new Fail("100307", "优惠券不可用");
			}
			c.put("used", 1);
			l.put("userPromotionId", userPromotionId);
		}
		l.put("state", "审核中");
		l.put("applyTime", Store.now());
	}

	private static JSONObject today(JSONObject o) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		o.put("nowYear", c.get(java.util.Calendar.YEAR));
		o.put("nowMonth", c.get(java.util.Calendar.MONTH) + 1);
		o.put("nowDay", c.get(java.util.Calendar.DAY_OF_MONTH));
		return o;
	}

	/** LoanInfo: the borrower's current loan with its fees and schedule. */
	private JSONObject loanInfo(JSONObject l) {
		JSONObject b = l.getJSONObject("basic");
		double amount = store.amount(l), r = store.monthlyRate(l);
		int n = Math.max(1, store.months(l));
		JSONObject o = today(new JSONObject());
		for (String k : new String[] { "contractNumber", "state", "applyTime", "checkTime", "collectTime", "checkFailureInfo", "tenderEndDate",
				"lastLendTime", "startDay" }) {
			o.put(k, l.getString(k));
		}
		for (String k : new String[] { "title", "type", "purpose", "description", "paymentMethod", "paymentSource" }) {
			o.put(k, b.getString(k));
		}
		o.put("loanUserId", l.getLongValue("borrowerId"));
		o.put("progress", store.progress(l));
		o.put("tenderAmount", Store.twoDecimals(amount));
		o.put("tenderAmountValue", Store.twoDecimals(amount));
		o.put("amountShortValue", Store.twoDecimals(amount / 10000));
		o.put("amountUnit", "万");
		o.put("availableTenderAmount", Store.twoDecimals(store.remaining(l)));
		o.put("investedAmount", Store.twoDecimals(l.getDoubleValue("invested")));
		o.put("monthlyRate", Store.pct(r));
		o.put("monthlyRateValue", Store.num(r));
		o.put("yearRate", Store.pct(r * 12));
		o.put("yearRateValue", Store.num(r * 12));
		o.put("dateLimit", String.valueOf(store.months(l)));
		o.put("monthlyPayment", Store.twoDecimals(r == 0 ? amount / n : amount * r * Math.pow(1 + r, n) / (Math.pow(1 + r, n) - 1)));
		o.put("manaFee", Store.twoDecimals(store.manaFee(l)));
		o.put("manaFeeValue", Store.twoDecimals(store.manaFee(l)));
		o.put("riskFee", Store.twoDecimals(store.riskFee(l)));
		o.put("riskFeeValue", Store.twoDecimals(store.riskFee(l)));
		o.put("loanProcessStatus", "0");
		o.put("investNumber", String.valueOf(l.getJSONArray("investments").size()));
		o.put("userNumber", String.valueOf(store.tendersOn(l).size()));
		o.put("upNum", l.getJSONArray("praisers").size());
		o.put("lastDay", l.getString("tenderEndDate"));
		o.put("remainDays", l.getString("tenderEndDate") == null ? 0 : Math.max(0, Store.daysUntil(l.getString("tenderEndDate"))));
		JSONArray payments = new JSONArray();
		double principal = 0;
		for (Object p : l.getJSONArray("payments")) {
			payments.add(store.paymentView(l, (JSONObject) p));
			principal += ((JSONObject) p).getBooleanValue("paid") ? 0 : ((JSONObject) p).getDoubleValue("payPrinciple");
		}
		JSONObject first = store.firstUnpaid(l);
		o.put("paymentInfo", json("payments", payments, "onceAmountValue", store.onceAmount(l), "onceAmount", Store.twoDecimals(store.onceAmount(l)), "payPrincipal",
				Store.twoDecimals(principal), "payInterest", first == null ? "0.00" : first.getString("payInterest"), "overDueInterest", "0.00",
				"overDueManaFine", "0.00", "oncePenalty", "0.00"));
		if (l.containsKey("loanInfoFields")) {
			o.putAll(l.getJSONObject("loanInfoFields"));
		}
		return o;
	}

	/** LoanDetail with the parts that depend on who views it. */
	private JSONObject detail(JSONObject l, JSONObject viewer) {
		JSONObject b = l.getJSONObject("basic");
		JSONObject borrower = store.byId(l.getLongValue("borrowerId"));
		JSONObject personal = borrower.containsKey("personal") ? borrower.getJSONObject("personal") : new JSONObject();
		JSONObject edu = borrower.containsKey("loanEdu") ? borrower.getJSONObject("loanEdu") : new JSONObject();
		JSONObject o = new JSONObject();
		for (String k : new String[] { "title", "purpose", "description", "paymentMethod", "paymentSource" }) {
			o.put(k, b.getString(k));
		}
		JSONObject item = store.loanItem(l);
		o.put("state", l.getString("state"));
		o.put("progress", item.get("progress"));
		o.put("yearRate", item.get("tenderRate"));
		o.put("dateLimit", item.get("repayTime"));
		o.put("amountShortValue", item.get("amountShortValue"));
		o.put("amountUnit", "万");
		o.put("tenderAmountValue", Store.twoDecimals(store.amount(l)));
		o.put("availableTenderAmount", Store.twoDecimals(store.remaining(l)));
		o.put("availableTenderAmountValue", Store.twoDecimals(store.remaining(l)));
		o.put("investNumber", String.valueOf(l.getJSONArray("investments").size()));
		o.put("remainDays", String.valueOf(l.getString("tenderEndDate") == null ? 0 : Math.max(0, Store.daysUntil(l.getString("tenderEndDate")))));
		o.put("upNum", l.getJSONArray("praisers").size());
		o.put("debtor", json("userId", borrower.getLongValue("userId"), "userType", personal.getString("userType"), "avatar", borrower.getString("imageicon"),
				"sex", borrower.getString("sex"), "university", edu.getString("university"), "college", edu.getString("college"), "liveProvice",
				personal.getString("liveProvince"), "liveCity", personal.getString("liveCity"), "ages", "", "marrizge", "", "house", "", "hashouse", 0,
				"hasCar", 0));
		JSONObject unpaid = null;
		boolean invested = false;
		if (viewer != null) {
			for (JSONObject t : store.tendersOf(viewer, false)) {
				unpaid = t;
			}
			for (JSONObject t : store.tendersOf(viewer, true)) {
				invested |= t.getString("contractNumber").equals(l.getString("contractNumber"));
			}
		}
		o.put("investor", json("availableBalance", Store.twoDecimals(viewer == null ? 0 : viewer.getDoubleValue("availableBalance")), "praise",
				viewer != null && l.getJSONArray("praisers").contains(viewer.getLongValue("userId")), "hasTender", unpaid != null, "isOwned",
				viewer != null && viewer.getLongValue("userId") == borrower.getLongValue("userId"), "contractNumber",
				unpaid == null ? null : unpaid.getString("contractNumber"), "tenderAmountValue", unpaid == null ? null : Store.twoDecimals(unpaid.getDoubleValue("amount")),
				"tenderAmount", unpaid == null ? null : Store.twoDecimals(unpaid.getDoubleValue("amount")), "hasInvest", json("result", invested)));
		o.put("comments", l.getJSONArray("comments"));
		JSONArray praise = new JSONArray();
		for (Object id : l.getJSONArray("praisers")) {
			praise.add(praise(store.byId(((Number) id).longValue())));
		}
		o.put("praise", praise);
		int success = 0;
		for (JSONObject h : store.loans) {
			success += h.getLongValue("borrowerId") == borrower.getLongValue("userId") && "已结清".equals(h.getString("state")) ? 1 : 0;
		}
		// overdue is fixed at 0. success counts only this borrower's loans in state 已结清.
		o.put("history", json("success", success, "overdue", 0));
		JSONObject pics = new JSONObject();
		for (String type : new String[] { "IDENTIFY", "INCOME", "EDUCATION", "CONTACTS", "OTHER" }) {
			JSONArray urls = new JSONArray();
			for (Object p : pictures(borrower, type)) {
				urls.add(((JSONObject) p).getString("url"));
			}
			pics.put(type, urls);
		}
		o.put("publicPics", pics);
		return o;
	}

	private static JSONObject praise(JSONObject u) {
		return json("userId", u.getLongValue("userId"), "upNickname", u.getString("nickName"), "upAvatar", u.getString("imageicon"));
	}

	/** TenderBid, TenderHold or TenderOver rows: the user's paid tenders on loans in the given states. */
	private JSONObject tenders(JSONObject u, String states, Req r) {
		List<Object> list = new ArrayList<Object>();
		List<JSONObject> mine = store.tendersOf(u, true);
		for (int i = mine.size() - 1; i >= 0; i--) {
			JSONObject t = mine.get(i);
			JSONObject l = store.loan(t.getString("contractNumber"));
			if (!states.contains(l.getString("state"))) {
				continue;
			}
			JSONObject borrower = store.byId(l.getLongValue("borrowerId"));
			double share = store.share(t, l), lave = 0;
			int left = 0;
			JSONArray table = new JSONArray();
			for (Object p : l.getJSONArray("payments")) {
				table.add(store.paymentShow((JSONObject) p, share));
				if (!((JSONObject) p).getBooleanValue("paid")) {
					lave += share * ((JSONObject) p).getDoubleValue("payAmountValue");
					left++;
				}
			}
			double got = t.getDoubleValue("receivedPrincipal") + t.getDoubleValue("receivedInterest");
			list.add(json("loanTitle", l.getJSONObject("basic").getString("title"), "loanNum", l.getString("contractNumber"), "contractNumber",
					l.getString("contractNumber"), "loanState", l.getString("state"), "freezeTime", t.getString("time"), "investAmount",
					Store.twoDecimals(t.getDoubleValue("amount")), "allInvest", Store.twoDecimals(t.getDoubleValue("amount")), "bidProgress", store.progress(l), "loanLimit",
					store.months(l), "place", store.place(borrower), "call", borrower.getString("nickName"), "yearInterest", Store.pct(store.monthlyRate(l) * 12),
					"creditValue", "", "loanTime", l.getString("startDay"), "loanAmount", Store.twoDecimals(l.getDoubleValue("invested")), "lavePaymentAmount",
					Store.twoDecimals(lave), "relimit", String.valueOf(left), "repaymentAmount", Store.twoDecimals(got), "payTable", table, "settleTime",
					l.getString("settleTime"), "paymentInterest", Store.twoDecimals(t.getDoubleValue("receivedInterest")), "paymentAmount", Store.twoDecimals(got)));
		}
		return Store.page(list, r.intParam("pageNo", 1), r.intParam("pageSize", 10));
	}

	// ---- bao

	private JSONObject unpaidBaoOrder(JSONObject u, long baoId) {
		for (JSONObject o : store.baoOrders) {
			if (o.getLongValue("investorId") == u.getLongValue("userId") && !o.getBooleanValue("paid") && (baoId == 0 || o.getLongValue("baoId") == baoId)) {
				return o;
			}
		}
		return null;
	}

	private JSONObject baoTender(JSONObject u, JSONObject b, double amount) {
		JSONObject view = store.baoView(b, u);
		if (!"抢购中".equals(view.getString("stateName"))) {
			throw new Fail("100602", "该产品不在抢购中");
		}
		if (amount < b.getDoubleValue("investMinLimit") || amount % 100 != 0 || amount > view.getDoubleValue("availableAmount")
				|| amount + view.getDoubleValue("hasInvestedAmount") > b.getDoubleValue("investMaxLimit")) {
			throw new Fail("100603", "投资金额不符合要求");
		}
		if (amount > u.getDoubleValue("availableBalance")) {
			throw new Fail("100405", "可用余额不足");
		}
		JSONObject order = unpaidBaoOrder(u, 0);
		boolean reused = order != null;
		if (order != null && order.getLongValue("baoId") != b.getLongValue("id")) {
			throw new Fail("100406", "您有未支付的订单");
		}
		if (order == null) {
			order = json("ordId", String.valueOf(store.next()), "baoId", b.getLongValue("id"), "investorId", u.getLongValue("userId"), "paid", false);
			store.baoOrders.add(order);
		}
		order.put("amount", amount);
		order.put("time", Store.now());
		JSONObject o = gateway(u, "UsrAcctPay", "UsrCustId", custId(u), "OrdId", order.getString("ordId"), "TransAmt", Store.twoDecimals(amount), "InAcctId",
				store.seed.getJSONObject("gateway").getString("MerCustId"), "InAcctType", "MERDT");
		o.put("isUnpayTender", reused);
		return o;
	}

	/** LoanCredit: one of the user's bao orders. */
	private JSONObject credit(JSONObject order) {
		JSONObject b = store.bao(order.getLongValue("baoId"));
		JSONObject view = store.baoView(b, null);
		boolean paid = order.getBooleanValue("paid");
		double profit = paid ? store.profit(order, false) : 0, floating = paid ? store.profit(order, true) - profit : 0;
		String state = !paid ? "待支付" : Store.daysUntil(b.getString("endTime")) < 0 ? "已到期" : "持有中";
		return json("id", order.getLongValue("ordId"), "baoId", b.getLongValue("id"), "title", b.getString("title"), "investorId",
				order.getString("investorId"), "createDate", order.getString("time"), "investTime", order.getString("time"), "formattedInvestTime",
				order.getString("time"), "creditAmount", Store.twoDecimals(order.getDoubleValue("amount")), "startTime", b.getString("startTime"),
				"formattedStartTime", b.getString("startTime"), "endTime", b.getString("endTime"), "formattedEndTime", b.getString("endTime"),
				"formattedRepayTime", b.getString("endTime"), "hasFloatingRate", view.getString("hasFloatingRate"), "formattedApplyRate",
				view.getString("formattedApplyRate"), "profit", Store.twoDecimals(profit), "floatingProfit", Store.twoDecimals(floating), "formattedFloatingProfit",
				Store.twoDecimals(floating), "repayAmount", Store.twoDecimals(order.getDoubleValue("amount") + profit), "formattedRepayAmount",
				Store.twoDecimals(order.getDoubleValue("amount") + profit), "state", state, "stateName", state);
	}

	private static byte[] base64(String s) {
		return java.util.Base64.getDecoder().decode(s);
	}
}
