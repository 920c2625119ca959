/*
 * JUnit tests, run under Robolectric, that drive SmartCTCAPI through its SKF calls and check
 * return codes and outputs for device lookup, device control, device authentication, applications
 * and PINs, files, containers, symmetric ciphers, digests and MAC, and SM2. Before each test,
 * connect opens "SimKey" and keeps its handle in dev. The arrays h and n are reused as
 * out-parameters by many calls, so a test reads h[0] or n[0] before the next call overwrites it.
 * The helpers chain a fresh random into auth data, then SKF_DevAuth, then SKF_CreateApplication.
 */
package com.zf.nzsmart;

import static com.zf.nzsmart.SmartCTCAPI.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SimKeyTest
{
	/**
	 * Expected return codes: FAIL for refused or failed calls, LENGTH for input whose length does
	 * not fit, NOT_LOGGED_IN when a right has not been granted by a verified PIN.
	 */
	static final long FAIL = 0x0A000001, LENGTH = 0x0A000010, NOT_LOGGED_IN = 0x0A00002D;
	/**
	 * Device authentication key the tests assume at start; deviceAuthentication changes it and
	 * sets it back at its end, so later authentication with KEY keeps working.
	 */
	static final byte[] KEY = b("1234567812345678");
	SmartCTCAPI api = new SmartCTCAPI();
	long[] h = new long[1], n = new long[1];
	long dev;

	static byte[] b(String s) { return s.getBytes(); }

	@Before public void connect() { assertEquals(0, api.SKF_ConnectDev(b("SimKey"), h)); dev = h[0]; }

	/**
	 * The random must come from the GenRandom call made here, and the result must reach
	 * SKF_DevAuth before any other GenRandom, because the auth data is computed from key and this
	 * 16-byte random.
	 */
	byte[] authData(byte[] key)
	{
		byte[] random = new byte[16], data = new byte[16];
		api.SKF_GenRandom(dev, random, 16);
		api.SKF_CalChangeDevAuthKeyAuthData(dev, key, 16, random, 16, data, n);
		return data;
	}

	/**
	 * Authenticates the device, then creates an application whose admin PIN "admin" allows 3
	 * tries, whose user PIN "user" allows 2, and whose file creation needs a verified user;
	 * returns its handle.
	 */
	long application(String name)
	{
		assertEquals(0, api.SKF_DevAuth(dev, authData(KEY), 16));
		assertEquals(0, api.SKF_CreateApplication(dev, b(name), b("admin"), 3, b("user"), 2, SECURE_USER_ACCOUNT, h));
		return h[0];
	}

	@Test public void startFindAndConnect()
	{
		assertEquals("new Smart", ShadowLog.getLogsForTag("SmartAPI").get(0).msg);
		// A null buffer only asks for the size: "SimKey", its NUL and the closing NUL of the list
		// make 8 bytes.
		assertEquals(0, api.SKF_EnumDev(true, null, n));
		byte[] list = new byte[(int) n[0]];
		assertEquals(0, api.SKF_EnumDev(true, list, n));
		assertEquals("SimKey\0\0", new String(list));
		assertEquals(FAIL, api.SKF_ConnectDev(b("Other"), h));
		long[] event = new long[1];
		// The first wait reports an event at once; the second blocks until the other thread
		// cancels and then fails, even if the cancel runs before the wait begins.
		assertEquals(0, api.SKF_WaitForDevEvent(list, n, event));
		assertEquals(1, event[0]);
		new Thread(api::SKF_CancelWaitForDevEvent).start();
		assertEquals(FAIL, api.SKF_WaitForDevEvent(list, n, event));
	}

	@Test public void deviceInfoAndControl()
	{
		assertEquals(0, api.SKF_SetLabel(dev, b("label")));
		DEVICEINFO info = new DEVICEINFO();
		assertEquals(0, api.SKF_GetDevInfo(dev, info));
		assertEquals("label", new String(info.Label).trim());
		// A second connection yields a new handle in h[0]; while dev holds the lock, that handle
		// is refused.
		assertEquals(0, api.SKF_ConnectDev(b("SimKey"), h));
		assertEquals(0, api.SKF_LockDev(dev, 0));
		assertEquals(FAIL, api.SKF_LockDev(h[0], 0));
		assertEquals(0, api.SKF_UnlockDev(dev));
		byte[] response = new byte[10];
		// The command asks for 8 bytes; the 10-byte reply is 8 data bytes followed by 2 status
		// bytes, the first being 0x90.
		assertEquals(0, api.SKF_Transmit(dev, new byte[] {0, (byte) 0x84, 0, 0, 8}, 5, response, n));
		assertEquals(10, n[0]);
		assertEquals((byte) 0x90, response[8]);
	}

	@Test public void deviceAuthentication()
	{
		byte[] other = b("8765432187654321");
		// Auth data not made from the current random and key is refused, and the key cannot be
		// changed before SKF_DevAuth succeeds on this handle.
		assertEquals(FAIL, api.SKF_DevAuth(dev, new byte[16], 16));
		assertEquals(FAIL, api.SKF_ChangeDevAuthKey(dev, other, 16));
		assertEquals(0, api.SKF_DevAuth(dev, authData(KEY), 16));
		assertEquals(0, api.SKF_ChangeDevAuthKey(dev, other, 16));
		// Once changed, auth data made with KEY fails and only the new key authenticates.
		assertEquals(FAIL, api.SKF_DevAuth(dev, authData(KEY), 16));
		assertEquals(0, api.SKF_DevAuth(dev, authData(other), 16));
		assertEquals(0, api.SKF_ChangeDevAuthKey(dev, KEY, 16));
	}

	@Test public void applicationsAndPins()
	{
		// Refused because this handle has not yet passed SKF_DevAuth.
		assertEquals(FAIL, api.SKF_CreateApplication(dev, b("pins"), b("admin"), 3, b("user"), 2, 0, h));
		long app = application("pins");
		// The user PIN allows 2 tries: the first wrong PIN gives one code with 1 try left, the
		// second uses up the count and gives the locked code, and after that even the right PIN
		// stays locked.
		assertEquals(0x0A000024, api.SKF_VerifyPIN(app, USER_TYPE, b("wrong"), n));
		assertEquals(1, n[0]);
		assertEquals(0x0A000025, api.SKF_VerifyPIN(app, USER_TYPE, b("wrong"), n));
		assertEquals(0x0A000025, api.SKF_VerifyPIN(app, USER_TYPE, b("user"), n));
		// Unblocking with the admin PIN sets user PIN "new" and restores 2 tries, and the PIN no
		// longer counts as the default one.
		assertEquals(0, api.SKF_UnblockPIN(app, b("admin"), b("new"), n));
		assertEquals(0, api.SKF_VerifyPIN(app, USER_TYPE, b("new"), n));
		long[] remaining = new long[1];
		boolean[] first = new boolean[1];
		assertEquals(0, api.SKF_GetPINInfo(app, USER_TYPE, n, remaining, first));
		assertEquals(2, remaining[0]);
		assertFalse(first[0]);
	}

	@Test public void files()
	{
		long app = application("files");
		// Only a verified user may create files here; file f is 8 bytes, readable by everyone and
		// writable by the user.
		assertEquals(NOT_LOGGED_IN, api.SKF_CreateFile(app, b("f"), 8, SECURE_EVERYONE_ACCOUNT, SECURE_USER_ACCOUNT));
		assertEquals(0, api.SKF_VerifyPIN(app, USER_TYPE, b("user"), n));
		assertEquals(0, api.SKF_CreateFile(app, b("f"), 8, SECURE_EVERYONE_ACCOUNT, SECURE_USER_ACCOUNT));
		// Offset 4 plus 5 bytes passes the 8-byte size; offset 2 plus 2 bytes fits.
		assertEquals(LENGTH, api.SKF_WriteFile(app, b("f"), 4, b("hello"), 5));
		assertEquals(0, api.SKF_WriteFile(app, b("f"), 2, b("hi"), 2));
		assertEquals(0, api.SKF_ClearSecureState(app));
		// Clearing the secure state drops the user login, so writing is refused while reading,
		// open to everyone, still works.
		assertEquals(NOT_LOGGED_IN, api.SKF_WriteFile(app, b("f"), 0, b("x"), 1));
		byte[] data = new byte[8];
		// Reading 4 bytes from offset 2 returns "hi" followed by two bytes never written.
		assertEquals(0, api.SKF_ReadFile(app, b("f"), 2, 4, data, n));
		assertEquals("hi\0\0", new String(data, 0, (int) n[0]));
	}

	@Test public void containers()
	{
		long app = application("containers");
		assertEquals(0, api.SKF_CreateContainer(app, b("c"), h));
		assertEquals(0, api.SKF_ImportCertificate(h[0], true, b("cert"), 4));
		// The certificate stays with the container after closing; reopening by name gives a new
		// handle in h[0], and the encryption certificate, never imported, cannot be exported.
		assertEquals(0, api.SKF_CloseContainer(h[0]));
		assertEquals(FAIL, api.SKF_OpenContainer(app, b("none"), h));
		assertEquals(0, api.SKF_OpenContainer(app, b("c"), h));
		byte[] cert = new byte[4];
		assertEquals(0, api.SKF_ExportCertificate(h[0], true, cert, n));
		assertEquals("cert", new String(cert));
		assertEquals(FAIL, api.SKF_ExportCertificate(h[0], false, cert, n));
	}

	@Test public void encryption()
	{
		byte[] vector = Hex.decode("0123456789abcdeffedcba9876543210"), data = new byte[16], cipher = new byte[16];
		BLOCKCIPHERPARAM param = new BLOCKCIPHERPARAM();
		// SGD_SM1_ECB is refused with a code other than FAIL; the SMS4 key reuses vector as its
		// 16-byte key.
		assertEquals(0x0A000003, api.SKF_SetSymmKey(dev, vector, SGD_SM1_ECB, h));
		assertEquals(0, api.SKF_SetSymmKey(dev, vector, SGD_SMS4_ECB, h));
		assertEquals(0, api.SKF_EncryptInit(h[0], param));
		// Without padding, 15 bytes is not a whole 16-byte block; 16 bytes give one block with the
		// known SM4 result for this key and plaintext.
		assertEquals(LENGTH, api.SKF_Encrypt(h[0], vector, 15, cipher, n));
		assertEquals(0, api.SKF_Encrypt(h[0], vector, 16, cipher, n));
		assertEquals("681edf34d206965e86b3e94f536e4246", Hex.toHexString(cipher));
		param.IVLen = 16;
		param.PaddingType = 1;
		// CBC with padding: 6 bytes are fed by update, final pads them to one 16-byte block, and
		// decrypting that block yields the 6 bytes again.
		assertEquals(0, api.SKF_SetSymmKey(dev, vector, SGD_SMS4_CBC, h));
		assertEquals(0, api.SKF_EncryptInit(h[0], param));
		assertEquals(0, api.SKF_EncryptUpdate(h[0], b("secret"), 6, cipher, n));
		assertEquals(0, api.SKF_EncryptFinal(h[0], cipher, n));
		assertEquals(0, api.SKF_DecryptInit(h[0], param));
		assertEquals(0, api.SKF_DecryptUpdate(h[0], cipher, 16, data, n));
		assertEquals(0, api.SKF_DecryptFinal(h[0], data, n));
		assertEquals("secret", new String(data, 0, (int) n[0]));
	}

	@Test public void digestAndMac()
	{
		byte[] digest = new byte[32], data = b("0123456789abcdef"), cipher = new byte[32], mac = new byte[16];
		// With no public key and no ID this is plain SM3 of "abc".
		assertEquals(0, api.SKF_DigestInit(dev, SGD_SM3, null, null, 0, h));
		assertEquals(0, api.SKF_Digest(h[0], b("abc"), 3, digest, n));
		assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", Hex.toHexString(digest));
		BLOCKCIPHERPARAM param = new BLOCKCIPHERPARAM();
		param.IVLen = 16;
		long[] hMac = new long[1];
		assertEquals(0, api.SKF_SetSymmKey(dev, KEY, SGD_SMS4_ECB, h));
		// The MAC over two copies of data must equal the last 16-byte block of CBC encryption of
		// the same 32 bytes with the same key and param, so the MAC is a CBC-MAC.
		assertEquals(0, api.SKF_MacInit(h[0], param, hMac));
		assertEquals(0, api.SKF_MacUpdate(hMac[0], data, 16));
		assertEquals(0, api.SKF_MacUpdate(hMac[0], data, 16));
		assertEquals(0, api.SKF_MacFinal(hMac[0], mac, n));
		assertEquals(0, api.SKF_SetSymmKey(dev, KEY, SGD_SMS4_CBC, h));
		assertEquals(0, api.SKF_EncryptInit(h[0], param));
		assertEquals(0, api.SKF_Encrypt(h[0], b("0123456789abcdef0123456789abcdef"), 32, cipher, n));
		assertArrayEquals(Arrays.copyOfRange(cipher, 16, 32), mac);
	}

	@Test public void sm2()
	{
		api.SKF_CreateContainer(application("sm2"), b("c"), h);
		long container = h[0];
		ECCPUBLICKEYBLOB sign = new ECCPUBLICKEYBLOB(), encrypt = new ECCPUBLICKEYBLOB();
		assertEquals(0, api.SKF_GenECCKeyPair(container, SGD_SM2_1, sign));
		assertEquals(0, api.SKF_GenECCExKey(container, encrypt, new ECCPRIVATEKEYBLOB()));
		// Passing the signing public key and KEY as a 16-byte ID makes the digest of "message"
		// start from a hash of that ID and key, giving the value e that is signed.
		assertEquals(0, api.SKF_DigestInit(dev, SGD_SM3, sign, KEY, 16, h));
		byte[] e = new byte[32], plain = new byte[16], wrapped = new byte[113];
		assertEquals(0, api.SKF_Digest(h[0], b("message"), 7, e, n));
		ECCSIGNATUREBLOB signature = new ECCSIGNATUREBLOB();
		assertEquals(0, api.SKF_ECCSignData(container, e, 32, signature));
		assertEquals(0, api.SKF_ECCVerify(dev, sign, e, 32, signature));
		// Changing one byte of e must make verification fail.
		e[0]++;
		assertEquals(FAIL, api.SKF_ECCVerify(dev, sign, e, 32, signature));
		ECCCIPHERBLOB cipher = new ECCCIPHERBLOB();
		assertEquals(0, api.SKF_ExtECCEncrypt(dev, encrypt, b("secret"), 6, cipher));
		// Key type 0 selects the key pair made by SKF_GenECCExKey, whose public key encrypted the
		// data.
		assertEquals(0, api.SKF_PrvKeyDecrypt(container, 0, cipher, plain, n));
		assertEquals("secret", new String(plain, 0, (int) n[0]));
		// The wrapped key is 113 bytes: a 65-byte point, a 32-byte hash and the 16-byte key, so
		// byte 70 lies in the hash and changing it makes import fail.
		assertEquals(0, api.SKF_ECCExportSessionKeyEx(container, encrypt, wrapped, n));
		assertEquals(0, api.SKF_ImportSessionKey(container, SGD_SMS4_ECB, wrapped, n[0], h));
		wrapped[70]++;
		assertEquals(FAIL, api.SKF_ImportSessionKey(container, SGD_SMS4_ECB, wrapped, n[0], h));
	}
}
