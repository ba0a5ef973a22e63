/*
 * Part of the stand-in server (see StubServer): declarations (报单), their photo uploads, product materials and
 * sending them by e-mail. Declarations are the "baodan" collection: processStatus -1 under review,
 * 0 rejected, 1 approved; daKuanRiQi in epoch ms; photo fields are paths under /resources/ (or null);
 * daKuanPingTiao holds all payment-slip paths joined by ";". Materials are the "materials" collection: one folder
 * of files per product kind (type "1" 信托, "2" 资管, "3" 私募股权, "4" 阳光私募), files under resources/material/.
 * Replies (shapes the app's code does not show):
 * /yybd/uploadPic        POST multipart imgFiles -> data: the stored path
 * /yybd/uploadMultiPic   POST multipart imgFiles_0..imgFiles_{count-1}, count -> data: "<path0>;<path1>;..."
 *                        (failure: status fail, msg 上传失败, data null)
 * /yybd/deletePic        POST path (a path from uploadMultiPic) -> data null; unknown path: fail 删除失败
 * /yybd/baodan           POST memberId, yuYueId, customerId, customerName, jinE, daKuanRiQi (yyyy-MM-dd), photo
 *                        fields, daKuanPingTiao, beiZhu -> status/msg (the declaration of the member's appointment)
 * /yybd/baodan2          POST memberId, productId, productType (信托…), customerName, jinE, ... -> status/msg (the
 *                        member's customer of that name is linked, else customerId 0)
 *                        Both submits refuse an unknown member, an empty customerName or daKuanPingTiao, a jinE that is
 *                        not a positive number (请输入金额) and a missing or malformed daKuanRiQi (请选择打款日期).
 * /yybd/baodan/{id}      GET -> data: the declaration {id, memberId, productId, productTitle, productType, customerName,
 *                        jinE, daKuanRiQi (ms), beiZhu, daKuanPingTiao, heTongQianZiYe1/2, shenFenZheng1/2, yinHangKaPic}
 * /yybd/baodan/update/{id}  POST jinE, daKuanRiQi, photo fields, daKuanPingTiao, beiZhu -> status/msg; only a
 *                        rejected declaration, which goes back to review; amount and date refused as above. An absent
 *                        photo field or the text "null" keeps the stored value.
 * /yybd/baodan/editPic/{id} POST the photo fields and daKuanPingTiao -> status/msg (absent / "null": unchanged)
 * /product/filePath      GET productId, type, memberId -> data: {path: the kind's material folder, filename: the
 *                        files' names joined by "、" (what the e-mail carries), memberEmail: the member's e-mail or ""}
 * /preview/showFiles     POST path (the folder, URL-encoded by the app) -> data: [{name, path}] (path under /resources/)
 * /basic/sendEmail       POST productId, productType, emails -> status/msg; the mail is kept in "sentEmails"
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.ProductRoutes.KINDS;
import static stubserver.ProductRoutes.TYPES;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.msg;
import static stubserver.StubServer.ok;

class BaodanRoutes {

	private static final String[] PHOTOS = {"shenFenZheng1", "shenFenZheng2", "yinHangKaPic", "heTongQianZiYe1", "heTongQianZiYe2", "daKuanPingTiao"};

	static void register(StubServer s) {
		Store st = s.store;
		Set<String> slips = new HashSet<>();
		s.route("/yybd/uploadPic", req -> {
			StubServer.Upload file = req.files.get("imgFiles");
			return file == null ? failNull("上传失败") : msg(ok(st.keep("baodan", file)), "上传成功");
		});
		s.route("/yybd/uploadMultiPic", req -> {
			List<String> paths = new ArrayList<>();
			for (int i = 0; i < req.num("count", 0); i++) {
				StubServer.Upload file = req.files.get("imgFiles_" + i);
				if (file == null) {
					return failNull("上传失败");
				}
				paths.add(st.keep("baodan", file));
			}
			if (paths.isEmpty()) {
				return failNull("上传失败");
			}
			slips.addAll(paths);
			return msg(ok(String.join(";", paths)), "上传成功");
		});
		s.route("/yybd/deletePic", req -> slips.remove(req.get("path")) ? msg(ok(null), "删除成功") : failNull("删除失败"));
		s.route("/yybd/baodan", req -> {
			if (!req.tail.isEmpty()) {
				JSONObject b = st.byId("baodan", req.tailId());
				return b == null ? fail("报单不存在") : ok(b);
			}
			JSONObject yuyue = st.byId("yuyue", req.num("yuYueId", 0));
			if (yuyue == null || yuyue.getIntValue("memberId") != req.num("memberId", 0)) {
				return fail("预约不存在");
			}
			JSONObject b = new JSONObject(true);
			b.put("yuYueId", yuyue.getIntValue("id"));
			b.put("customerId", req.num("customerId", 0));
			b.put("customerName", req.get("customerName"));
			b.put("productId", yuyue.getIntValue("productId"));
			b.put("productTitle", yuyue.getString("productName"));
			b.put("productType", yuyue.getString("productType"));
			return declare(st, req, b);
		});
		s.route("/yybd/baodan2", req -> {
			String type = req.get("productType");
			int kind = kindOf(type);
			JSONObject product = kind < 0 ? null : st.byId(KINDS[kind], req.num("productId", 0));
			if (product == null) {
				return fail("产品不存在");
			}
			JSONObject b = new JSONObject(true);
			JSONObject customer = st.first("customers", c -> c.getIntValue("memberId") == req.num("memberId", 0)
					&& c.getString("customerName").equals(req.get("customerName")));
			b.put("yuYueId", 0);
			b.put("customerId", customer == null ? 0 : customer.getIntValue("id"));
			b.put("customerName", req.get("customerName"));
			b.put("productId", product.getIntValue("id"));
			b.put("productTitle", product.getString("title"));
			b.put("productType", type);
			return declare(st, req, b);
		});
		s.route("/yybd/baodan/update", req -> {
			JSONObject b = st.byId("baodan", req.tailId());
			if (b == null || b.getIntValue("processStatus") != 0) {
				return fail(b == null ? "报单不存在" : "该报单不能修改");
			}
			String refused = checkDeclaration(req.get("jinE"), req.get("daKuanRiQi"));
			if (refused != null) {
				return fail(refused);
			}
			b.put("jinE", req.get("jinE"));
			b.put("daKuanRiQi", date(req.get("daKuanRiQi")));
			b.put("beiZhu", req.get("beiZhu"));
			putPhotos(req, b);
			b.put("processStatus", -1);
			return msg(ok(null), "重新提交成功，请等待审核");
		});
		s.route("/yybd/baodan/editPic", req -> {
			JSONObject b = st.byId("baodan", req.tailId());
			if (b == null) {
				return fail("报单不存在");
			}
			putPhotos(req, b);
			return msg(ok(null), "资料已保存");
		});
		s.route("/product/filePath", req -> {
			int kind = req.num("type", 0) - 1;
			if (kind < 0 || kind >= KINDS.length || st.byId(KINDS[kind], req.num("productId", 0)) == null) {
				return fail("产品不存在");
			}
			String folder = "material/" + KINDS[kind];
			List<JSONObject> files = materials(st, folder);
			if (files.isEmpty()) {
				return fail("该产品暂无资料");
			}
			List<String> names = new ArrayList<>();
			for (JSONObject f : files) {
				names.add(f.getString("name"));
			}
			JSONObject member = st.byId("members", req.num("memberId", 0));
			JSONObject data = new JSONObject(true);
			data.put("path", folder);
			data.put("filename", String.join("、", names));
			data.put("memberEmail", member == null || member.getString("email") == null ? "" : member.getString("email"));
			return ok(data);
		});
		s.route("/preview/showFiles", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject f : materials(st, req.text("path"))) {
				JSONObject item = new JSONObject(true);
				item.put("name", f.getString("name"));
				item.put("path", f.getString("path"));
				list.add(item);
			}
			return ok(list);
		});
		s.route("/basic/sendEmail", req -> {
			int kind = kindOf(req.get("productType"));
			JSONObject product = kind < 0 ? null : st.byId(KINDS[kind], req.num("productId", 0));
			String emails = req.get("emails");
			if (product == null || materials(st, "material/" + KINDS[kind]).isEmpty()) {
				return fail("该产品暂无资料");
			}
			if (emails == null || !emails.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
				return fail("邮箱地址不正确");
			}
			JSONObject mail = new JSONObject(true);
			mail.put("emails", emails);
			mail.put("productId", product.getIntValue("id"));
			mail.put("productType", req.get("productType"));
			JSONArray files = new JSONArray();
			for (JSONObject f : materials(st, "material/" + KINDS[kind])) {
				files.add(f.getString("path"));
			}
			mail.put("files", files);
			st.add("sentEmails", mail);
			return msg(ok(null), "邮件发送成功");
		});
	}

	/** stores a new declaration (under review) from the fields both submit calls share */
	private static Object declare(Store st, StubServer.Req req, JSONObject b) {
		if (st.byId("members", req.num("memberId", 0)) == null) {
			return fail("请先登录");
		}
		String refused = checkDeclaration(req.get("jinE"), req.get("daKuanRiQi"));
		if (refused == null && isEmpty(req.get("customerName"))) {
			refused = "请输入投资人姓名";
		}
		if (refused == null && isEmpty(req.get("daKuanPingTiao"))) {
			refused = "请上传打款凭条照片";
		}
		if (refused != null) {
			return fail(refused);
		}
		b.put("memberId", req.num("memberId", 0));
		b.put("jinE", req.get("jinE"));
		b.put("daKuanRiQi", date(req.get("daKuanRiQi")));
		b.put("beiZhu", req.get("beiZhu"));
		for (String photo : PHOTOS) {
			b.put(photo, isEmpty(req.get(photo)) ? null : req.get(photo));
		}
		b.put("processStatus", -1);
		b.put("willStatus", 0);
		b.put("createTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		st.add("baodan", b);
		return msg(ok(null), "报单提交成功，请等待审核");
	}

	/** the refusal for a missing or non-positive amount or a missing / malformed payment date, else null */
	private static String checkDeclaration(String jinE, String daKuanRiQi) {
		try {
			if (jinE == null || Double.parseDouble(jinE) <= 0) {
				return "请输入金额";
			}
		} catch (NumberFormatException e) {
			return "请输入金额";
		}
		return date(daKuanRiQi) == null ? "请选择打款日期" : null;
	}

	private static Long date(String text) {
		if (text == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		try {
			return format.parse(text.trim()).getTime();
		} catch (ParseException e) {
			return null;
		}
	}

	/** the photo fields the app sent; an absent field or the text "null" (a null the app read back) keeps the old one */
	private static void putPhotos(StubServer.Req req, JSONObject b) {
		for (String photo : PHOTOS) {
			String path = req.get(photo);
			if (!isEmpty(path)) {
				b.put(photo, path);
			}
		}
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty() || value.equals("null");
	}

	private static List<JSONObject> materials(Store st, String folder) {
		return st.where("materials", m -> folder != null && m.getString("path").startsWith(folder + "/"));
	}

	private static int kindOf(String productType) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equals(productType)) {
				return i;
			}
		}
		return -1;
	}

	private static JSONObject failNull(String msg) {
		JSONObject reply = fail(msg);
		reply.put("data", null);
		return reply;
	}
}
