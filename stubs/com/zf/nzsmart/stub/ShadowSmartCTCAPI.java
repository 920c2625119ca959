/* Stand-in for the native libraries nzCmdApi, nzSmart_SimKey and nzSmartAPI and their SIM key: a Robolectric shadow of SmartCTCAPI. */
package com.zf.nzsmart.stub;

import com.zf.nzsmart.SmartCTCAPI;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.*;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.*;
import org.bouncycastle.crypto.digests.*;
import org.bouncycastle.crypto.engines.*;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.*;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.*;
import org.robolectric.annotation.*;
import static com.zf.nzsmart.SmartCTCAPI.*;
import static java.math.BigInteger.ONE;

@Implements(value = SmartCTCAPI.class, callNativeMethodsByDefault = true)
public class ShadowSmartCTCAPI
{
	static final long SAR_FAIL = 0x0A000001, SAR_NOTSUPPORTYETERR = 0x0A000003, SAR_INDATALENERR = 0x0A000010,
			SAR_BUFFER_TOO_SMALL = 0x0A000020, SAR_PIN_INCORRECT = 0x0A000024, SAR_PIN_LOCKED = 0x0A000025, SAR_USER_NOT_LOGGED_IN = 0x0A00002D;
	static final String DEV = "SimKey";
	static final SecureRandom RND = new SecureRandom();
	static final ECDomainParameters SM2 = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
	static final Map<Long, Object> handles = new HashMap<>();
	static final Map<String, App> apps = new LinkedHashMap<>();
	static final Set<Long> authed = new HashSet<>();
	static final CountDownLatch cancelled = new CountDownLatch(1);
	static long next, locker;
	static boolean reported;
	static String label = "";
	static byte[] challenge = {}, authKey = "1234567812345678".getBytes();
	@RealObject SmartCTCAPI api;

	static class Pin { String pin; long max, left; boolean changed; }
	static class App { Pin[] pins; long create, logged; Map<String, F> files = new LinkedHashMap<>(); Map<String, Cont> conts = new LinkedHashMap<>(); }
	static class F { byte[] data; long read, write; }
	static class Cont { AsymmetricKeyParameter[] key = new AsymmetricKeyParameter[2]; byte[][] cert = new byte[2][]; }
	static class Key { long alg; byte[] key; BLOCKCIPHERPARAM p; boolean enc, mac; ByteArrayOutputStream data; }
	interface Op { long run() throws InvalidCipherTextException; }

	static long call(Op op)
	{
		try { return op.run(); }
		catch (InvalidCipherTextException e) { return SAR_FAIL; }
		catch (DataLengthException e) { return SAR_INDATALENERR; }
	}
	static String s(byte[] b)
	{
		int n = 0;
		while (n < b.length && b[n] != 0) n++;
		return new String(b, 0, n);
	}
	static byte[] in(byte[] b, long len) { return Arrays.copyOf(b, (int) len); }
	static byte[] rand(int n) { byte[] b = new byte[n]; RND.nextBytes(b); return b; }
	static BigInteger big(byte[] b) { return new BigInteger(1, b); }
	static void set(byte[] field, BigInteger v) { BigIntegers.asUnsignedByteArray(v, field, 0, field.length); }
	static void copy(String v, byte[] field) { byte[] b = v.getBytes(); System.arraycopy(b, 0, field, 0, Math.min(b.length, field.length)); }
	static long put(Object o, long[] handle) { handles.put(handle[0] = ++next, o); return 0; }
	@SuppressWarnings("unchecked") static <T> T get(long handle) { return (T) handles.get(handle); }
	static long out(byte[] r, byte[] buf, long[] len)
	{
		len[0] = r.length;
		if (buf == null) return 0;
		if (buf.length < r.length) return SAR_BUFFER_TOO_SMALL;
		System.arraycopy(r, 0, buf, 0, r.length);
		return 0;
	}
	static long list(Collection<String> names, byte[] buf, long[] len)
	{
		StringBuilder b = new StringBuilder();
		for (String n : names) b.append(n).append('\0');
		return out(b.append('\0').toString().getBytes(), buf, len);
	}
	static byte[] cat(byte[]... parts)
	{
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (byte[] p : parts) o.writeBytes(p);
		return o.toByteArray();
	}
	static byte[] hash(Digest d, byte[]... parts)
	{
		for (byte[] p : parts) d.update(p, 0, p.length);
		byte[] r = new byte[d.getDigestSize()];
		d.doFinal(r, 0);
		return r;
	}
	static byte[] sm4(byte[] key, byte[] data)
	{
		SM4Engine e = new SM4Engine();
		e.init(true, new KeyParameter(key));
		byte[] r = new byte[16];
		e.processBlock(Arrays.copyOf(data, 16), 0, r, 0);
		return r;
	}

