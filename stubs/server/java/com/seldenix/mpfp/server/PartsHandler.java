/*
 * Part lists (POST /podv1/parts and /podv1/parts/page) of the replacement server: catalog 11 (by
 * vehicle, or by interchange number for indexId 4), 50 (supplies & accessories; indexId 2 = by part
 * number), 7 (GSA keyword) and 99 (part inquiry); filters, sort, paging (start/count) and the
 * x-total-parts header. Also builds the priced lines and products the other areas send.
 */
package com.seldenix.mpfp.server;

import static com.seldenix.mpfp.server.ReplacementServer.l;
import static com.seldenix.mpfp.server.ReplacementServer.m;
import static com.seldenix.mpfp.server.ReplacementServer.selections;
import static com.seldenix.mpfp.server.ReplacementServer.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.codehaus.jackson.JsonNode;

import com.seldenix.mpfp.server.ReplacementServer.Reply;
import com.seldenix.mpfp.server.ReplacementServer.Request;

class PartsHandler {

	private static final String[][] SORTS = { { "price", "Price_0" }, { "partNumber", "Part Number_0" }, { "brand", "Brand_0" },
			{ "description", "Description_0" } };

	private final ReplacementServer s;

	PartsHandler(ReplacementServer s) {
		this.s = s;
	}

	Reply parts(Request r) throws Exception {
		String catalog = r.param("catalogId");
		JsonNode q = ReplacementServer.json(r.param("indexSelectionItems"));
		int idx = ReplacementServer.indexId(q);
		List<JsonNode> found = new ArrayList<JsonNode>();
		Map<JsonNode, Integer> qty = new HashMap<JsonNode, Integer>();
		if ("11".equals(catalog) && idx == 4) {
			Set<String> tokens = new LinkedHashSet<String>();
			for (JsonNode sel : selections(q, 1))
				tokens.add(text(sel, "serverItemId").trim().toUpperCase());
			for (JsonNode p : s.data.get("parts"))
				for (JsonNode ic : p.path("ic"))
					if (tokens.contains(ic.getTextValue().toUpperCase()) && !found.contains(p)) found.add(p);
		} else if ("11".equals(catalog)) {
			if (new NavigationHandler(s).engineDependent(q, selections(q, 1)))
				return ReplacementServer.restError("Invalid vehicle code: the parts depend on the engine");
			String[] veh = NavigationHandler.vehicleOf(q);
			Set<String> groups = ids(selections(q, 1)), segs = ids(selections(q, 2));
			Map<String, String> answers = new HashMap<String, String>();
			for (JsonNode a : selections(q, 0))
				answers.put(text(a, "serverItemId"), text(a.path("itemValue").path("options").path("option").path(0), "optionId"));
			for (JsonNode p : s.data.get("parts"))
				if (text(p, "cat").equals("11") && (groups.isEmpty() || groups.contains(text(p, "group"))) && (segs.isEmpty() || segs.contains(text(p, "seg")))
						&& ReplacementServer.fits(p, veh[0], veh[1], veh[2], answers))
					found.add(p);
		} else if ("50".equals(catalog)) {
			String brand = ReplacementServer.input(q, "BrandId");
			String pn = idx == 2 ? first(selections(q, 0)) : null;
			Set<String> cats = ids(selections(q, 0)), groups = ids(selections(q, 1)), segs = ids(selections(q, 2));
			for (JsonNode p : s.data.get("parts")) {
				if (!text(p, "cat").equals("50")) continue;
				if (pn != null) {
					if (text(p, "pn").equalsIgnoreCase(pn)) found.add(p);
					continue;
				}
				JsonNode g = NavigationHandler.group(cats.isEmpty() ? s.list("satCategories") : catsOf(cats), text(p, "group"));
				if (g != null && (groups.isEmpty() || groups.contains(text(p, "group"))) && (segs.isEmpty() || segs.contains(text(p, "seg")))
						&& (brand == null || brand.isEmpty() || brand.equals(text(p, "brandId"))))
					found.add(p);
			}
		} else if ("7".equals(catalog)) {
			String words = first(selections(q, 1));
			for (JsonNode p : s.data.get("parts")) {
				String hay = (text(p, "pn") + " " + text(p, "desc") + " " + text(p, "brand")).toLowerCase();
				boolean all = text(p, "cat").equals("7") && words != null && !words.trim().isEmpty();
				for (String w : words == null ? new String[0] : words.toLowerCase().trim().split("\\s+"))
					all &= hay.contains(w);
				if (all) found.add(p);
			}
		} else if ("99".equals(catalog)) {
			List<JsonNode> sel = selections(q, 0);
			for (int i = 0; i < sel.size(); i += 3) {
				String token = text(sel.get(i), "serverItemId").trim();
				int plus = token.indexOf('+');
				JsonNode p = plus > 0 ? s.part(token.substring(plus + 1), token.substring(0, plus)) : s.part(token, null);
				if (p == null || found.contains(p)) continue;
				found.add(p);
				try {
					qty.put(p, Math.max(1, (int) Double.parseDouble(text(sel.get(i + 1), "serverItemId"))));
				} catch (Exception e) {
					qty.put(p, 1);
				}
			}
		}
		List<Object> filterGroups = filters(found, catalog);
		List<JsonNode> kept = filterAndSort(found, q);
		int start = Math.max(0, r.intParam("start", 0)), count = r.intParam("count", 10);
		List<Object> lines = l(), products = l();
		for (int i = start; i < kept.size() && i < start + count; i++) {
			JsonNode p = kept.get(i);
			lines.add(line(p, qty.containsKey(p) ? qty.get(p) : p.path("orderQty").asInt(1), i + 1));
			products.add(product(p));
		}
		Reply reply = Reply.json(200, m("PODProductNavigationResponse", m("dataArea", m("products", m("lines", m("line", lines)))),
				"CODListDetailResponse", m("products", m("product", products)),
				"CODNavigationResponse", m("catalogId", Integer.parseInt(catalog), "indexSelections", m("indexSelection", filterGroups))));
		reply.headers.put("x-total-parts", "" + kept.size());
		return reply;
	}

