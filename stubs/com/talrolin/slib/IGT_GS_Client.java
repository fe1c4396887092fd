// Stand-in for the game-server client of the same library: it holds only the flag that
// IGT_InappPurchase.Destroy sets.
package com.talrolin.slib;

public class IGT_GS_Client {
	public static boolean bphpReadingSucess = false;
}
