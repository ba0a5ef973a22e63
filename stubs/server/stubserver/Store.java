/*
 * Part of the stand-in server (see StubServer): the in-memory store. It is seeded from data.json, whose top-level
 * keys are collections (arrays of JSON objects with an int "id"); uploads are kept in memory and served under
 * /resources/ next to the files of stubs/server/resources.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

	private final JSONObject db;
	private final File resourceDir;
	private final Map<String, byte[]> uploads = new HashMap<>();
	private int uploadCount;

	public Store(File data, File resourceDir) throws IOException {
		this.db = JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
		this.resourceDir = resourceDir;
	}

	/** the live collection (created empty when absent) */
	public JSONArray all(String kind) {
		JSONArray a = db.getJSONArray(kind);
		if (a == null) {
			a = new JSONArray();
			db.put(kind, a);
		}
		return a;
	}

	public List<JSONObject> where(String kind, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < all(kind).size(); i++) {
			JSONObject o = all(kind).getJSONObject(i);
			if (test.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	public JSONObject first(String kind, Predicate<JSONObject> test) {
		List<JSONObject> found = where(kind, test);
		return found.isEmpty() ? null : found.get(0);
	}

	public JSONObject byId(String kind, int id) {
		return first(kind, o -> o.getIntValue("id") == id);
	}

	/** adds the object with the next free id and returns it */
	public JSONObject add(String kind, JSONObject o) {
		int max = 0;
		for (int i = 0; i < all(kind).size(); i++) {
			max = Math.max(max, all(kind).getJSONObject(i).getIntValue("id"));
		}
		o.put("id", max + 1);
		all(kind).add(o);
		return o;
	}

	/** keeps an uploaded file and returns its path under /resources/ */
	public String keep(String folder, StubServer.Upload file) {
		String name = file.fileName == null ? "" : file.fileName;
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String path = "upload/" + folder + "/" + (++uploadCount) + ext;
		uploads.put(path, file.bytes);
		return path;
	}

	public byte[] resource(String path) throws IOException {
		if (uploads.containsKey(path)) {
			return uploads.get(path);
		}
		File f = new File(resourceDir, path);
		if (path.contains("..") || !f.isFile()) {
			return null;
		}
		return Files.readAllBytes(f.toPath());
	}
}
