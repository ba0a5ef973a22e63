/*
 * Part of the stand-in server (see StubServer): products: lists, search, details, favourites, share points.
 * The five kinds are the collections xtp 信托, zgp 资管, gqp 私募股权, smp 阳光私募, bxp 海外保险.
 *
 * /{kind}/page            GET pageIndex, pageSize, [title], [sort 1 issueTime | 2 yield | 3 amount (guiMo, smp muJiJinE),
 *                             direction -1 high→low | 1 low→high], [qiXian 1..5 = "<12","12","12-23","24","24>" months],
 *                             [status 1 售罄 2 暂停 3 预热 4 在售], [shouYiLeiXing], [fuXiFangShi], [touZiLingYu], [diQu]
 *                         -> data: {list, hasNextPage, totalCount}  (title and the four text filters arrive encoded twice)
 * /{kind}/available/page  GET as above, only the products still open for booking (status 预热/在售; smp not 封闭)
 * /{xtp|zgp|gqp|smp}/detail/{id}  GET -> the product's HTML page, <title> = its title; unknown id: a page saying 产品不存在
 *
 * Reply shapes the app's code does not show (as ProductDetailsActivity calls them):
 * /favorite/isFavorite    GET memberID, productID, productType (plain)
 *                         -> {"status":"ok","msg":"","data":true|false}; unknown member: {"status":"fail","msg":"请先登录","data":false}
 * /favorite/update        POST memberID, productID, productType, isFavorite 1 follow | 0 unfollow
 *                         -> {"status":"ok","msg":"收藏成功"|"已取消收藏","data":followed after the call};
 *                            unknown member/product: {"status":"fail","msg":"收藏失败","data":false}
 * /favorite/list          GET memberID, pageIndex, pageSize -> data: page of Favorite {productID, productType, productName,
 *                             status, profit, commissionStart, commissionEnd}, in the order they were followed
 * /favorite/productList   GET as /favorite/list, plus [title] (encoded twice): names containing it
 * /point/callBack         POST memberId -> {"status":"ok","msg":"分享成功，积分+5","data":new point total}; the member's point grows by 5;
 *                             unknown member: {"status":"fail","msg":"请先登录","data":0}
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

class ProductRoutes {

	static final String[] KINDS = {"xtp", "zgp", "gqp", "smp", "bxp"};
	static final String[] TYPES = {"信托", "资管", "私募股权", "阳光私募", "海外保险"};
	static final String[] STATUSES = {"售罄", "暂停", "预热", "在售"};
	static final String[] TEXT_FILTERS = {"shouYiLeiXing", "fuXiFangShi", "touZiLingYu", "diQu"};

	static void register(StubServer s) {
		Store st = s.store;
		for (String kind : KINDS) {
			s.route("/" + kind + "/page", req -> ok(page(products(st, kind, req, false), req)));
			s.route("/" + kind + "/available/page", req -> ok(page(products(st, kind, req, true), req)));
			if (!kind.equals("bxp")) {
				s.route("/" + kind + "/detail", req -> detailPage(st.byId(kind, Integer.parseInt(req.tail))));
			}
		}
		s.route("/favorite/isFavorite", req -> {
			if (st.byId("members", req.num("memberID", 0)) == null) {
				return reply("fail", "请先登录", false);
			}
			return reply("ok", "", favorite(st, req) != null);
		});
		s.route("/favorite/update", req -> {
			JSONObject product = product(st, req.get("productType"), req.num("productID", 0));
			if (st.byId("members", req.num("memberID", 0)) == null || product == null) {
				return reply("fail", "收藏失败", false);
			}
			JSONObject old = favorite(st, req);
			boolean follow = req.num("isFavorite", 0) == 1;
			if (follow && old == null) {
				st.add("favorites", newFavorite(req, product));
			} else if (!follow && old != null) {
				st.all("favorites").remove(old);
			}
			return reply("ok", follow ? "收藏成功" : "已取消收藏", follow);
		});
		s.route("/favorite/list", req -> ok(page(favorites(st, req.num("memberID", 0), null), req)));
		s.route("/favorite/productList", req -> ok(page(favorites(st, req.num("memberID", 0), req.text("title")), req)));
		s.route("/point/callBack", req -> {
			JSONObject member = st.byId("members", req.num("memberId", 0));
			if (member == null) {
				return reply("fail", "请先登录", 0);
			}
			member.put("point", member.getIntValue("point") + 5);
			return reply("ok", "分享成功，积分+5", member.getIntValue("point"));
		});
	}

	static JSONObject reply(String status, String msg, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		o.put("msg", msg);
		o.put("data", data);
		return o;
	}

	/** the products of a kind matching the request's title and filters, in the requested order */
	static List<JSONObject> products(Store st, String kind, StubServer.Req req, boolean availableOnly) {
		String title = req.text("title");
		String qiXian = req.get("qiXian");
		int status = req.num("status", 0);
		List<JSONObject> found = st.where(kind, p -> {
			if (availableOnly && !available(p)) {
				return false;
			}
			if (title != null && !title.isEmpty() && !p.getString("title").contains(title)) {
				return false;
			}
			if (qiXian != null && !qiXian.isEmpty() && !inPeriod(p, Integer.parseInt(qiXian))) {
				return false;
			}
			if (status > 0 && !STATUSES[status - 1].equals(statusLabel(p))) {
				return false;
			}
			for (String f : TEXT_FILTERS) {
				String v = req.text(f);
				if (v != null && !v.isEmpty() && !v.equals(p.getString(f))) {
					return false;
				}
			}
			return true;
		});
		List<JSONObject> sorted = new ArrayList<>(found);
		int sort = req.num("sort", 0);
		if (sort >= 1 && sort <= 3) {
			Comparator<JSONObject> by = Comparator.comparingDouble(p -> sortValue(p, sort));
			sorted.sort(req.num("direction", -1) == 1 ? by : by.reversed());
		}
		return sorted;
	}

	static boolean available(JSONObject p) {
		String label = statusLabel(p);
		return label == null || label.equals("预热") || label.equals("在售");
	}

	/** 售罄/暂停/预热/在售 from the int status, or a private fund's zhuangTai; null when the product has neither */
	static String statusLabel(JSONObject p) {
		int status = p.getIntValue("status");
		return status >= 1 && status <= 4 ? STATUSES[status - 1] : p.getString("zhuangTai");
	}

	/** period buckets 1..5: under 12 months, 12, 13 to 23, 24, over 24 */
	static boolean inPeriod(JSONObject p, int bucket) {
		String months = p.getString("duration") != null ? p.getString("duration") : p.getString("qiXian");
		if (months == null) {
			return false;
		}
		double m = Double.parseDouble(months);
		switch (bucket) {
		case 1:
			return m < 12;
		case 2:
			return m == 12;
		case 3:
			return m > 12 && m < 24;
		case 4:
			return m == 24;
		case 5:
			return m > 24;
		default:
			return true;
		}
	}

	static double sortValue(JSONObject p, int sort) {
		String v;
		if (sort == 1) {
			v = p.getString("issueTime");
			return v == null ? 0 : Double.parseDouble(v.replace("-", ""));
		} else if (sort == 2) {
			v = p.getString("nianHuaShouYiEnd") != null ? p.getString("nianHuaShouYiEnd") : p.getString("jinYiNianShouYi");
		} else {
			v = p.getString("guiMo") != null ? p.getString("guiMo") : p.getString("muJiJinE");
		}
		return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	static JSONObject product(Store st, String productType, int id) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equals(productType)) {
				return st.byId(KINDS[i], id);
			}
		}
		return null;
	}

	static JSONObject favorite(Store st, StubServer.Req req) {
		int member = req.num("memberID", 0);
		int product = req.num("productID", 0);
		String type = req.get("productType");
		return st.first("favorites", f -> f.getIntValue("memberId") == member && f.getIntValue("productID") == product
				&& f.getString("productType").equals(type));
	}

	static JSONObject newFavorite(StubServer.Req req, JSONObject product) {
		JSONObject f = new JSONObject(true);
		f.put("memberId", req.num("memberID", 0));
		f.put("productID", product.getIntValue("id"));
		f.put("productType", req.get("productType"));
		f.put("productName", product.getString("title"));
		f.put("status", product.getIntValue("status"));
		String start = product.getString("nianHuaShouYiStart");
		String end = product.getString("nianHuaShouYiEnd");
		String profit = start == null ? product.getString("jinYiNianShouYi") : start.equals(end) ? start : start + "-" + end;
		f.put("profit", profit == null ? "" : profit);
		f.put("commissionStart", product.getString("yongJinStart") == null ? "" : product.getString("yongJinStart"));
		f.put("commissionEnd", product.getString("yongJinEnd") == null ? "" : product.getString("yongJinEnd"));
		return f;
	}

	static List<JSONObject> favorites(Store st, int member, String title) {
		return st.where("favorites", f -> f.getIntValue("memberId") == member
				&& (title == null || title.isEmpty() || f.getString("productName").contains(title)));
	}

	static String detailPage(JSONObject p) {
		if (p == null) {
			return "<html><head><meta charset=\"utf-8\"><title>产品不存在</title></head><body><p>产品不存在</p></body></html>";
		}
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(p.getString("title"))
				.append("</title></head><body><h3>").append(p.getString("title")).append("</h3>");
		row(b, "简称", p.getString("jianCheng"));
		row(b, "状态", statusLabel(p));
		row(b, "起投金额", p.getString("touZiMenKan"));
		row(b, "期限(月)", p.getString("duration"));
		String start = p.getString("nianHuaShouYiStart");
		row(b, "预期年化收益(%)", start == null ? null : start + "-" + p.getString("nianHuaShouYiEnd"));
		row(b, "付息方式", p.getString("fuXiFangShi"));
		row(b, "收益类型", p.getString("shouYiLeiXing"));
		row(b, "投资领域", p.getString("touZiLingYu"));
		row(b, "地区", p.getString("diQu"));
		row(b, "规模(万)", p.getString("guiMo"));
		row(b, "募集规模", p.getString("muJiJinEFormat"));
		row(b, "基金经理", p.getString("jiJinJingLi"));
		row(b, "近一年收益(%)", p.getString("jinYiNianShouYi"));
		row(b, "发行时间", p.getString("issueTime"));
		return b.append("</body></html>").toString();
	}

	static void row(StringBuilder b, String label, String value) {
		if (value != null && !value.isEmpty()) {
			b.append("<p>").append(label).append("：").append(value).append("</p>");
		}
	}
}
