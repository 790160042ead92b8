/*
 * Catalog navigation (POST /codv1/navigation) of the replacement server, for every catalog:
 * 11 (year, make, model, engine, categories, groups, segments, specific conditions, VIN decode,
 * VIN details, interchange options) and 50 (brands, categories, groups, segments).
 */
package com.seldenix.mpfp.server;

import static com.seldenix.mpfp.server.ReplacementServer.input;
import static com.seldenix.mpfp.server.ReplacementServer.l;
import static com.seldenix.mpfp.server.ReplacementServer.m;
import static com.seldenix.mpfp.server.ReplacementServer.selections;
import static com.seldenix.mpfp.server.ReplacementServer.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;

import com.seldenix.mpfp.server.ReplacementServer.Reply;
import com.seldenix.mpfp.server.ReplacementServer.Request;

class NavigationHandler {

	private final ReplacementServer s;

	NavigationHandler(ReplacementServer s) {
		this.s = s;
	}

	Reply navigate(Request r) throws Exception {
		String catalog = r.param("catalogId");
		int idx = r.intParam("catalogIndexId", 0), lvl = r.intParam("requestedIndexLevel", 0);
		JsonNode q = ReplacementServer.json(r.param("indexSelectionItems"));
		if ("11".equals(catalog) && (idx == 1 && lvl == 2 || idx == 2) && engineDependent(q, selections(q, idx == 1 ? 1 : 0)))
			return ReplacementServer.restError("Invalid vehicle code: the parts depend on the engine");
		List<Object> sels;
		if ("50".equals(catalog)) sels = accessories(q, idx, lvl);
		else if (idx == 0) sels = vehicle(q, lvl);
		else if (idx == 1) sels = cgs(q, lvl);
		else if (idx == 2) sels = conditions(q);
		else if (idx == 4) sels = interchange(q);
		else if (idx == 5 || idx == 9) sels = vin(q, idx);
		else sels = l();
		return Reply.json(200, m("catalogId", Integer.parseInt(catalog), "catalogIndexId", idx, "requestedIndexLevel", lvl, "termLevel", null,
				"requestedIndexLevelName", null, "indexSelections", m("indexSelection", sels)));
	}

	static Map<String, Object> selection(int indexId, int level, int selId, String serverItemId, String value, List<Object> items) {
		return m("indexId", "" + indexId, "indexLevelId", level, "indexLevelSelectionId", "" + selId, "indexLevelServerItemId", serverItemId,
				"indexLevelValue", value, "navigationItems", m("navigationItem", items));
	}

	static Map<String, Object> item(int navigationId, String serverItemId, String value) {
		return m("navigationId", navigationId, "serverItemId", serverItemId, "itemValue", null, "value", value);
	}

	/** Items from (serverItemId -> value) pairs, numbered 1..n. */
	private static List<Object> items(Map<String, String> pairs) {
		List<Object> out = l();
		int n = 0;
		for (Map.Entry<String, String> e : pairs.entrySet())
			out.add(item(++n, e.getKey(), e.getValue()));
		return out;
	}

	private static String first(List<JsonNode> sel, String field) {
		return sel.isEmpty() ? null : text(sel.get(0), field);
	}

	private static boolean makeMatches(JsonNode v, String makeId, String makeName) {
		return makeId != null && (makeId.equals(text(v, "makeId")) || makeId.equals(text(v, "typeMakeId")))
				|| makeName != null && makeName.equalsIgnoreCase(text(v, "make"));
	}

	// ---- catalog 11, index 0: year, make, model, engine ----

