package com.gallebex.mpfp.data;

import android.content.Context;

import com.gallebex.mpfp.fileutils.FileUtils;

public class User {

	/**
	 * The user counts as authenticated when the passcode file exists
	 */
	public static boolean isAuthenticated(Context context) {
		// Only the existence of the file is checked, not its contents.
		return FileUtils.fileExists("mpfp_passcode", context);
	}
}
