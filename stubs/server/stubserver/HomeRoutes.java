/*
 * Part of the stand-in server (see StubServer): the home tab.
 * /phone/banners     GET  -> data: [{id, path, linkUrl}]        (path under /resources/, linkUrl relative to the host)
 * /phone/banner/{id} GET  -> the banner's page (HTML), where its linkUrl points
 * /phone/recommend   GET  -> data: [Recommend]                   (the trust products marked "recommend")
 * /phone/updateAndroidToken POST memberId, androidToken -> status/msg; the member keeps the token
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class HomeRoutes {

	static void register(StubServer s) {
		Store st = s.store;
		s.route("/phone/banners", req -> ok(st.all("banners")));
		s.route("/phone/banner", req -> {
			JSONObject banner = st.byId("banners", req.tailId());
			return "<html><body><img src=\"/resources/" + banner.getString("path") + "\" width=\"100%\"/><h3>"
					+ banner.getString("title") + "</h3></body></html>";
		});
		s.route("/phone/recommend", req -> ok(st.where("xtp", p -> p.getBooleanValue("recommend"))));
		s.route("/phone/updateAndroidToken", req -> {
			JSONObject member = st.byId("members", req.num("memberId", 0));
			if (member == null) {
				return fail("用户不存在");
			}
			member.put("androidToken", req.get("androidToken"));
			return ok(null);
		});
	}
}