	private List<Object> vehicle(JsonNode q, int lvl) {
		List<JsonNode> vs = s.list("vehicles");
		Map<String, String> pairs = new LinkedHashMap<String, String>();
		if (lvl == 0) {
			TreeMap<String, String> years = new TreeMap<String, String>(Collections.reverseOrder());
			for (JsonNode v : vs)
				years.put(text(v, "year"), text(v, "year"));
			return l(selection(0, 0, 0, null, "Year", items(years)));
		}
		if (lvl == 1) {
			String year = null;
			for (int i = 0; i < 4 && year == null; i++)
				year = first(selections(q, i), "serverItemId");
			TreeMap<String, String> makes = new TreeMap<String, String>();
			for (JsonNode v : vs)
				if (text(v, "year").equals(year)) makes.put(text(v, "make"), text(v, "makeId"));
			for (Map.Entry<String, String> e : makes.entrySet())
				pairs.put(e.getValue(), e.getKey());
			return l(selection(0, 1, 0, null, "Make", items(pairs)));
		}
		String year = first(selections(q, 0), "serverItemId");
		String makeId = first(selections(q, 1), "serverItemId"), makeName = first(selections(q, 1), "value");
		if (lvl == 2) {
			Map<String, Map<String, String>> byType = new LinkedHashMap<String, Map<String, String>>();
			Map<String, String> typeMake = new HashMap<String, String>();
			for (JsonNode v : vs)
				if (text(v, "year").equals(year) && makeMatches(v, makeId, makeName)) {
					String type = text(v, "type");
					if (!byType.containsKey(type)) byType.put(type, new LinkedHashMap<String, String>());
					byType.get(type).put(text(v, "modelId"), text(v, "model"));
					typeMake.put(type, text(v, "typeMakeId"));
				}
			List<Object> out = l();
			for (String type : byType.keySet())
				out.add(selection(0, 2, out.size(), typeMake.get(type), text(s.data.get("vehicleTypes"), type), items(byType.get(type))));
			return out;
		}
		String modelId = first(selections(q, 2), "serverItemId");
		for (JsonNode v : vs)
			if (text(v, "year").equals(year) && text(v, "modelId").equals(modelId)) pairs.put(text(v, "engineId"), text(v, "engine"));
		if (pairs.size() > 1) pairs.put("0", "All Engine");
		return l(selection(0, 3, 0, null, "Engine", items(pairs)));
	}

	// ---- catalog 11, index 1: categories, groups, segments ----

	private List<Object> cgs(JsonNode q, int lvl) {
		List<JsonNode> cats = s.list("categories");
		if (lvl == 0) {
			Map<String, String> pairs = new LinkedHashMap<String, String>();
			for (JsonNode c : cats)
				pairs.put(text(c, "id"), text(c, "name"));
			return l(selection(1, 0, 0, null, "Category", items(pairs)));
		}
		List<Object> out = l();
		if (lvl == 1) {
			for (JsonNode sel : selections(q, 0)) {
				JsonNode c = find(cats, text(sel, "serverItemId"));
				if (c == null) continue;
				Map<String, String> pairs = new LinkedHashMap<String, String>();
				for (JsonNode g : c.get("groups"))
					pairs.put(text(g, "id"), text(g, "name"));
				out.add(selection(1, 1, out.size(), text(c, "id"), text(c, "name"), items(pairs)));
			}
			return out;
		}
		String[] veh = vehicleOf(q);
		for (JsonNode sel : selections(q, 1)) {
			JsonNode g = group(cats, text(sel, "serverItemId"));
			if (g == null) continue;
			Map<String, String> pairs = new LinkedHashMap<String, String>();
			for (JsonNode seg : g.get("segments"))
				for (JsonNode p : s.data.get("parts"))
					if (text(p, "cat").equals("11") && text(p, "group").equals(text(g, "id")) && text(p, "seg").equals(text(seg, "id"))
							&& ReplacementServer.fits(p, veh[0], veh[1], veh[2], new HashMap<String, String>()))
						pairs.put(text(seg, "id"), text(seg, "name"));
			out.add(selection(1, 2, out.size(), text(g, "id"), text(g, "name"), items(pairs)));
		}
		return out;
	}

	/** YEAR, MODEL, ENGINE serverItemIds of the query's inputs ("All Engine" = any engine). */
	static String[] vehicleOf(JsonNode q) {
		String engine = input(q, "ENGINE");
		for (JsonNode in : ReplacementServer.inputs(q))
			if ("ENGINE".equalsIgnoreCase(text(in, "indexTermNodeTypeName")) && "All Engine".equalsIgnoreCase(text(in, "indexTermNodeValue"))) engine = null;
		return new String[] { input(q, "YEAR"), input(q, "MODEL"), engine };
	}

