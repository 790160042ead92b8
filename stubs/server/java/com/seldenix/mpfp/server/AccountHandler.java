/*
 * Account area of the replacement server: document list (GET /dodv1/document), document lines
 * (GET /dodv1/navigation), quote = price and stock for given parts (POST /podv1/quote) and order
 * placement (POST /podv1/order), which numbers the order and keeps it as a HELD document.
 */
package com.seldenix.mpfp.server;

import static com.seldenix.mpfp.server.ReplacementServer.MAPPER;
import static com.seldenix.mpfp.server.ReplacementServer.l;
import static com.seldenix.mpfp.server.ReplacementServer.m;
import static com.seldenix.mpfp.server.ReplacementServer.text;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import com.seldenix.mpfp.server.ReplacementServer.Reply;
import com.seldenix.mpfp.server.ReplacementServer.Request;

class AccountHandler {

	private final ReplacementServer s;
	private final PartsHandler parts;

	AccountHandler(ReplacementServer s) {
		this.s = s;
		this.parts = new PartsHandler(s);
	}

	/** Documents of documentType whose id, PO, confirmation, description or part numbers contain searchOption. */
	Reply documents(Request r) {
		String type = String.valueOf(r.param("documentType"));
		String search = r.param("searchOption") == null ? "" : r.param("searchOption").trim().toLowerCase();
		List<Object> items = l();
		synchronized (s.documents) {
			for (JsonNode d : s.documents) {
				if (!text(d, "type").equalsIgnoreCase(type)) continue;
				StringBuilder hay = new StringBuilder(text(d, "id") + " " + text(d, "ponumber") + " " + text(d, "confirmation") + " " + text(d, "description"));
				for (JsonNode ln : d.path("lines"))
					hay.append(' ').append(text(ln, "pn"));
				if (!search.isEmpty() && !hay.toString().toLowerCase().contains(search)) continue;
				Map<String, Object> item = m("id", d.get("id").asLong(), "description", text(d, "description"));
				if (type.equals("Order")) {
					JsonNode loc = NavigationHandler.find(s.data.get("locations"), text(d, "location"));
					item.putAll(m("confirmation", text(d, "confirmation"), "date", d.get("date").asLong(), "location",
							m("locationId", text(loc, "id"), "locationDescription", text(loc, "description")), "amount", amount(d), "orderType", text(d, "orderType")));
				} else if (type.equals("Quote")) {
					item.putAll(m("ponumber", text(d, "ponumber"), "date", d.get("date").asLong(), "quoteTypeDescription", text(d, "quoteTypeDescription"),
							"amount", amount(d), "comment", text(d, "comment")));
				} else {
					item.putAll(m("comment", text(d, "comment"), "privateList", d.path("privateList").asBoolean(false)));
				}
				items.add(item);
			}
		}
		return Reply.json(200, m("documentsList", m("documentListItem", items)));
	}

	/** The lines of one document, priced with current prices and stock. */
	Reply document(Request r) {
		List<Object> lines = l();
		synchronized (s.documents) {
			for (JsonNode d : s.documents) {
				if (!text(d, "type").equalsIgnoreCase(String.valueOf(r.param("documentType"))) || !text(d, "id").equals(String.valueOf(r.param("documentId")).trim()))
					continue;
				for (JsonNode ln : d.path("lines")) {
					JsonNode p = s.part(text(ln, "pn"), null);
					if (p == null) continue;
					Map<String, Object> line = parts.line(p, ln.path("qty").asInt(1), lines.size() + 1);
					if (ln.get("location") != null) ((Map<String, Object>) line.get("locations")).put("location", l(parts.location(p, text(ln, "location"))));
					lines.add(line);
				}
			}
		}
		return Reply.json(200, m("dataArea", m("products", m("lines", m("line", lines)))));
	}

