/*
 * Checks AesInstallApi.checkUpgrades on pairs of minimum and current versions written into
 * Globals; for example, minimum 1.2.0 is expected to give 2, and current 1.1.2 is expected to give
 * 1.
 */
package com.gallebex.mpfp.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesInstallApiTest {

	@Test
	public void theFirstDifferingVersionPartDecidesAgainstTheApps111() {
		assertEquals(0, upgrade("1.1.1", "1.1.1"));
		assertEquals(0, upgrade("1.0.2", "1.0.9"));
		assertEquals(0, upgrade("0.9.9", "1.1.1"));
		assertEquals(1, upgrade("1.1.1", "1.1.2"));
		assertEquals(1, upgrade("1.0.2", "1.2.0"));
		assertEquals(2, upgrade("1.2.0", "1.2.0"));
		assertEquals(2, upgrade("2.0.0", "2.0.0"));
	}

	/**
	 * Writes both static Globals fields before each call, so every assertion sees only its own
	 * pair.
	 */
	private static int upgrade(String minimum, String current) {
		Globals.droidCellMinimum = minimum;
		Globals.droidCellCurrent = current;
		return AesInstallApi.checkUpgrades(null);
	}
}
