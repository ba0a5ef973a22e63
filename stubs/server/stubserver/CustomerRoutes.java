/*
 * Part of the stand-in server (see StubServer): customers, appointments (预约, collection "yuyue"), the declarations
 * list and holdings (报单, collection "baodan"; a holding is a declaration with processStatus 1), contract requests.
 * Written from the app's calls. customerName filters arrive URL-encoded twice (Req.text); a filter keeps
 * the rows whose customerName contains it.
 *
 * /customer/page2          GET memberId [, customerName]
 *     with pageIndex: the member's customers that hold nothing, paged -> data: {list:[NotHold], hasNextPage, totalCount}
 *     without pageIndex (CustomerActivity): all the member's customers grouped by the pinyin initial of the name
 *     -> data: [{name:"A".."Z" or "#", list:[NotHold]}], groups in letter order ("#" last)
 * /customer/create         POST memberId, customerName, phone, email, comment [, identityCard] -> data: the customer;
 *                          unknown member or an empty name/phone -> fail
 * /customer/detail_mobile/{id} GET -> data: {id, customerName, phone, email, identityCard, comment} (Strings, "" when
 *                          not given); unknown id or "null" -> {"status":"fail","msg":"客户不存在","data":{}}
 * /yybd/yuYueList          GET pageIndex, pageSize, memberId [, customerName] -> paged [Order], newest first
 * /yybd/baoDanList         GET the same -> paged [Submit] (all the member's declarations), newest first
 * /yybd/holdingList        GET the same -> paged [Submit] (the member's approved declarations), newest first
 * /yybd/yuyue              POST memberId, [phone and smsCode when memberId is 0], customerName, [customerId], jinE,
 *                          beiZhu, productId, productName, productType -> data: the Order (process false, createTime today).
 *                          A logged-out booking (memberId 0) needs the code last sent to that phone (else fail 验证码错误)
 *                          and goes to the member with that phone, if any (else memberId 0);
 *                          without customerId the member's customer of that name is linked (else customerId 0).
 *                          Refused: empty customerName/productName, jinE not a positive number, unknown member/customer.
 * /yybd/yuyue/{id}         GET -> data: the Order; unknown id -> fail
 * /yybd/contractApply      POST yuYueId, memberId, recipient, mobile, address -> kept in "contracts"; refused when a
 *                          field is empty or the appointment is not the member's
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

class CustomerRoutes {

	static void register(StubServer s) {
		Store st = s.store;
		s.route("/customer/page2", req -> {
			int memberId = req.num("memberId", 0);
			String name = req.text("customerName");
			List<JSONObject> customers = st.where("customers", c -> c.getIntValue("memberId") == memberId && matches(c, name));
			if (req.get("pageIndex") != null) {
				customers.removeIf(c -> !st.where("baodan", b -> held(b) && b.getIntValue("customerId") == c.getIntValue("id")).isEmpty());
				return ok(page(customers, req));
			}
			Map<String, JSONArray> groups = new TreeMap<>((a, b) -> a.equals("#") ? 1 : b.equals("#") ? -1 : a.compareTo(b));
			for (JSONObject c : customers) {
				groups.computeIfAbsent(letter(c.getString("customerName")), k -> new JSONArray()).add(c);
			}
			JSONArray data = new JSONArray();
			for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
				JSONObject group = new JSONObject(true);
				group.put("name", g.getKey());
				group.put("list", g.getValue());
				data.add(group);
			}
			return ok(data);
		});
		s.route("/customer/create", req -> {
			int memberId = req.num("memberId", 0);
			if (st.byId("members", memberId) == null) {
				return fail("请先登录");
			}
			if (empty(req.get("customerName")) || empty(req.get("phone"))) {
				return fail("请将内容输入完整");
			}
			JSONObject c = new JSONObject(true);
			c.put("memberId", memberId);
			for (String key : new String[] {"customerName", "phone", "email", "comment", "identityCard"}) {
				c.put(key, req.get(key) == null ? "" : req.get(key));
			}
			c.put("createTime", LocalDate.now().toString());
			return ok(st.add("customers", c));
		});
		s.route("/customer/detail_mobile", req -> {
			JSONObject c = req.tail.matches("\\d+") ? st.byId("customers", req.tailId()) : null;
			if (c == null) {
				return fail("客户不存在");
			}
			JSONObject d = new JSONObject(true);
			d.put("id", c.getString("id"));
			for (String key : new String[] {"customerName", "phone", "email", "identityCard", "comment"}) {
				d.put(key, c.getString(key) == null ? "" : c.getString(key));
			}
			return ok(d);
		});
		s.route("/yybd/yuYueList", req -> ok(page(mine(st, "yuyue", req, false), req)));
		s.route("/yybd/baoDanList", req -> ok(page(mine(st, "baodan", req, false), req)));
		s.route("/yybd/holdingList", req -> ok(page(mine(st, "baodan", req, true), req)));
		s.route("/yybd/yuyue", req -> {
			if (req.method.equals("GET")) {
				JSONObject o = req.tail.matches("\\d+") ? st.byId("yuyue", req.tailId()) : null;
				return o == null ? fail("预约不存在") : ok(o);
			}
			int memberId = req.num("memberId", 0);
			if (memberId == 0) {
				if (!AccountRoutes.codeMatches(st, req.get("phone"), req.get("smsCode"))) {
					return fail("验证码错误");
				}
				JSONObject m = st.first("members", x -> String.valueOf(req.get("phone")).equals(x.getString("tel")));
				memberId = m == null ? 0 : m.getIntValue("id");
			} else if (st.byId("members", memberId) == null) {
				return fail("请先登录");
			}
			if (empty(req.get("customerName")) || empty(req.get("productName")) || amount(req.get("jinE")) <= 0) {
				return fail("预约失败");
			}
			int member = memberId;
			JSONObject customer = req.get("customerId") != null
					? st.first("customers", c -> c.getString("id").equals(req.get("customerId")) && c.getIntValue("memberId") == member)
					: st.first("customers", c -> c.getIntValue("memberId") == member && req.get("customerName").equals(c.getString("customerName")));
			if (customer == null && req.get("customerId") != null) {
				return fail("客户不存在");
			}
			JSONObject o = new JSONObject(true);
			o.put("memberId", memberId);
			o.put("phone", req.get("phone"));
			o.put("customerId", customer == null ? 0 : customer.getIntValue("id"));
			o.put("customerName", req.get("customerName"));
			o.put("money", req.get("jinE"));
			o.put("beiZhu", req.get("beiZhu"));
			o.put("createTime", LocalDate.now().toString());
			o.put("productId", req.num("productId", 0));
			o.put("productName", req.get("productName"));
			o.put("productType", req.get("productType"));
			o.put("process", false);
			return ok(st.add("yuyue", o));
		});
		s.route("/yybd/contractApply", req -> {
			JSONObject o = st.byId("yuyue", req.num("yuYueId", 0));
			if (o == null || o.getIntValue("memberId") != req.num("memberId", 0)) {
				return fail("预约不存在");
			}
			if (empty(req.get("recipient")) || empty(req.get("mobile")) || empty(req.get("address"))) {
				return fail("请将内容输入完整");
			}
			JSONObject c = new JSONObject(true);
			for (String key : new String[] {"yuYueId", "memberId", "recipient", "mobile", "address"}) {
				c.put(key, req.get(key));
			}
			c.put("createTime", LocalDate.now().toString());
			return ok(st.add("contracts", c));
		});
	}

	/** the member's rows of a collection matching the customerName filter, newest first (holdings only: approved) */
	private static List<JSONObject> mine(Store st, String kind, StubServer.Req req, boolean heldOnly) {
		int memberId = req.num("memberId", 0);
		String name = req.text("customerName");
		List<JSONObject> rows = new ArrayList<>(st.where(kind, o -> o.getIntValue("memberId") == memberId && matches(o, name)
				&& (!heldOnly || held(o))));
		Collections.reverse(rows);
		return rows;
	}

	private static boolean held(JSONObject baodan) {
		return baodan.getIntValue("processStatus") == 1;
	}

	private static boolean matches(JSONObject o, String name) {
		return empty(name) || String.valueOf(o.getString("customerName")).contains(name.trim());
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static double amount(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** the initial of a name: its first letter, or the pinyin initial of its first Chinese character; "#" otherwise */
	static String letter(String name) {
		char c = name == null || name.isEmpty() ? '#' : name.charAt(0);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0) {
			c = pinyin[0].charAt(0);
		}
		c = Character.toUpperCase(c);
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}
}