	/** Sum over lines of (RET + CR_1) x quantity. */
	private BigDecimal amount(JsonNode d) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonNode ln : d.path("lines")) {
			JsonNode p = s.part(text(ln, "pn"), null);
			if (p != null) sum = sum.add(BigDecimal.valueOf(PartsHandler.price(p, "RET") + PartsHandler.price(p, "CR_1")).multiply(BigDecimal.valueOf(ln.path("qty").asInt(1))));
		}
		return sum.setScale(2, java.math.RoundingMode.HALF_UP);
	}

	/** Prices and stock of the requested parts (partNumber + first line code); unknown parts are dropped. */
	Reply quote(Request r) throws Exception {
		JsonNode quote = ReplacementServer.json(r.param("quoteType"));
		List<Object> lines = l(), products = l();
		for (JsonNode ln : quote.path("lines").path("line")) {
			JsonNode item = ln.path("orderItem");
			JsonNode p = s.part(text(item, "partNumber"), at(item.path("lineCodes").path("lineCode"), 0));
			if (p == null) continue;
			lines.add(parts.line(p, 1, lines.size() + 1));
			products.add(parts.product(p));
		}
		return Reply.json(200, m("PODQuoteResponseType", m("dataArea", m("quote", m("lines", m("line", lines)))),
				"CODListDetailResponse", m("products", m("product", products))));
	}

	private static String at(JsonNode array, int i) {
		JsonNode v = array.get(i);
		return v == null || v.isNull() ? null : v.asText();
	}

	/** Numbers the order, sets each line's status (1 ok, 2 short of stock, 3 price change, 5 unknown) and keeps it as HELD. */
	Reply order(Request r) throws Exception {
		JsonNode order = ReplacementServer.json(r.param("orderType"));
		String po = text(order.path("header").path("documentIds").path("customerPurchaseOrderId"), "customerDocumentId");
		String note = text(order.path("header").path("note"), "noteTxt");
		List<Object> lines = l();
		ArrayNode stored = MAPPER.createArrayNode();
		String firstLocation = null;
		for (JsonNode ln : order.path("lines").path("line")) {
			JsonNode item = ln.path("orderItem");
			String partId = text(item, "partId");
			JsonNode p = partId.contains("|") ? s.part(partId.substring(partId.indexOf('|') + 1), partId.substring(0, partId.indexOf('|'))) : null;
			if (p == null) p = s.part(text(item, "partNumber"), at(item.path("lineCodes").path("lineCode"), 0));
			int qty = ln.path("orderQuantity").path("value").asInt(1);
			String location = text(ln.path("locations").path("location").path(0), "locationId");
			if (location.isEmpty()) location = text(s.data.get("locations").get(0), "id");
			int status = 1;
			double sentRet = -1;
			for (JsonNode pr : ln.path("prices").path("pricing"))
				if (text(pr, "priceType").equals("RET")) sentRet = pr.path("unitPrice").asDouble();
			if (p == null) status = 5;
			else if (sentRet >= 0 && Math.abs(sentRet - PartsHandler.price(p, "RET")) > 0.001) status = 3;
			else if (qty > p.path("stock").path(location).asInt(0)) status = 2;
			Map<String, Object> prices = p == null ? m("pricing", l(m("priceType", "LST", "unitPrice", 0), m("priceType", "RET", "unitPrice", 0),
					m("priceType", "CR_2", "unitPrice", 0), m("priceType", "CR_1", "unitPrice", 0))) : (Map<String, Object>) parts.line(p, qty, 0).get("prices");
			lines.add(m("lineNumber", ln.path("lineNumber").asInt(lines.size() + 1), "orderItem", m("partNumber", p == null ? text(item, "partNumber") : text(p, "pn"),
					"lineCodes", m("lineCode", l(p == null ? at(item.path("lineCodes").path("lineCode"), 0) : text(p, "lc"))),
					"description", p == null ? text(item, "description") : text(p, "desc"), "orderStatus", status),
					"orderQuantity", m("value", qty, "uom", "EA"), "prices", prices));
			if (p != null) {
				stored.add(MAPPER.valueToTree(m("pn", text(p, "pn"), "qty", qty, "location", location)));
				if (firstLocation == null) firstLocation = location;
			}
		}
		long id;
		synchronized (s.documents) {
			id = 100000;
			for (JsonNode d : s.documents)
				if (text(d, "type").equals("Order")) id = Math.max(id, d.get("id").asLong());
			id++;
			ObjectNode doc = MAPPER.createObjectNode();
			doc.put("type", "Order");
			doc.put("id", id);
			doc.put("description", (po + " " + note).trim());
			doc.put("ponumber", po);
			doc.put("confirmation", "C" + id);
			doc.put("date", System.currentTimeMillis());
			doc.put("location", firstLocation == null ? text(s.data.get("locations").get(0), "id") : firstLocation);
			doc.put("orderType", "HELD");
			doc.put("lines", stored);
			s.documents.add(doc);
		}
		return Reply.json(200, m("dataArea", m("order", m("header", m("documentIds", m("customerPurchaseOrderId", m("customerDocumentId", po),
				"orderNumber", m("supplierDocumentId", "" + id))), "lines", m("line", lines)))));
	}
}