	/** True when the ENGINE input is "All Engine" and a part of these groups fits the model on some engines only. */
	boolean engineDependent(JsonNode q, List<JsonNode> groups) {
		if (vehicleOf(q)[2] != null || input(q, "ENGINE") == null) return false;
		String[] veh = vehicleOf(q);
		Set<String> ids = new LinkedHashSet<String>();
		for (JsonNode g : groups)
			ids.add(text(g, "serverItemId"));
		for (JsonNode p : s.data.get("parts"))
			if (text(p, "cat").equals("11") && ids.contains(text(p, "group")))
				for (JsonNode f : p.path("fits"))
					if (f.get("engineId") != null && (f.get("modelId") == null || text(f, "modelId").equals(veh[1]))
							&& (f.get("year") == null || text(f, "year").equals(veh[0])))
						return true;
		return false;
	}

	static JsonNode find(Iterable<JsonNode> nodes, String id) {
		for (JsonNode n : nodes)
			if (text(n, "id").equals(id)) return n;
		return null;
	}

	static JsonNode group(Iterable<JsonNode> cats, String id) {
		for (JsonNode c : cats) {
			JsonNode g = find(c.get("groups"), id);
			if (g != null) return g;
		}
		return null;
	}

	// ---- catalog 11, index 2: specific conditions ----

	private List<Object> conditions(JsonNode q) {
		String[] veh = vehicleOf(q);
		Set<String> segs = new LinkedHashSet<String>();
		for (JsonNode sel : selections(q, 1))
			segs.add(text(sel, "serverItemId"));
		List<Object> out = l();
		for (JsonNode sel : selections(q, 0)) {
			String groupId = text(sel, "serverItemId");
			List<Object> questions = l();
			for (JsonNode c : s.data.get("conditions")) {
				String code = text(c, "code");
				Set<String> answers = new LinkedHashSet<String>();
				for (JsonNode p : s.data.get("parts")) {
					if (!text(p, "cat").equals("11") || !text(p, "group").equals(groupId) || !segs.isEmpty() && !segs.contains(text(p, "seg"))) continue;
					for (JsonNode f : p.path("fits"))
						if ((veh[0] == null || f.get("year") == null || text(f, "year").equals(veh[0])) && (veh[1] == null || text(f, "modelId").equals(veh[1]))
								&& (veh[2] == null || f.get("engineId") == null || text(f, "engineId").equals(veh[2])) && f.path("cond").get(code) != null)
							answers.add(text(f.path("cond"), code));
				}
				if (answers.isEmpty()) continue;
				List<Object> options = l();
				for (JsonNode o : c.get("options"))
					if (answers.contains(text(o, "id"))) options.add(m("optionId", text(o, "id"), "optionDescription", text(o, "text")));
				questions.add(m("navigationId", questions.size() + 1, "serverItemId", code, "itemValue",
						m("value", text(c, "text"), "options", m("option", options)), "value", text(c, "text")));
			}
			if (!questions.isEmpty()) out.add(selection(2, 0, out.size(), groupId, text(sel, "value"), questions));
		}
		return out;
	}

	// ---- catalog 11, index 4: interchange options ('*' = any run of characters) ----