	private List<JsonNode> catsOf(Set<String> ids) {
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode c : s.data.get("satCategories"))
			if (ids.contains(text(c, "id"))) out.add(c);
		return out;
	}

	private static Set<String> ids(List<JsonNode> sel) {
		Set<String> out = new LinkedHashSet<String>();
		for (JsonNode n : sel)
			out.add(text(n, "serverItemId"));
		return out;
	}

	private static String first(List<JsonNode> sel) {
		return sel.isEmpty() ? null : text(sel.get(0), "serverItemId");
	}

	/** The filter panel: "Brand" and "Line Code" choices of the matching parts, and the "Sort" keys when there are two parts or more. */
	private static List<Object> filters(List<JsonNode> found, String catalog) {
		TreeMap<String, String> brands = new TreeMap<String, String>(), codes = new TreeMap<String, String>();
		for (JsonNode p : found) {
			brands.put(text(p, "brand"), text(p, "brandId"));
			codes.put(text(p, "lc"), text(p, "lc"));
		}
		List<Object> out = l();
		for (Object[] g : new Object[][] { { "Brand", brands }, { "Line Code", codes } }) {
			List<Object> items = l();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) g[1]).entrySet())
				items.add(NavigationHandler.item(items.size() + 1, (String) e.getValue(), (String) e.getKey()));
			out.add(NavigationHandler.selection(0, 0, out.size(), null, (String) g[0], items));
		}
		if (found.size() < 2) return out; // one part: nothing to order
		List<Object> sorts = l();
		for (String[] so : SORTS)
			sorts.add(NavigationHandler.item(sorts.size() + 1, so[0], so[1]));
		out.add(NavigationHandler.selection(0, 0, out.size(), null, "Sort", sorts));
		return out;
	}

	/** Keeps parts matching every filter group (any chosen value within a group), then applies the Sort inputs in order. */
	private static List<JsonNode> filterAndSort(List<JsonNode> found, JsonNode q) {
		Map<String, Set<String>> chosen = new LinkedHashMap<String, Set<String>>();
		List<JsonNode> sorts = new ArrayList<JsonNode>();
		for (JsonNode in : ReplacementServer.inputs(q)) {
			String type = text(in, "indexTermNodeTypeName");
			if (type.equalsIgnoreCase("Sort")) sorts.add(in);
			else if (type.equalsIgnoreCase("Brand") || type.equalsIgnoreCase("Line Code")) {
				if (!chosen.containsKey(type.toLowerCase())) chosen.put(type.toLowerCase(), new LinkedHashSet<String>());
				chosen.get(type.toLowerCase()).add(text(in, "serverItemId"));
			}
		}
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode p : found)
			if ((!chosen.containsKey("brand") || chosen.get("brand").contains(text(p, "brandId")))
					&& (!chosen.containsKey("line code") || chosen.get("line code").contains(text(p, "lc"))))
				out.add(p);
		Comparator<JsonNode> order = null;
		for (JsonNode so : sorts) {
			final String key = text(so, "serverItemId");
			Comparator<JsonNode> c = key.equals("price") ? Comparator.comparingDouble((JsonNode p) -> price(p, "RET"))
					: Comparator.comparing((JsonNode p) -> text(p, key.equals("partNumber") ? "pn" : key.equals("brand") ? "brand" : "desc"), String.CASE_INSENSITIVE_ORDER);
			if (text(so, "indexTermNodeValue").endsWith("_1")) c = c.reversed();
			order = order == null ? c : order.thenComparing(c);
		}
		if (order != null) Collections.sort(out, order);
		return out;
	}

	static double price(JsonNode part, String type) {
		JsonNode v = part.path("price").get(type);
		return v == null ? 0 : v.asDouble();
	}

	/** One priced line (QuoteLineType) with stock at every location. */
	Map<String, Object> line(JsonNode p, int quantity, int lineNumber) {
		List<Object> pricing = l();
		for (String type : new String[] { "LST", "RET", "CR_2", "CR_1" })
			pricing.add(m("priceType", type, "unitPrice", price(p, type)));
		List<Object> locations = l();
		for (JsonNode loc : s.data.get("locations"))
			locations.add(location(p, text(loc, "id")));
		return m("lineNumber", lineNumber, "orderItem", m("partNumber", text(p, "pn"), "partId", partId(p), "description", text(p, "desc"),
				"brand", text(p, "brand"), "brandId", p.get("brandId").asInt(), "lineCodes", m("lineCode", l(text(p, "lc"))), "url", url(p),
				"attributes", m("attribute", l(m("name", "ExtendedDescription", "value", text(p, "ext"))))),
				"orderQuantity", m("value", quantity, "uom", "EA"), "prices", m("pricing", pricing), "locations", m("location", locations));
	}

	/** One location (LocationType) with the part's stock there. */
	Map<String, Object> location(JsonNode p, String locationId) {
		JsonNode loc = NavigationHandler.find(s.data.get("locations"), locationId);
		return m("locationId", locationId, "locationDescription", text(loc, "description"),
				"availableQuantity", m("value", p.path("stock").path(locationId).asInt(0), "uom", "EA"));
	}

	/** The product (images) paired with a line; partNumber = the line's partId. */
	Map<String, Object> product(JsonNode p) {
		List<Object> assets = l();
		if (p.path("thumb").asBoolean(false))
			assets.add(m("type", m("value", "THUMB"), "url", text(s.data, "thumb")));
		return m("partNumber", partId(p), "lineCodes", m("lineCode", l(text(p, "lc"))), "digAssets", m("digAsset", assets));
	}

	static String partId(JsonNode p) {
		return text(p, "lc") + "|" + text(p, "pn");
	}

	private String url(JsonNode p) {
		return p.path("page").asBoolean(false) ? s.getBaseUrl() + "/podv1/details?partNumber=" + text(p, "pn") : "";
	}

	/** The part-details page a row links to (orderItem.url). */
	Reply details(Request r) {
		JsonNode p = s.part(String.valueOf(r.param("partNumber")), null);
		Reply reply = Reply.text(p == null ? "<html><body>Unknown part</body></html>"
				: "<html><body><h3>" + text(p, "brand") + " " + text(p, "pn") + "</h3><p>" + text(p, "desc") + "</p><p>" + text(p, "ext")
						+ "</p><p>List price: " + price(p, "LST") + "</p></body></html>");
		reply.contentType = "text/html; charset=UTF-8";
		return reply;
	}
}