	/**
	 * Only the first call returns at once, always with "SimKey" and event 1; each later call waits
	 * on a latch that SKF_CancelWaitForDevEvent counts down once and never resets, then fails,
	 * whereas the SKF call waits for a device to be inserted or removed.
	 */
	@Implementation public long SKF_WaitForDevEvent(byte[] szDevName, long[] pulDevNameLen, long[] pulEvent) throws InterruptedException
	{
		if (reported) { cancelled.await(); return SAR_FAIL; }
		reported = true;
		pulEvent[0] = 1;
		return out(DEV.getBytes(), szDevName, pulDevNameLen);
	}
	@Implementation public long SKF_CancelWaitForDevEvent() { cancelled.countDown(); return 0; }
	/**
	 * bPresent is ignored and the list always holds "SimKey" alone; in the SKF interface false
	 * asks for every device the driver supports, present or not.
	 */
	@Implementation public long SKF_EnumDev(boolean bPresent, byte[] szNameList, long[] pulSize) { return list(List.of(DEV), szNameList, pulSize); }
	@Implementation public long SKF_ConnectDev(byte[] szName, long[] phDev) { return DEV.equals(s(szName)) ? put(DEV, phDev) : SAR_FAIL; }
	@Implementation public long SKF_DisConnectDev(long hDev) { handles.remove(hDev); return 0; }
	@Implementation public long SKF_GetDevState(byte[] szDevName, long[] pulDevState) { pulDevState[0] = DEV.equals(s(szDevName)) ? 1 : 0; return 0; }
	@Implementation public long SKF_SetLabel(long hDev, byte[] szLabel) { label = s(szLabel); return 0; }
	SmartCTCAPI.VERSION version(SmartCTCAPI.VERSION v)
	{
		if (v == null) v = api.new VERSION();
		v.major = 1;
		v.minor = 0;
		return v;
	}
	@Implementation public long SKF_GetDevInfo(long hDev, DEVICEINFO pDevInfo)
	{
		pDevInfo.Version = version(pDevInfo.Version);
		pDevInfo.HWVersion = version(pDevInfo.HWVersion);
		pDevInfo.FirmwareVersion = version(pDevInfo.FirmwareVersion);
		copy("Stand-in", pDevInfo.Manufacturer);
		copy(label, pDevInfo.Label);
		copy("0001", pDevInfo.SerialNumber);
		pDevInfo.AlgSymCap = SGD_SMS4_ECB | SGD_SMS4_CBC | SGD_SMS4_MAC | SGD_3DES_ECB | SGD_3DES_CBC | SGD_3DES_MAC;
		pDevInfo.AlgAsymCap = SGD_SM2_1 | SGD_SM2_3;
		pDevInfo.AlgHashCap = SGD_SM3 | SGD_SHA1 | SGD_SHA256;
		pDevInfo.DevAuthAlgId = SGD_SMS4_ECB;
		return 0;
	}
	@Implementation public long SKF_LockDev(long hDev, long ulTimeOut)
	{
		// ulTimeOut is ignored: another handle is refused at once instead of waiting up to the
		// timeout as the SKF interface specifies.
		if (locker != 0 && locker != hDev) return SAR_FAIL;
		locker = hDev;
		return 0;
	}
	@Implementation public long SKF_UnlockDev(long hDev) { locker = 0; return 0; }
	@Implementation public long SKF_Transmit(long hDev, byte[] pbCommand, long ulCommandLen, byte[] pbData, long[] pulDataLen)
	{
		if (pbCommand[1] != (byte) 0x84) return out(new byte[] {0x6D, 0}, pbData, pulDataLen);
		int n = pbCommand[4] & 0xFF;
		byte[] r = Arrays.copyOf(rand(n), n + 2);
		r[n] = (byte) 0x90;
		return out(r, pbData, pulDataLen);
	}
	@Implementation public long SKF_GenRandom(long hDev, byte[] pucRandom, long ulRandomLen)
	{
		challenge = rand((int) ulRandomLen);
		System.arraycopy(challenge, 0, pucRandom, 0, challenge.length);
		return 0;
	}
	@Implementation public long SKF_DevAuth(long hDev, byte[] pbAuthData, long ulLen)
	{
		if (!Arrays.equals(in(pbAuthData, ulLen), sm4(authKey, challenge))) return SAR_FAIL;
		authed.add(hDev);
		return 0;
	}
	@Implementation public long SKF_ChangeDevAuthKey(long hDev, byte[] pbKeyValue, long ulKeyLen)
	{
		if (!authed.contains(hDev)) return SAR_FAIL;
		authKey = in(pbKeyValue, ulKeyLen);
		return 0;
	}
	@Implementation public long SKF_CalChangeDevAuthKeyAuthData(long hDev, byte[] pu8NewDevAuthKey, long u32NewDevAuthKeyLen, byte[] pu8Rnd,
			long u32RndLen, byte[] pu8AuthData, long[] pu32AuthDataLen)
	{
		return out(sm4(in(pu8NewDevAuthKey, u32NewDevAuthKeyLen), in(pu8Rnd, u32RndLen)), pu8AuthData, pu32AuthDataLen);
	}

