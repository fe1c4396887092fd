package com.ralrozo.an.config;

/**
 * The pack catalogues and the saved-data flags. A pack's lock is stored in Config.prefs under
 * packKey + "packLock" + pack index, for each key of the catalogue in use (PackState.current).
 */
public class GameData {

	public static class PackData {
		public String[] packKeys;

		PackData(String... packKeys) {
			this.packKeys = packKeys;
		}
	}

	public static PackData[] packData = { new PackData("WSE") };

	/** Set when the stored progress changed outside Config; the loop then reloads it once. */
	public static boolean reloadNeeded;

	/** True once any progress has been saved. */
	public static boolean hasSavedData() {
		return Config.prefs != null && Config.prefs.contains(Config.CURRENT_PACK_KEY);
	}
}
