// Stand-in (test code): one request to the stand-ins of the app's server and of the payment gateway,
// with the parameters of its query string and of an urlencoded or multipart body, and the reply helpers.
package com.belriza.kpn.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

final class Req {

	static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** A refusal: answered as {result:false, code, reason}. */
	static final class Fail extends RuntimeException {
		final String code;

		Fail(String code, String reason) {
			super(reason);
			this.code = code;
		}
	}

	final HttpExchange ex;
	final String method;
	final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	final Map<String, List<byte[]>> files = new LinkedHashMap<String, List<byte[]>>();

	Req(HttpExchange ex) throws IOException {
		this.ex = ex;
		this.method = ex.getRequestMethod();
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length == 0 || type == null) {
			return;
		}
		if (type.startsWith("multipart/")) {
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (b.find()) {
				parseMultipart(body, b.group(1));
			}
		} else if (type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, UTF8));
		}
	}

	String param(String key) {
		List<String> v = params.get(key);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	String param(String key, String def) {
		String v = param(key);
		return v == null || v.length() == 0 ? def : v;
	}

	/** A required parameter. */
	String need(String key) {
		String v = param(key);
		if (v == null || v.trim().length() == 0) {
			throw new Fail("100002", "缺少参数 " + key);
		}
		return v.trim();
	}

	int intParam(String key, int def) {
		String v = param(key);
		return v == null || v.length() == 0 ? def : Integer.parseInt(v.trim());
	}

	long longParam(String key) {
		return Long.parseLong(need(key));
	}

	/** An amount: "1,234.50" and "￥100" read as numbers. */
	double money(String key) {
		try {
			return Double.parseDouble(need(key).replace(",", "").replace("￥", "").replace("¥", ""));
		} catch (NumberFormatException e) {
			throw new Fail("100003", "金额格式不对");
		}
	}

	List<byte[]> files(String key) {
		List<byte[]> v = files.get(key);
		return v == null ? new ArrayList<byte[]>() : v;
	}

	void send(int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	void json(JSONObject o) throws IOException {
		send(200, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(UTF8));
	}

	void html(String title, String bodyHtml) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
				+ bodyHtml + "</body></html>";
		send(200, "text/html; charset=utf-8", page.getBytes(UTF8));
	}

	/** The envelope every JSON reply has. */
	static JSONObject env(boolean result, String code, String reason) {
		JSONObject o = new JSONObject();
		o.put("result", result);
		o.put("reason", reason);
		o.put("code", code);
		return o;
	}

	static JSONObject ok(Object data) {
		JSONObject o = env(true, "0", "");
		if (data != null) {
			o.put("data", data);
		}
		return o;
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void add(String key, String value) {
		List<String> v = params.get(key);
		if (v == null) {
			params.put(key, v = new ArrayList<String>());
		}
		v.add(value);
	}

	private void parseForm(String s) throws IOException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			add(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(UTF8);
		byte[] crlf2 = "\r\n\r\n".getBytes(UTF8);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, crlf2, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, UTF8);
			byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			Matcher n = NAME.matcher(headers);
			if (n.find()) {
				if (FILENAME.matcher(headers).find()) {
					List<byte[]> v = files.get(n.group(1));
					if (v == null) {
						files.put(n.group(1), v = new ArrayList<byte[]>());
					}
					v.add(content);
				} else {
					add(n.group(1), new String(content, UTF8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