	static Pin pin(byte[] pin, long retries)
	{
		Pin p = new Pin();
		p.pin = s(pin);
		p.max = p.left = retries;
		return p;
	}
	static long check(Pin p, byte[] pin, long[] retries)
	{
		if (p.left == 0) return SAR_PIN_LOCKED;
		if (p.pin.equals(s(pin))) { p.left = p.max; return 0; }
		retries[0] = --p.left;
		return p.left == 0 ? SAR_PIN_LOCKED : SAR_PIN_INCORRECT;
	}
	static void change(Pin p, byte[] pin)
	{
		p.pin = s(pin);
		p.left = p.max;
		p.changed = true;
	}
	static boolean allowed(App a, long rights) { return rights == SECURE_EVERYONE_ACCOUNT || (rights & a.logged) != 0; }
	@Implementation public long SKF_CreateApplication(long hDev, byte[] szAppName, byte[] szAdminPin, long dwAdminPinRetryCount, byte[] szUserPin,
			long dwUserPinRetryCount, long dwCreateFileRights, long[] phApplication)
	{
		if (!authed.contains(hDev)) return SAR_FAIL;
		App a = new App();
		a.pins = new Pin[] {pin(szAdminPin, dwAdminPinRetryCount), pin(szUserPin, dwUserPinRetryCount)};
		a.create = dwCreateFileRights;
		apps.put(s(szAppName), a);
		return put(a, phApplication);
	}
	@Implementation public long SKF_EnumApplication(long hDev, byte[] szAppName, long[] pulSize) { return list(apps.keySet(), szAppName, pulSize); }
	@Implementation public long SKF_DeleteApplication(long hDev, byte[] szAppName)
	{
		if (!authed.contains(hDev)) return SAR_FAIL;
		apps.remove(s(szAppName));
		return 0;
	}
	@Implementation public long SKF_OpenApplication(long hDev, byte[] szAppName, long[] phApplication)
	{
		App a = apps.get(s(szAppName));
		return a == null ? SAR_FAIL : put(a, phApplication);
	}
	@Implementation public long SKF_CloseApplication(long hApplication) { ((App) handles.remove(hApplication)).logged = 0; return 0; }
	@Implementation public long SKF_GetPINInfo(long hApplication, long ulPINType, long[] pulMaxRetryCount, long[] pulRemainRetryCount, boolean[] pbDefaultPin)
	{
		Pin p = ((App) get(hApplication)).pins[(int) ulPINType];
		pulMaxRetryCount[0] = p.max;
		pulRemainRetryCount[0] = p.left;
		pbDefaultPin[0] = !p.changed;
		return 0;
	}
	@Implementation public long SKF_VerifyPIN(long hApplication, long ulPINType, byte[] szPIN, long[] pulRetryCount)
	{
		App a = get(hApplication);
		long r = check(a.pins[(int) ulPINType], szPIN, pulRetryCount);
		if (r == 0) a.logged |= ulPINType == USER_TYPE ? SECURE_USER_ACCOUNT : SECURE_ADM_ACCOUNT;
		return r;
	}
	@Implementation public long SKF_ChangePIN(long hApplication, long ulPINType, byte[] szOldPin, byte[] szNewPin, long[] pulMaxRetryCount)
	{
		Pin p = ((App) get(hApplication)).pins[(int) ulPINType];
		long r = check(p, szOldPin, pulMaxRetryCount);
		if (r == 0) change(p, szNewPin);
		return r;
	}
	@Implementation public long SKF_UnblockPIN(long hApplication, byte[] szAdminPIN, byte[] szNewUserPIN, long[] pulMaxRetryCount)
	{
		Pin[] p = ((App) get(hApplication)).pins;
		long r = check(p[0], szAdminPIN, pulMaxRetryCount);
		if (r == 0) change(p[1], szNewUserPIN);
		return r;
	}
	@Implementation public long SKF_ClearSecureState(long hApplication) { ((App) get(hApplication)).logged = 0; return 0; }

