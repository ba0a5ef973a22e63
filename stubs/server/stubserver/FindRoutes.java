/*
 * Part of the stand-in server (see StubServer): news, notices, reminders, reports, version.
 * /find/news          GET  pageIndex, pageSize -> data: page of news {id, title, contents, createTime}
 * /find/allNotices    GET  pageIndex, pageSize -> data: page of notices (same fields); `contents` is an HTML fragment
 *                     that starts with its title
 * /phone/reminderList POST memberId, pageIndex, pageSize -> data: page of the member's reminders {id, msg, read, msgType}
 * /phone/readMsg/{id} GET  -> status/msg; the reminder is read from then on
 * Reports over the member's approved declarations (baodan processStatus 1) whose daKuanRiQi lies within
 * startDate..endDate (yyyy-M-d, both days included), one point per month of the window (label yyyy-MM):
 * /report/jinE        GET  memberId, startDate, endDate -> data: {sum, min_date, jinE_data_x, jinE_data_y, jinE_aver_x,
 *                     jinE_aver_y, jinE_max_sum}: investment (jinE, 万元) per month; the y values and the averages are
 *                     strings (the app cuts one character off each side), the average is the window's monthly mean
 * /report/commission  GET  same -> data: {sum, min_date, comm_data_x, comm_data_y, comm_aver_x, comm_aver_y,
 *                     comm_max_sum}: commission (元) = jinE 万元 x the product's yongJinStart %; comm_data_y are numbers
 * /report/proTypePie  GET  same (query) -> an HTML page: investment per product type with its share
 *                     min_date: the first payment day in the window (yyyy-M-d), startDate when there is none
 * /version/update     GET  -> {"status":"ok","msg":"<absolute URL of the APK>","data":{"versionCode":n,"versionNumber":"x"}}
 *                     for the highest versionCode in `versions`; the APK is a file under resources/ (served for any
 *                     method; the app's download sends GET). resources/apk/freefp.apk: a manifest-only package
 *                     com.elvaza.freefp versionCode 2 made with aapt, unsigned (so not signed like any installed app).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.msg;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

class FindRoutes {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
	private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");
	private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	static void register(StubServer s) {
		Store st = s.store;
		s.route("/find/news", req -> ok(page(st.all("news"), req)));
		s.route("/find/allNotices", req -> ok(page(st.all("notices"), req)));
		s.route("/phone/reminderList", req -> {
			int memberId = req.num("memberId", 0);
			return ok(page(st.where("reminders", r -> r.getIntValue("memberId") == memberId), req));
		});
		s.route("/phone/readMsg", req -> {
			JSONObject reminder = st.byId("reminders", req.tailId());
			if (reminder == null) {
				return fail("消息不存在");
			}
			reminder.put("read", true);
			return ok(null);
		});
		s.route("/report/jinE", req -> report(st, req, "jinE", d -> amount(d), true));
		s.route("/report/commission", req -> report(st, req, "comm", d -> commission(st, d), false));
		s.route("/report/proTypePie", req -> pie(st, req));
		s.route("/version/update", req -> {
			JSONObject newest = null;
			for (int i = 0; i < st.all("versions").size(); i++) {
				JSONObject v = st.all("versions").getJSONObject(i);
				if (newest == null || v.getIntValue("versionCode") > newest.getIntValue("versionCode")) {
					newest = v;
				}
			}
			if (newest == null) {
				return fail("暂无新版本");
			}
			JSONObject data = new JSONObject(true);
			data.put("versionCode", newest.getIntValue("versionCode"));
			data.put("versionNumber", newest.getString("versionNumber"));
			return msg(ok(data), s.url() + "/resources/" + newest.getString("apk"));
		});
	}

	/** the member's approved declarations paid within startDate..endDate */
	private static List<JSONObject> declarations(Store st, StubServer.Req req) {
		int memberId = req.num("memberId", 0);
		LocalDate from = LocalDate.parse(req.get("startDate"), DAY);
		LocalDate to = LocalDate.parse(req.get("endDate"), DAY);
		return st.where("baodan", d -> {
			if (d.getIntValue("memberId") != memberId || d.getIntValue("processStatus") != 1 || d.get("daKuanRiQi") == null) {
				return false;
			}
			LocalDate day = paid(d);
			return !day.isBefore(from) && !day.isAfter(to);
		});
	}

	private static LocalDate paid(JSONObject d) {
		return Instant.ofEpochMilli(d.getLongValue("daKuanRiQi")).atZone(ZONE).toLocalDate();
	}

	private static BigDecimal amount(JSONObject d) {
		return new BigDecimal(d.getString("jinE").trim());
	}

	/** jinE 万元 x yongJinStart % in 元 (0 when the product gives no rate) */
	private static BigDecimal commission(Store st, JSONObject d) {
		JSONObject product = ProductRoutes.product(st, d.getString("productType"), d.getIntValue("productId"));
		String rate = product == null ? null : product.getString("yongJinStart");
		if (rate == null || rate.trim().isEmpty()) {
			return BigDecimal.ZERO;
		}
		return amount(d).multiply(new BigDecimal(rate.trim())).multiply(new BigDecimal(100));
	}

	private static JSONObject report(Store st, StubServer.Req req, String key, Function<JSONObject, BigDecimal> value, boolean quoted) {
		if (st.byId("members", req.num("memberId", 0)) == null) {
			return fail("用户不存在");
		}
		Map<YearMonth, BigDecimal> months = new LinkedHashMap<>();
		YearMonth last = YearMonth.from(LocalDate.parse(req.get("endDate"), DAY));
		for (YearMonth m = YearMonth.from(LocalDate.parse(req.get("startDate"), DAY)); !m.isAfter(last); m = m.plusMonths(1)) {
			months.put(m, BigDecimal.ZERO);
		}
		BigDecimal sum = BigDecimal.ZERO;
		LocalDate first = null;
		for (JSONObject d : declarations(st, req)) {
			LocalDate day = paid(d);
			months.merge(YearMonth.from(day), value.apply(d), BigDecimal::add);
			sum = sum.add(value.apply(d));
			first = first == null || day.isBefore(first) ? day : first;
		}
		String average = months.isEmpty() ? "0"
				: plain(sum.divide(new BigDecimal(months.size()), 2, RoundingMode.HALF_UP));
		JSONArray x = new JSONArray(), y = new JSONArray(), averX = new JSONArray(), averY = new JSONArray();
		BigDecimal max = BigDecimal.ZERO;
		for (Map.Entry<YearMonth, BigDecimal> m : months.entrySet()) {
			x.add(m.getKey().format(MONTH));
			y.add(quoted ? plain(m.getValue()) : new BigDecimal(plain(m.getValue())));
			averX.add(m.getKey().format(MONTH));
			averY.add(average);
			max = max.max(m.getValue());
		}
		JSONObject data = new JSONObject(true);
		data.put("sum", plain(sum));
		data.put("min_date", first == null ? req.get("startDate") : first.format(DAY));
		data.put(key + "_data_x", x);
		data.put(key + "_data_y", y);
		data.put(key + "_aver_x", averX);
		data.put(key + "_aver_y", averY);
		data.put(key + "_max_sum", plain(max));
		return ok(data);
	}

	private static String pie(Store st, StubServer.Req req) {
		Map<String, BigDecimal> byType = new LinkedHashMap<>();
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject d : declarations(st, req)) {
			byType.merge(d.getString("productType"), amount(d), BigDecimal::add);
			sum = sum.add(amount(d));
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>产品类型分布</title></head><body>"
				+ "<h3>产品类型分布（" + req.get("startDate") + " 至 " + req.get("endDate") + "）</h3>");
		if (sum.signum() == 0) {
			html.append("<p>暂无数据</p>");
			byType.clear();
		}
		for (Map.Entry<String, BigDecimal> t : byType.entrySet()) {
			int percent = t.getValue().multiply(new BigDecimal(100)).divide(sum, 0, RoundingMode.HALF_UP).intValue();
			html.append("<p>").append(t.getKey()).append(" ").append(plain(t.getValue())).append("万元 ").append(percent)
					.append("%</p><div style=\"background:#E8453C;height:16px;width:").append(percent).append("%\"></div>");
		}
		return html.append("</body></html>").toString();
	}

	private static String plain(BigDecimal v) {
		return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
	}
}
