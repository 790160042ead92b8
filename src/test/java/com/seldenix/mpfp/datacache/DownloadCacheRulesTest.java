/*
 * Runs the cache download service synchronously against the test server or a local HttpServer and
 * checks what it leaves in the database. One test writes history while a download is marked as
 * running. It checks that the history is queued and then replayed. Another test points the
 * year-make-model-engine URL at a port with nothing listening and checks that the failed run is
 * not recorded. A third serves hand-written dump lines to check how quoted fields and makes that
 * carry a vehicle type are parsed.
 */
package com.seldenix.mpfp.datacache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;

import com.gallebex.mpfp.common.SegmentItem;
import com.gallebex.mpfp.data.AesInstallApi;
import com.gallebex.mpfp.data.Globals;
import com.seldenix.mpfp.start.StartApp;
import com.sun.net.httpserver.HttpServer;

/** The rules of the cache download: dump lines, the queued history, the stored dates. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCacheRulesTest {

	private Context app;

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
		app = RuntimeEnvironment.getApplication();
		DbWrapper.addDefaultGroups(app);
		// The statics are reset so that no queued history or running flag is left from an earlier
		// test. Raising cacheUpdateOn later makes needCacheUpdate true again.
		DbWrapper.historyCache.clear();
		Globals.cacheUpdateInProgress = false;
		Globals.token = "tokA7f3c9e21";
		Globals.cacheUpdateOn = 1700000000000L;
		Globals.cacheYmmeUrl = StartApp.server.getBaseUrl() + "/cache/ymme/";
		Globals.cacheCgsUrl = StartApp.server.getBaseUrl() + "/cache/cgs/";
	}

	private void runService() {
		// onHandleIntent is called directly on the test thread, so the whole download has finished
		// before the next line runs.
		Robolectric.buildIntentService(DownloadCacheIntentService.class).create().get().onHandleIntent(new Intent());
	}

	@Test
	public void historyWrittenDuringTheDownloadIsReplayedAfterIt() throws Exception {
		DbWrapper db = new DbWrapper();
		// While the flag is set, the vehicle and its navigation go into historyCache rather than
		// the tables, so getVehicles stays empty until the service replays them.
		Globals.cacheUpdateInProgress = true;
		String query = "%7B%22indexSelection%22%3A%5B%5D%7D";
		assertEquals(0, db.addVehicle(app, "2010 : FORD : FOCUS(L4 2.0L)", query, 0, "NO_VIN", ""));
		// no segments and no conditions chosen: the last two fields are empty
		db.addNavigations(app, "2010 : FORD : FOCUS(L4 2.0L)", query, "Brakes : Brake Pad", "2010,FORD,FOCUS(L4 2.0L),Brakes,Brake Pad,",
				"{}", "{\"catGroup\":[]}", "", "", 0);
		assertTrue(db.getVehicles(app, 0, 10).isEmpty());

		runService();

		assertFalse(Globals.cacheUpdateInProgress);
		assertTrue(DbWrapper.historyCache.isEmpty());
		List<Vehicle> vehicles = db.getVehicles(app, 0, 10);
		assertEquals(1, vehicles.size());
		assertEquals("2010 : FORD : FOCUS(L4 2.0L)", vehicles.get(0).getBreadCrumbs());
		assertEquals("Brakes : Brake Pad", db.getVehicleCGS(app, vehicles.get(0).getVehicleId()).get(0).getBreadCrumbs());
		// the download is recorded: no new one until the store's cacheUpdatedOn moves on
		assertEquals("true", db.getSharedPrefValue(app, "STATUS"));
		assertFalse(AesInstallApi.needCacheUpdate(app, null));
		Globals.cacheUpdateOn += 1000;
		assertTrue(AesInstallApi.needCacheUpdate(app, null));
	}

	@Test
	public void aFailedDownloadIsNotRecordedAndTheNextStartFetchesTheCache() throws Exception {
		// A socket bound to port 0 and closed at once leaves a local port with nothing listening,
		// so the first fetch fails to connect.
		ServerSocket gone = new ServerSocket(0);
		gone.close();
		String ymme = Globals.cacheYmmeUrl;
		Globals.cacheYmmeUrl = "http://127.0.0.1:" + gone.getLocalPort() + "/ymme/";
		runService();
		assertTrue(AesInstallApi.needCacheUpdate(app, null));

		Globals.cacheYmmeUrl = ymme;
		runService();
		// The second run, with the working URL, fills the cache; the first make for 2010 is then
		// FORD, and the run is recorded.
		assertEquals("FORD", new DbWrapper().getFullYearCache("2010", app).get(0).getValue());
		assertFalse(AesInstallApi.needCacheUpdate(app, null));
	}

	@Test
	public void dumpLinesKeepQuotedTextAndSplitTheVehicleTypeFromTheMake() throws Exception {
		HttpServer dumps = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// One handler serves both dumps by path. Paths starting with /ymme get two pipe-separated
		// lines ending in CRLF, then a blank line. Any other path gets one category line whose
		// last field is quoted and holds a pipe.
		dumps.createContext("/", ex -> {
			byte[] body = (ex.getRequestURI().getPath().startsWith("/ymme")
					? "1999|1999|\"CHEVROLET MEDIUM DUTY\"|49|\"KODIAK \"\"C\"\" SERIES\"|3100|No Sub Models Available|0|\"V8 7.0L\"|703\r\n"
							+ "1999|1999|FORD TRUCK|55|F-150|2100|No Sub Models Available|0|V8 5.4L|613\r\n\r\n"
					: "10|Brakes|1684|\"Pads | Shoes\"\n").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		dumps.start();
		try {
			String base = "http://127.0.0.1:" + dumps.getAddress().getPort();
			Globals.cacheYmmeUrl = base + "/ymme";
			Globals.cacheCgsUrl = base + "/cgs";
			runService();
		} finally {
			// Stopping in finally frees the port even if the service throws.
			dumps.stop(0);
		}
		DbWrapper db = new DbWrapper();
		// A make field holding a space is split: the first word becomes the make and the rest the
		// vehicle type, with the number after it as the type's id.
		assertEquals("CHEVROLET", db.getFullYearCache("1999", app).get(0).getValue());
		assertEquals("FORD", db.getFullYearCache("1999", app).get(1).getValue());
		List<SegmentItem> chevy = db.getFullMakeCache("1999", "CHEVROLET", app);
		assertEquals("MEDIUM DUTY", chevy.get(0).getIndexLevelValue());
		assertEquals("49", chevy.get(0).getIndexLevelServerItemId());
		// Inside a quoted field a doubled quote becomes one quote.
		assertEquals("KODIAK \"C\" SERIES", chevy.get(0).getSegmentList().get(0).getValue());
		assertEquals("TRUCK", db.getFullMakeCache("1999", "FORD", app).get(0).getIndexLevelValue());
		// The engine is looked up by year, type id and model id; these are the numbers that follow
		// the make and model fields, 49 and 3100 here.
		assertEquals("V8 7.0L", db.getFullModelCache("1999", "49", "3100", app).get(0).getValue());
		assertEquals("Pads | Shoes", db.getFullCategoryCache(db.getFullAllCategories(app), app).get(0).getSegmentList().get(0).getValue());
	}
}