	@Implementation public long SKF_CreateFile(long hApplication, byte[] szFileName, long ulFileSize, long ulReadRights, long ulWriteRights)
	{
		App a = get(hApplication);
		if (!allowed(a, a.create)) return SAR_USER_NOT_LOGGED_IN;
		F f = new F();
		f.data = new byte[(int) ulFileSize];
		f.read = ulReadRights;
		f.write = ulWriteRights;
		a.files.put(s(szFileName), f);
		return 0;
	}
	@Implementation public long SKF_DeleteFile(long hApplication, byte[] szFileName) { ((App) get(hApplication)).files.remove(s(szFileName)); return 0; }
	@Implementation public long SKF_EnumFiles(long hApplication, byte[] szFileList, long[] pulSize) { return list(((App) get(hApplication)).files.keySet(), szFileList, pulSize); }
	@Implementation public long SKF_GetFileInfo(long hApplication, byte[] szFileName, FILEATTRIBUTE pFileInfo)
	{
		F f = ((App) get(hApplication)).files.get(s(szFileName));
		if (f == null) return SAR_FAIL;
		copy(s(szFileName), pFileInfo.FileName);
		pFileInfo.FileSize = f.data.length;
		pFileInfo.ReadRights = f.read;
		pFileInfo.WriteRights = f.write;
		return 0;
	}
	@Implementation public long SKF_ReadFile(long hApplication, byte[] szFileName, long ulOffset, long ulSize, byte[] pbOutData, long[] pulOutLen)
	{
		App a = get(hApplication);
		F f = a.files.get(s(szFileName));
		if (!allowed(a, f.read)) return SAR_USER_NOT_LOGGED_IN;
		return out(Arrays.copyOfRange(f.data, (int) ulOffset, (int) Math.min(ulOffset + ulSize, f.data.length)), pbOutData, pulOutLen);
	}
	@Implementation public long SKF_WriteFile(long hApplication, byte[] szFileName, long ulOffset, byte[] pbData, long ulSize)
	{
		App a = get(hApplication);
		F f = a.files.get(s(szFileName));
		if (!allowed(a, f.write)) return SAR_USER_NOT_LOGGED_IN;
		if (ulOffset + ulSize > f.data.length) return SAR_INDATALENERR;
		System.arraycopy(pbData, 0, f.data, (int) ulOffset, (int) ulSize);
		return 0;
	}
	@Implementation public long SKF_CreateContainer(long hApplication, byte[] szContainerName, long[] phContainer)
	{
		Cont c = new Cont();
		((App) get(hApplication)).conts.put(s(szContainerName), c);
		return put(c, phContainer);
	}
	@Implementation public long SKF_DeleteContainer(long hApplication, byte[] szContainerName) { ((App) get(hApplication)).conts.remove(s(szContainerName)); return 0; }
	@Implementation public long SKF_OpenContainer(long hApplication, byte[] szContainerName, long[] phContainer)
	{
		Cont c = ((App) get(hApplication)).conts.get(s(szContainerName));
		return c == null ? SAR_FAIL : put(c, phContainer);
	}
	@Implementation public long SKF_CloseContainer(long hContainer) { handles.remove(hContainer); return 0; }
	@Implementation public long SKF_EnumContainer(long hApplication, byte[] szContainerName, long[] pulSize) { return list(((App) get(hApplication)).conts.keySet(), szContainerName, pulSize); }
	@Implementation public long SKF_GetContainerType(long hContainer, long[] pulContainerType)
	{
		pulContainerType[0] = 0;
		for (AsymmetricKeyParameter k : ((Cont) get(hContainer)).key) if (k != null) pulContainerType[0] = 2;
		return 0;
	}
	@Implementation public long SKF_ImportCertificate(long hContainer, boolean bSignFlag, byte[] pbCert, long ulCertLen)
	{
		((Cont) get(hContainer)).cert[bSignFlag ? 1 : 0] = in(pbCert, ulCertLen);
		return 0;
	}
	@Implementation public long SKF_ExportCertificate(long hContainer, boolean bSignFlag, byte[] pbCert, long[] pulCertLen)
	{
		byte[] c = ((Cont) get(hContainer)).cert[bSignFlag ? 1 : 0];
		return c == null ? SAR_FAIL : out(c, pbCert, pulCertLen);
	}

