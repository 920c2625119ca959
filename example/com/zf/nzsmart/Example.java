/*
 * Runs a short session against SmartCTCAPI and prints each return code: it lists devices, connects
 * to the name list, sets a label, reads it back with the version and hash capability, then draws 8
 * random bytes.
 */
package com.zf.nzsmart;

import java.util.HexFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/* Runs under Robolectric, the host of the SIM key stand-in: mvn -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example
{
	@Test public void run()
	{
		SmartCTCAPI api = new SmartCTCAPI();
		long[] len = new long[1], dev = new long[1];
		// With a null buffer the call only stores the needed size in len[0]; the second call fills
		// a buffer of exactly that size.
		System.out.println("SKF_EnumDev size: " + api.SKF_EnumDev(true, null, len) + ", " + len[0] + " bytes");
		byte[] list = new byte[(int) len[0]];
		System.out.println("SKF_EnumDev: " + api.SKF_EnumDev(true, list, len) + ", " + new String(list).trim());
		System.out.println("SKF_ConnectDev: " + api.SKF_ConnectDev(list, dev) + ", handle " + dev[0]);
		System.out.println("SKF_SetLabel: " + api.SKF_SetLabel(dev[0], "Example".getBytes()));
		SmartCTCAPI.DEVICEINFO info = new SmartCTCAPI.DEVICEINFO();
		System.out.println("SKF_GetDevInfo: " + api.SKF_GetDevInfo(dev[0], info) + ", label " + new String(info.Label).trim()
				+ ", version " + info.Version.major + "." + info.Version.minor + ", hash algorithms 0x" + Long.toHexString(info.AlgHashCap));
		byte[] random = new byte[8];
		System.out.println("SKF_GenRandom: " + api.SKF_GenRandom(dev[0], random, 8) + ", " + HexFormat.of().formatHex(random));
	}
}