	private List<Object> interchange(JsonNode q) {
		Set<String> numbers = new java.util.TreeSet<String>();
		for (JsonNode sel : selections(q, 0)) {
			String[] pieces = text(sel, "serverItemId").trim().split("\\*", -1);
			StringBuilder re = new StringBuilder(Pattern.quote(pieces[0]));
			for (int i = 1; i < pieces.length; i++)
				re.append(".*").append(Pattern.quote(pieces[i]));
			Pattern p = Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE);
			for (JsonNode part : s.data.get("parts"))
				for (JsonNode ic : part.path("ic"))
					if (p.matcher(ic.getTextValue()).matches()) numbers.add(ic.getTextValue());
		}
		Map<String, String> pairs = new LinkedHashMap<String, String>();
		for (String n : numbers)
			pairs.put(n, n);
		return l(selection(4, 0, 0, null, "Interchange", items(pairs)));
	}

	// ---- catalog 11, index 5 (VIN decode) and 9 (VIN details) ----

	private List<Object> vin(JsonNode q, int idx) {
		String vin = input(q, idx == 5 ? "VIN" : "VININF");
		List<Object> items = l();
		for (JsonNode v : s.data.get("vins")) {
			if (vin == null || !text(v, "vin").equalsIgnoreCase(vin.trim())) continue;
			JsonNode veh = null;
			for (JsonNode x : s.data.get("vehicles"))
				if (text(x, "year").equals(text(v, "year")) && text(x, "modelId").equals(text(v, "modelId")) && text(x, "engineId").equals(text(v, "engineId"))) veh = x;
			if (idx == 5) {
				items.add(item(1, text(veh, "year"), text(veh, "year")));
				items.add(item(2, text(veh, "typeMakeId"), text(veh, "make")));
				items.add(item(3, text(veh, "modelId"), text(veh, "model")));
				items.add(item(4, text(veh, "engineId"), text(veh, "engine")));
			} else {
				String vn = text(v, "vin").toUpperCase();
				items.add(item(1, "VIN", vn));
				items.add(item(2, "VIN Pattern", vn.substring(0, 8) + "*" + vn.substring(9, 11)));
				items.add(item(3, "Year", text(veh, "year")));
				items.add(item(4, "Make", text(veh, "make")));
				items.add(item(5, "Model", text(veh, "model")));
				items.add(item(6, "Vehicle Type", text(s.data.get("vehicleTypes"), text(veh, "type"))));
				items.add(item(7, "Engine", text(veh, "engine")));
				for (Iterator<String> it = v.get("details").getFieldNames(); it.hasNext();) {
					String k = it.next();
					items.add(item(items.size() + 1, k, text(v.get("details"), k)));
				}
			}
		}
		return l(selection(0, 0, 0, null, "VIN", items));
	}

	// ---- catalog 50: brands, categories, groups, segments ----

	private List<Object> accessories(JsonNode q, int idx, int lvl) {
		List<JsonNode> sat = new ArrayList<JsonNode>();
		for (JsonNode p : s.data.get("parts"))
			if (text(p, "cat").equals("50")) sat.add(p);
		List<JsonNode> cats = s.list("satCategories");
		if (idx == 0) {
			TreeMap<String, String> brands = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (JsonNode p : sat)
				brands.put(text(p, "brand"), text(p, "brandId"));
			Map<String, String> pairs = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> e : brands.entrySet())
				pairs.put(e.getValue(), e.getKey());
			return l(selection(0, 0, 0, null, "Brand", items(pairs)));
		}
		String brand = lvl == 0 ? first(selections(q, 0), "serverItemId") : input(q, "BrandId");
		List<JsonNode> ofBrand = new ArrayList<JsonNode>();
		for (JsonNode p : sat)
			if (brand == null || brand.isEmpty() || text(p, "brandId").equals(brand)) ofBrand.add(p);
		List<Object> out = l();
		if (lvl == 0) {
			Map<String, String> pairs = new LinkedHashMap<String, String>();
			for (JsonNode c : cats)
				for (JsonNode g : c.get("groups"))
					if (has(ofBrand, text(g, "id"), null)) pairs.put(text(c, "id"), text(c, "name"));
			return l(selection(1, 0, 0, null, "Category", items(pairs)));
		}
		if (lvl == 1) {
			for (JsonNode sel : selections(q, 0)) {
				JsonNode c = find(cats, text(sel, "serverItemId"));
				if (c == null) continue;
				Map<String, String> pairs = new LinkedHashMap<String, String>();
				for (JsonNode g : c.get("groups"))
					if (has(ofBrand, text(g, "id"), null)) pairs.put(text(g, "id"), text(g, "name"));
				out.add(selection(1, 1, out.size(), text(c, "id"), text(c, "name"), items(pairs)));
			}
			return out;
		}
		TreeMap<String, JsonNode> chosen = new TreeMap<String, JsonNode>(String.CASE_INSENSITIVE_ORDER);
		for (JsonNode sel : selections(q, 1)) {
			JsonNode g = group(cats, text(sel, "serverItemId"));
			if (g != null) chosen.put(text(g, "name"), g);
		}
		for (JsonNode g : chosen.values()) {
			Map<String, String> pairs = new LinkedHashMap<String, String>();
			for (JsonNode seg : g.get("segments"))
				if (has(ofBrand, text(g, "id"), text(seg, "id"))) pairs.put(text(seg, "id"), text(seg, "name"));
			out.add(selection(1, 2, out.size(), text(g, "id"), text(g, "name"), items(pairs)));
		}
		return out;
	}

	private static boolean has(List<JsonNode> parts, String groupId, String segId) {
		for (JsonNode p : parts)
			if (text(p, "group").equals(groupId) && (segId == null || text(p, "seg").equals(segId))) return true;
		return false;
	}
}