	static long key(long alg, byte[] key, long[] phKey)
	{
		if ((alg & 0x30C) != 0) return SAR_NOTSUPPORTYETERR;
		Key k = new Key();
		k.alg = alg;
		k.key = Arrays.copyOf(key, 16);
		return put(k, phKey);
	}
	static long init(long hKey, BLOCKCIPHERPARAM p, boolean enc)
	{
		Key k = get(hKey);
		k.p = p;
		k.enc = enc;
		k.data = new ByteArrayOutputStream();
		return 0;
	}
	static long update(long hKey, byte[] data, long len, long[] outLen) { ((Key) get(hKey)).data.write(data, 0, (int) len); outLen[0] = 0; return 0; }
	static long crypt(long hKey, byte[] data, byte[] buf, long[] len)
	{
		Key k = get(hKey);
		byte[] d = data != null ? data : k.data.toByteArray();
		BlockCipher e = (k.alg & 0x400) != 0 ? new SM4Engine() : new DESedeEngine();
		CipherParameters p = new KeyParameter(k.key);
		if ((k.alg & 2) != 0 || k.mac)
		{
			e = CBCBlockCipher.newInstance(e);
			p = new ParametersWithIV(p, k.p.IV, 0, (int) k.p.IVLen);
		}
		BufferedBlockCipher c = k.p.PaddingType == 1 ? new PaddedBufferedBlockCipher(e) : new DefaultBufferedBlockCipher(e);
		c.init(k.enc, p);
		byte[] r = new byte[c.getOutputSize(d.length)];
		return call(() -> {
			int n = c.processBytes(d, 0, d.length, r, 0);
			n += c.doFinal(r, n);
			return out(k.mac ? Arrays.copyOfRange(r, n - c.getBlockSize(), n) : Arrays.copyOf(r, n), buf, len);
		});
	}
	static long digest(long hHash, byte[] data, byte[] buf, long[] len) { return out(hash((Digest) ((Memoable) get(hHash)).copy(), data), buf, len); }
	@Implementation public long SKF_SetSymmKey(long hDev, byte[] pucKey, long ulAlgID, long[] phKey) { return key(ulAlgID, pucKey, phKey); }
	@Implementation public long SKF_EncryptInit(long hKey, BLOCKCIPHERPARAM EncryptParam) { return init(hKey, EncryptParam, true); }
	@Implementation public long SKF_Encrypt(long hKey, byte[] pbData, long ulDataLen, byte[] pbEncryptedData, long[] pulEncryptedLen) { return crypt(hKey, in(pbData, ulDataLen), pbEncryptedData, pulEncryptedLen); }
	@Implementation public long SKF_EncryptUpdate(long hKey, byte[] pbData, long ulDataLen, byte[] pbEncryptedData, long[] pulEncryptedLen) { return update(hKey, pbData, ulDataLen, pulEncryptedLen); }
	@Implementation public long SKF_EncryptFinal(long hKey, byte[] pbEncryptedData, long[] pulEncryptedLen) { return crypt(hKey, null, pbEncryptedData, pulEncryptedLen); }
	@Implementation public long SKF_DecryptInit(long hKey, BLOCKCIPHERPARAM DecryptParam) { return init(hKey, DecryptParam, false); }
	@Implementation public long SKF_Decrypt(long hKey, byte[] pbEncryptedData, long ulEncryptedLen, byte[] pbData, long[] pulDataLen) { return crypt(hKey, in(pbEncryptedData, ulEncryptedLen), pbData, pulDataLen); }
	@Implementation public long SKF_DecryptUpdate(long hKey, byte[] pbEncryptedData, long ulEncryptedLen, byte[] pbData, long[] pulDataLen) { return update(hKey, pbEncryptedData, ulEncryptedLen, pulDataLen); }
	@Implementation public long SKF_DecryptFinal(long hKey, byte[] pbDecryptedData, long[] pulDecryptedDataLen) { return crypt(hKey, null, pbDecryptedData, pulDecryptedDataLen); }
	@Implementation public long SKF_DigestInit(long hDev, long ulAlgID, ECCPUBLICKEYBLOB pPubKey, byte[] pucID, long ulIDLen, long[] phHash)
	{
		Digest d = ulAlgID == SGD_SM3 ? new SM3Digest() : ulAlgID == SGD_SHA1 ? new SHA1Digest() : ulAlgID == SGD_SHA256 ? new SHA256Digest() : null;
		if (d == null) return SAR_NOTSUPPORTYETERR;
		if (d instanceof SM3Digest && pPubKey != null && ulIDLen > 0)
		{
			int bits = (int) ulIDLen * 8;
			byte[] z = hash(new SM3Digest(), new byte[] {(byte) (bits >> 8), (byte) bits}, in(pucID, ulIDLen),
					SM2.getCurve().getA().getEncoded(), SM2.getCurve().getB().getEncoded(), xy(SM2.getG()), xy(point(pPubKey)));
			d.update(z, 0, z.length);
		}
		return put(d, phHash);
	}
	@Implementation public long SKF_Digest(long hHash, byte[] pbData, long ulDataLen, byte[] pbHashData, long[] pulHashLen) { return digest(hHash, in(pbData, ulDataLen), pbHashData, pulHashLen); }
	@Implementation public long SKF_DigestUpdate(long hHash, byte[] pbData, long ulDataLen) { ((Digest) get(hHash)).update(pbData, 0, (int) ulDataLen); return 0; }
	@Implementation public long SKF_DigestFinal(long hHash, byte[] pbHashData, long[] pulHashLen) { return digest(hHash, new byte[0], pbHashData, pulHashLen); }
	@Implementation public long SKF_MacInit(long hKey, BLOCKCIPHERPARAM pMacParam, long[] phMac)
	{
		Key k = get(hKey), m = new Key();
		m.alg = k.alg;
		m.key = k.key;
		m.mac = true;
		put(m, phMac);
		return init(phMac[0], pMacParam, true);
	}
	@Implementation public long SKF_Mac(long hMac, byte[] pbData, long ulDataLen, byte[] pbMacData, long[] pulMacLen) { return crypt(hMac, in(pbData, ulDataLen), pbMacData, pulMacLen); }
	@Implementation public long SKF_MacUpdate(long hMac, byte[] pbData, long ulDataLen) { return update(hMac, pbData, ulDataLen, new long[1]); }
	@Implementation public long SKF_MacFinal(long hMac, byte[] pbMacData, long[] pulMacLen) { return crypt(hMac, null, pbMacData, pulMacLen); }
	@Implementation public long SKF_CloseHandle(long hHandle) { handles.remove(hHandle); return 0; }

