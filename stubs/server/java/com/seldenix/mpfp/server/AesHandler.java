/*
 * Sign-in ("AES install", /aesInstall/mobile) and token (/codv1/token) of the replacement server.
 */
package com.seldenix.mpfp.server;

import static com.seldenix.mpfp.server.ReplacementServer.l;
import static com.seldenix.mpfp.server.ReplacementServer.m;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.codehaus.jackson.JsonNode;

import com.seldenix.mpfp.server.ReplacementServer.Reply;
import com.seldenix.mpfp.server.ReplacementServer.Request;

class AesHandler {

	private final ReplacementServer s;

	AesHandler(ReplacementServer s) {
		this.s = s;
	}

	/** passcode (or an issued userToken) -> the store's account; else 401 / 420 with {"data":{"description"}}. */
	Reply signIn(Request r) {
		JsonNode a;
		if (r.param("userToken") != null) {
			a = s.accountByToken(r.param("userToken"));
			if (a == null) return Reply.json(420, m("data", m("description", "Invalid token - date unknown token")));
		} else {
			a = s.accountByPasscode(r.param("passcode"));
			if (a == null) return Reply.json(401, m("data", m("description", "Invalid passcode")));
		}
		String base = s.getBaseUrl();
		List<Object> configs = l(
				m("propertyName", "codURL", "propertyValue", base + "/codv1/"),
				m("propertyName", "podURL", "propertyValue", base + "/podv1/"),
				m("propertyName", "dodURL", "propertyValue", base + "/dodv1/"),
				m("propertyName", "cacheYmmeURL", "propertyValue", base + "/cache/ymme"),
				m("propertyName", "cacheCgsURL", "propertyValue", base + "/cache/cgs"));
		for (Iterator<String> it = a.get("config").getFieldNames(); it.hasNext();) {
			String name = it.next();
			configs.add(m("propertyName", name, "propertyValue", a.get("config").get(name).getTextValue()));
		}
		return Reply.json(200, m("businessInformation", a.get("businessInformation"), "credentials", a.get("credentials"),
				"targetConfigurations", configs));
	}

	/** Checks partnerCredential = Base64(SHA-256(node + ":" + requestedTimestamp)) and a recent timestamp. */
	Reply token(Request r) throws Exception {
		String ts = r.param("requestedTimestamp");
		for (JsonNode a : s.data.get("accounts")) {
			JsonNode c = a.get("credentials");
			if (!c.get("partnerId").getTextValue().equals(r.param("partnerId")) || !c.get("buyerId").getTextValue().equals(r.param("buyerId"))
					|| !c.get("sellerId").getTextValue().equals(r.param("sellerId"))) continue;
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((c.get("node").getTextValue() + ":" + ts).getBytes(StandardCharsets.UTF_8));
			if (!Base64.getEncoder().encodeToString(digest).equals(r.param("partnerCredential"))) return ReplacementServer.restError("Invalid partner credential");
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			if (Math.abs(System.currentTimeMillis() - f.parse(ts).getTime()) > 24L * 3600 * 1000)
				return ReplacementServer.restError("Invalid requestedTimestamp " + ts);
			Map<String, Object> area = m("userToken", a.get("userToken").getTextValue(), "version", a.get("tokenVersion").getTextValue());
			return Reply.json(200, m("applicationArea", area));
		}
		return ReplacementServer.restError("Invalid partner");
	}
}
