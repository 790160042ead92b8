/*
 * Cache and history area of the replacement server: the pipe-separated YMME and category/group
 * dumps (GET /cache/ymme, /cache/cgs), the user's server groups (POST /codv1/codgrpvehicle,
 * catalogIndexId 10, level 0 = list, level 1 = one group's vehicles) and saving into a group
 * (POST /codv1/save/codgrpvehicle). Groups are seeded from the data file, per account, in memory.
 */
package com.seldenix.mpfp.server;

import static com.seldenix.mpfp.server.ReplacementServer.l;
import static com.seldenix.mpfp.server.ReplacementServer.m;
import static com.seldenix.mpfp.server.ReplacementServer.text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import com.seldenix.mpfp.server.ReplacementServer.Reply;
import com.seldenix.mpfp.server.ReplacementServer.Request;

class CacheHandler {

	private final ReplacementServer s;
	private int nextId = 1000;

	CacheHandler(ReplacementServer s) {
		this.s = s;
	}

	/** year|year_code|make|make_code|model|model_code|sub_model|sub_model_code|engine|engine_code, one make/type per run of rows. */
	Reply ymme(Request r) {
		List<JsonNode> vs = s.list("vehicles");
		vs.sort(Comparator.comparing((JsonNode v) -> text(v, "year")).thenComparing(v -> text(v, "make")).thenComparing(v -> text(v, "type"))
				.thenComparing(v -> text(v, "model")).thenComparing(v -> text(v, "engine")));
		StringBuilder out = new StringBuilder();
		for (JsonNode v : vs) {
			String make = text(v, "make") + (text(v, "type").equals("CAR") ? "" : " " + text(v, "type"));
			out.append(String.join("|", text(v, "year"), text(v, "year"), make, text(v, "typeMakeId"), text(v, "model"), text(v, "modelId"),
					"No Sub Models Available", "0", text(v, "engine"), text(v, "engineId"))).append('\n');
		}
		return Reply.text(out.toString());
	}

	/** category_code|category|group_code|group_name, rows of one category together. */
	Reply cgs(Request r) {
		StringBuilder out = new StringBuilder();
		for (JsonNode c : s.data.get("categories"))
			for (JsonNode g : c.get("groups"))
				out.append(String.join("|", text(c, "id"), text(c, "name"), text(g, "id"), text(g, "name"))).append('\n');
		return Reply.text(out.toString());
	}

	private ArrayNode groupsOf(JsonNode account) throws IOException {
		String key = text(account, "userToken");
		if (!s.groups.containsKey(key)) s.groups.put(key, (ArrayNode) ReplacementServer.copy(s.data.get("savedGroups")));
		return s.groups.get(key);
	}

	/** Level 0: every group as a catGroup with YMMECount / CGSCount; level 1: the vehicles of the selected group. */
	Reply groups(Request r) throws Exception {
		synchronized (s.groups) {
			ArrayNode groups = groupsOf(r.account);
			if (r.intParam("requestedIndexLevel", 0) == 0) {
				List<Object> catGroups = l();
				for (JsonNode g : groups) {
					int cgs = 0;
					for (JsonNode v : g.get("vehicles"))
						cgs += v.path("partHistories").path("partHistory").size();
					catGroups.add(m("category", m("cgsId", g.get("id").asInt(), "cgsName", text(g, "name"), "values",
							m("value", l(m("name", "YMMECount", "value", "" + g.get("vehicles").size()), m("name", "CGSCount", "value", "" + cgs)))), "groups", null));
				}
				return Reply.json(200, m("navigationItems", m("navigationItem", l(m("vehicleHistory", null,
						"partHistories", m("partHistory", l(m("id", 0, "catGroups", m("catGroup", catGroups), "groupSegments", null, "description", null, "specificConditions", null))))))));
			}
			String id = null;
			for (JsonNode sel : ReplacementServer.selections(ReplacementServer.json(r.param("indexSelectionItems")), 0))
				id = text(sel, "serverItemId");
			List<JsonNode> vehicles = new ArrayList<JsonNode>();
			for (JsonNode g : groups)
				if (text(g, "id").equals(id)) for (JsonNode v : g.get("vehicles"))
					vehicles.add(v);
			return Reply.json(200, m("navigationItems", m("navigationItem", vehicles)));
		}
	}

	/** Stores the vehicle (and its searches) in the group named saveGroupName, creating it; same vehicle = searches appended. */
	Reply save(Request r) throws Exception {
		JsonNode sel = ReplacementServer.json(r.param("saveHistorySelection"));
		String name = text(sel, "saveGroupName");
		synchronized (s.groups) {
			ArrayNode groups = groupsOf(r.account);
			ObjectNode group = null;
			int maxId = 0;
			for (JsonNode g : groups) {
				maxId = Math.max(maxId, g.get("id").asInt());
				if (sel.path("saveGroupId").asInt(0) != 0 ? g.get("id").asInt() == sel.path("saveGroupId").asInt() : text(g, "name").equalsIgnoreCase(name))
					group = (ObjectNode) g;
			}
			if (group == null) {
				group = groups.addObject();
				group.put("id", maxId + 1);
				group.put("name", name);
				group.putArray("vehicles");
			}
			ObjectNode item = (ObjectNode) ReplacementServer.copy(sel.path("navigationItem"));
			ObjectNode vh = (ObjectNode) item.get("vehicleHistory");
			ObjectNode same = null;
			for (JsonNode v : group.get("vehicles")) {
				JsonNode o = v.get("vehicleHistory");
				if (text(o, "yearCode").equals(text(vh, "yearCode")) && text(o, "modelCode").equals(text(vh, "modelCode"))
						&& text(o, "engineCode").equals(text(vh, "engineCode")) && text(o, "vin").equals(text(vh, "vin")))
					same = (ObjectNode) v;
			}
			if (same == null) {
				vh.put("id", nextId++);
				same = ((ArrayNode) group.get("vehicles")).addObject();
				same.put("vehicleHistory", vh);
				same.putObject("partHistories").putArray("partHistory");
			}
			ArrayNode histories = (ArrayNode) same.path("partHistories").get("partHistory");
			if (histories == null) histories = ((ObjectNode) same.with("partHistories")).putArray("partHistory");
			for (JsonNode h : item.path("partHistories").path("partHistory")) {
				((ObjectNode) h).put("id", nextId++);
				histories.add(h);
			}
			return Reply.json(200, m("navigationItems", m("navigationItem", l(m("vehicleHistory", null, "partHistories", m("partHistory", l(m("id", 0,
					"catGroups", m("catGroup", l(m("category", m("cgsId", group.get("id").asInt(), "cgsName", text(group, "name"), "values",
							m("value", l(m("name", "save", "value", "saved")))), "groups", null))), "groupSegments", null, "description", null,
					"specificConditions", null))))))));
		}
	}
}