	static ECPoint point(ECCPUBLICKEYBLOB b) { return SM2.getCurve().createPoint(big(b.XCoordinate), big(b.YCoordinate)); }
	static byte[] xy(ECPoint p) { return Arrays.copyOfRange(p.getEncoded(false), 1, 65); }
	static void xy(byte[] point, byte[] x, byte[] y)
	{
		System.arraycopy(point, 1, x, 32, 32);
		System.arraycopy(point, 33, y, 32, 32);
	}
	static ECCPUBLICKEYBLOB fill(ECCPUBLICKEYBLOB b, BigInteger d)
	{
		b.BitLen = 256;
		xy(SM2.getG().multiply(d).getEncoded(false), b.XCoordinate, b.YCoordinate);
		return b;
	}
	static BigInteger ecc(Cont c, int i, ECCPUBLICKEYBLOB b)
	{
		BigInteger d = BigIntegers.createRandomInRange(ONE, SM2.getN().subtract(BigInteger.TWO), RND);
		c.key[i] = new ECPrivateKeyParameters(d, SM2);
		fill(b, d);
		return d;
	}
	static AsymmetricKeyParameter pair(long hContainer, boolean sign) { return ((Cont) get(hContainer)).key[sign ? 1 : 0]; }
	static long sign(BigInteger d, byte[] e, ECCSIGNATUREBLOB sig)
	{
		BigInteger n = SM2.getN(), k = BigIntegers.createRandomInRange(ONE, n.subtract(ONE), RND);
		BigInteger r = big(e).add(SM2.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
		set(sig.r, r);
		set(sig.s, d.add(ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n));
		return 0;
	}
	static long verify(ECCPUBLICKEYBLOB pub, byte[] e, ECCSIGNATUREBLOB sig)
	{
		BigInteger n = SM2.getN(), r = big(sig.r), s = big(sig.s);
		ECPoint p = SM2.getG().multiply(s).add(point(pub).multiply(r.add(s).mod(n))).normalize();
		return big(e).add(p.getAffineXCoord().toBigInteger()).mod(n).equals(r) ? 0 : SAR_FAIL;
	}
	static byte[] sm2(boolean encrypt, CipherParameters key, byte[] data) throws InvalidCipherTextException
	{
		SM2Engine e = new SM2Engine(SM2Engine.Mode.C1C3C2);
		e.init(encrypt, encrypt ? new ParametersWithRandom(key, RND) : key);
		return e.processBlock(data, 0, data.length);
	}
	static long encrypt(ECCPUBLICKEYBLOB pub, byte[] data, ECCCIPHERBLOB b) throws InvalidCipherTextException
	{
		byte[] c = sm2(true, new ECPublicKeyParameters(point(pub), SM2), data);
		xy(c, b.XCoordinate, b.YCoordinate);
		System.arraycopy(c, 65, b.HASH, 0, 32);
		b.CipherLen = c.length - 97;
		System.arraycopy(c, 97, b.Cipher, 0, c.length - 97);
		return 0;
	}
	static long decrypt(AsymmetricKeyParameter key, ECCCIPHERBLOB b, byte[] buf, long[] len)
	{
		byte[] c = cat(new byte[] {4}, Arrays.copyOfRange(b.XCoordinate, 32, 64), Arrays.copyOfRange(b.YCoordinate, 32, 64), b.HASH, in(b.Cipher, b.CipherLen));
		return call(() -> out(sm2(false, key, c), buf, len));
	}
	@Implementation public long SKF_GenECCKeyPair(long hContainer, long ulAlgID, ECCPUBLICKEYBLOB pBlob) { ecc(get(hContainer), 1, pBlob); return 0; }
	@Implementation public long SKF_GenECCExKey(long hContainer, ECCPUBLICKEYBLOB pBlob, ECCPRIVATEKEYBLOB pPriKey)
	{
		pPriKey.BitLen = 256;
		set(pPriKey.PrivateKey, ecc(get(hContainer), 0, pBlob));
		return 0;
	}
	@Implementation public long SKF_ExportPublicKey(long hContainer, boolean bSignFlag, byte[] pucPublicKey, long[] pulPublicKeyLen)
	{
		ECCPUBLICKEYBLOB b = fill(new ECCPUBLICKEYBLOB(), ((ECPrivateKeyParameters) pair(hContainer, bSignFlag)).getD());
		return out(cat(Pack.intToLittleEndian(256), b.XCoordinate, b.YCoordinate), pucPublicKey, pulPublicKeyLen);
	}
	@Implementation public long SKF_ECCSignData(long hContainer, byte[] pbData, long ulDataLen, ECCSIGNATUREBLOB pSignature)
	{
		return sign(((ECPrivateKeyParameters) pair(hContainer, true)).getD(), in(pbData, ulDataLen), pSignature);
	}
	@Implementation public long SKF_ECCVerify(long hDev, ECCPUBLICKEYBLOB pECCPubKeyBlob, byte[] pbData, long ulDataLen, ECCSIGNATUREBLOB pSignature) { return verify(pECCPubKeyBlob, in(pbData, ulDataLen), pSignature); }
	@Implementation public long SKF_ExtECCSign(long hDev, ECCPRIVATEKEYBLOB pECCPriKeyBlob, byte[] pbData, long ulDataLen, ECCSIGNATUREBLOB pSignature) { return sign(big(pECCPriKeyBlob.PrivateKey), in(pbData, ulDataLen), pSignature); }
	@Implementation public long SKF_ExtECCVerify(long hDev, ECCPUBLICKEYBLOB pECCPubKeyBlob, byte[] pbData, long ulDataLen, ECCSIGNATUREBLOB pSignature) { return verify(pECCPubKeyBlob, in(pbData, ulDataLen), pSignature); }
	@Implementation public long SKF_ExtECCEncrypt(long hDev, ECCPUBLICKEYBLOB pECCPubKeyBlob, byte[] pbPlainText, long ulPlainTextLen, ECCCIPHERBLOB pCipherText) throws Exception
	{
		return encrypt(pECCPubKeyBlob, in(pbPlainText, ulPlainTextLen), pCipherText);
	}
	@Implementation public long SKF_ExtECCDecrypt(long hDev, ECCPRIVATEKEYBLOB pECCPriKeyBlob, ECCCIPHERBLOB pCipherText, byte[] pbPlainText, long[] pulPlainTextLen)
	{
		return decrypt(new ECPrivateKeyParameters(big(pECCPriKeyBlob.PrivateKey), SM2), pCipherText, pbPlainText, pulPlainTextLen);
	}
	@Implementation public long SKF_PrvKeyDecrypt(long hContainer, long ulKeyType, ECCCIPHERBLOB pCiphText, byte[] pu8PlainBuf, long[] pu32PlainLen)
	{
		return decrypt(pair(hContainer, ulKeyType != 0), pCiphText, pu8PlainBuf, pu32PlainLen);
	}
	@Implementation public long SKF_ECCExportSessionKey(long hContainer, long ulAlgID, ECCPUBLICKEYBLOB pPubKey, ECCCIPHERBLOB pData, long[] phSessionKey) throws Exception
	{
		byte[] k = rand(16);
		encrypt(pPubKey, k, pData);
		return key(ulAlgID, k, phSessionKey);
	}
	@Implementation public long SKF_ECCExportSessionKeyEx(long hContainer, ECCPUBLICKEYBLOB pPubKey, byte[] pbData, long[] pulDataLen) throws Exception
	{
		return out(sm2(true, new ECPublicKeyParameters(point(pPubKey), SM2), rand(16)), pbData, pulDataLen);
	}
	@Implementation public long SKF_ImportSessionKey(long hContainer, long ulAlgId, byte[] pbWrapedData, long ulWrapedLen, long[] phKey)
	{
		return call(() -> key(ulAlgId, sm2(false, pair(hContainer, false), in(pbWrapedData, ulWrapedLen)), phKey));
	}
}
