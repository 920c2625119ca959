/*
 * Binds Java to a native smart-key device library. The static block loads three shared libraries,
 * and each native method hands its arguments to native code and returns a long status code. Values
 * other than the status can only come back through the passed arrays, such as long[] phDev or
 * long[] pulSize, or through the blob objects declared below. Calls chain through handles:
 * SKF_ConnectDev gives a device handle, that opens or creates an application, and that opens or
 * creates a container. The long constants at the end are algorithm, access-right and PIN-type
 * codes for the matching parameters.
 */
package com.zf.nzsmart;

import android.util.Log;

/**
 * Every native method is an instance method, so callers need a SmartCTCAPI object even though it
 * holds no fields. The libraries load once, when the class is first initialized.
 */
public class SmartCTCAPI
{
	/* 加载设备接口所需的本地库 */
	static
	{
		// System.loadLibrary takes bare names and maps them to the platform's file names. If a
		// library can't be found it throws UnsatisfiedLinkError, the class fails to initialize,
		// and no native method here can be called.
		System.loadLibrary("nzCmdApi");
		System.loadLibrary("nzSmart_SimKey");
		System.loadLibrary("nzSmartAPI");
	}
	
	public SmartCTCAPI()
	{
		// Only logs under the tag SmartAPI. No device is opened here, so a device handle must
		// still be obtained through SKF_ConnectDev.
		Log.i("SmartAPI","new Smart");
	}
    /**
     * A Java long argument is passed by value, so native code can hand extra results back only by
     * writing into array arguments. Here those are szDevName, pulDevNameLen and pulEvent, which
     * the caller must allocate before the call.
     */
    public native long SKF_WaitForDevEvent(byte[] szDevName, long[] pulDevNameLen, long[] pulEvent);   
    public native long SKF_CancelWaitForDevEvent();   
    /**
     * Device names come back as raw bytes in szNameList, with the size slot in pulSize. Turning
     * those bytes into Java strings is left to the caller.
     */
    public native long SKF_EnumDev(boolean bPresent, byte[] szNameList, long[] pulSize);
    /**
     * phDev is the slot for the device handle. That handle is the hDev taken by the device-level
     * calls below until SKF_DisConnectDev is given it.
     */
    public native long SKF_ConnectDev(byte[] szName, long[] phDev);
    public native long SKF_DisConnectDev(long hDev);
    public native long SKF_GetDevState(byte[] szDevName, long[] pulDevState);
    public native long SKF_SetLabel(long hDev, byte[] szLabel); 
    /**
     * pDevInfo must be a DEVICEINFO the caller has already created. Its byte arrays have the fixed
     * sizes set in that class, and its three VERSION fields start null.
     */
    public native long SKF_GetDevInfo(long hDev, DEVICEINFO pDevInfo);
    public native long SKF_LockDev(long hDev, long ulTimeOut);  
    public native long SKF_UnlockDev(long hDev);
    /**
     * The command length travels apart from the array, so ulCommandLen should not exceed
     * pbCommand.length. pbData is the reply buffer, and pulDataLen is its length slot.
     */
    public native long SKF_Transmit(long hDev, byte[] pbCommand, long ulCommandLen,
                        			byte[] pbData, long[] pulDataLen); 
    
    public native long SKF_ChangeDevAuthKey(long hDev, byte[] pbKeyValue, long ulKeyLen);
    public native long SKF_DevAuth(long hDev, byte[] pbAuthData, long ulLen);   
    /**
     * ulPINType takes ADMIN_TYPE (0) or USER_TYPE (1) from the constants at the end. The PIN calls
     * take an application handle, not a device handle.
     */
    public native long SKF_ChangePIN(long hApplication, long ulPINType, byte[] szOldPin, 
                                byte[] szNewPin, long[] pulMaxRetryCount);
    public native long SKF_GetPINInfo(long hApplication, long ulPINType,
                              long[] pulMaxRetryCount, long[] pulRemainRetryCount, 
                              boolean[] pbDefaultPin);
    public native long SKF_VerifyPIN(long hApplication, long ulPINType, 
                             byte[] szPIN, long[] pulRetryCount);
    public native long SKF_UnblockPIN(long hApplication, byte[] szAdminPIN,  
                              byte[] szNewUserPIN, long[] pulMaxRetryCount);
    public native long SKF_ClearSecureState(long hApplication);
    /**
     * dwCreateFileRights takes one of the SECURE_* masks. phApplication is the slot for the new
     * application's handle, the same kind of handle that SKF_OpenApplication provides.
     */
    public native long SKF_CreateApplication(long hDev, byte[] szAppName, byte[] szAdminPin,
                                		long dwAdminPinRetryCount, byte[] szUserPin, 
                                		long dwUserPinRetryCount, long dwCreateFileRights,    
                                		long[] phApplication);
    public native long SKF_EnumApplication(long hDev, byte[] szAppName, long[] pulSize); 
    public native long SKF_DeleteApplication(long hDev, byte[] szAppName);
    public native long SKF_OpenApplication(long hDev, byte[] szAppName, long[] phApplication);
    public native long SKF_CloseApplication(long hApplication); 
    
    /**
     * ulReadRights and ulWriteRights take SECURE_* masks. For example, SECURE_EVERYONE_ACCOUNT
     * (0xFF) covers both the admin bit 0x01 and the user bit 0x10.
     */
    public native long SKF_CreateFile(long hApplication, byte[] szFileName,
    		long ulFileSize, long ulReadRights, long ulWriteRights);
    public native long SKF_DeleteFile(long hApplication, byte[] szFileName);

    public native long SKF_EnumFiles(long hApplication, byte[] szFileList, long[] pulSize);
    public native long SKF_GetFileInfo(long hApplication, byte[] szFileName, FILEATTRIBUTE pFileInfo);
    public native long SKF_ReadFile(long hApplication, byte[] szFileName,
    		long ulOffset, long ulSize, byte[] pbOutData, long[] pulOutLen);
    public native long SKF_WriteFile(long hApplication, byte[] szFileName,
                          long ulOffset, byte[] pbData, long ulSize);                      
    /**
     * Containers hang off an application handle. The handle placed in phContainer is the one taken
     * by the key-pair, signing and certificate calls.
     */
    public native long SKF_CreateContainer(long hApplication, byte[] szContainerName,
                                    long[] phContainer);
    public native long SKF_DeleteContainer(long hApplication, byte[] szContainerName);
    public native long SKF_OpenContainer(long hApplication, byte[] szContainerName,
                              long[] phContainer);
    public native long SKF_CloseContainer(long hContainer);
    public native long SKF_EnumContainer(long hApplication, byte[] szContainerName,
                              long[] pulSize);
                            
    public native long SKF_GenRandom(long hDev, byte[] pucRandom, long ulRandomLen);   
    /**
     * pBlob must already be created with its arrays in place. MAX_RSA_MODULUS_LEN is 256 bytes, so
     * the blob holds a modulus of up to 256 × 8 = 2048 bits.
     */
    public native long SKF_GenExtRSAKey(long hDev, long ulBitsLen, RSAPRIVATEKEYBLOB pBlob);
    public native long SKF_GenRSAKeyPair(long hContainer, long ulBitsLen, RSAPUBLICKEYBLOB pBlob);
    public native long SKF_ImportRSAKeyPair(long hContainer, long ulSymAlgId,
                                    byte[] pbWrappedPubKeyBlob, long ulPubKeyBlobLen,
                                    byte[] pbWrappedPriKeyBlob, long ulPriKeyBlobLen);

    public native long SKF_RSASignData(long hContainer, byte[] pbData, long ulDataLen,
                                byte[] pucSignature, long[] pulSignLen);
    public native long SKF_RSAVerify(long hDev, RSAPUBLICKEYBLOB pRSAPubKeyBlob, 
            				byte[] pucData, long ulDataLen,byte[] pucSignature, long ulSignLen);
    public native long SKF_RSAExportSessionKey(long hContainer, long ulAlgId, RSAPUBLICKEYBLOB pPubKey,
                                        byte[] pbData, long[] pulDataLen, long[] phSessionKey);
    public native long SKF_RSAExportSessionKeyEx(long hContainer, RSAPUBLICKEYBLOB pPubKey,
            								byte[] pbData, long[] pulDataLen);
    public native long SKF_ExtRSAPubKeyOperation(long hDev, RSAPUBLICKEYBLOB pPubKey, 
                                        byte[] pbData, long ulDataLen,byte[] pbOutData, long[] pulOutDataLen);   
    public native long SKF_ExtRSAPriKeyOperation(long hDev, RSAPRIVATEKEYBLOB pRSAPriKeyBlob,
            							byte[] pbData, long ulDataLen, byte[] pbOutData, long[] pulOutDataLen);
    public native long SKF_ExportPublicKey(long hContainer, boolean bSignFlag,
                                    byte[] pucPublicKey, long[] pulPublicKeyLen);   
    public native long SKF_ImportSessionKey(long hContainer, long ulAlgId,
                                    byte[] pbWrapedData, long ulWrapedLen, long[] phKey);
    /**
     * ulAlgID takes a block-cipher code such as SGD_SMS4_ECB. phKey is the slot for the key handle
     * later passed to SKF_EncryptInit, SKF_DecryptInit or SKF_MacInit.
     */
    public native long SKF_SetSymmKey(long hDev, byte[] pucKey, long ulAlgID, long[] phKey);    
    /**
     * On one hKey, Init comes first. It is followed either by one SKF_Encrypt call or by
     * SKF_EncryptUpdate calls closed by SKF_EncryptFinal. EncryptParam carries the IV in a fixed
     * 32-byte array, with its length in IVLen.
     */
    public native long SKF_EncryptInit(long hKey,BLOCKCIPHERPARAM EncryptParam); 

    public native long SKF_Encrypt(long hKey, byte[] pbData, long ulDataLen, 
                        		byte[] pbEncryptedData, long[] pulEncryptedLen);
    public native long SKF_EncryptUpdate(long hKey, byte[] pbData, long ulDataLen,
    							byte[] pbEncryptedData, long[] pulEncryptedLen);
    public native long SKF_EncryptFinal(long hKey, byte[] pbEncryptedData, long[] pulEncryptedLen);
    /**
     * Decryption follows the same Init, then one-shot or Update/Final sequence as encryption, on a
     * key handle of its own.
     */
    public native long SKF_DecryptInit(long hKey, BLOCKCIPHERPARAM DecryptParam);                             

    public native long SKF_Decrypt(long hKey, byte[] pbEncryptedData, long ulEncryptedLen,
                        				byte[] pbData, long[] pulDataLen);
    public native long SKF_DecryptUpdate(long hKey, byte[] pbEncryptedData,
                            long ulEncryptedLen, byte[] pbData, long[] pulDataLen);
    public native long SKF_DecryptFinal(long hKey, byte[] pbDecryptedData, long[] pulDecryptedDataLen);   

    /**
     * ulAlgID takes SGD_SM3, SGD_SHA1 or SGD_SHA256. These reuse the values 1, 2 and 4 that also
     * name 3DES modes, so only the parameter a code is passed to decides its meaning. phHash is
     * the slot for the handle used by SKF_Digest, SKF_DigestUpdate and SKF_DigestFinal.
     */
    public native long SKF_DigestInit(long hDev, long ulAlgID, ECCPUBLICKEYBLOB pPubKey,
                            byte[] pucID, long ulIDLen, long[] phHash);                                             
    public native long SKF_Digest(long hHash, byte[] pbData, long ulDataLen,
                    byte[] pbHashData, long[] pulHashLen);                                      
    public native long SKF_DigestUpdate(long hHash, byte[] pbData, long ulDataLen);                                     
    public native long SKF_DigestFinal(long hHash, byte[] pbHashData, long[] pulHashLen);    

    /**
     * A MAC handle is derived from a key handle plus its block-cipher parameters. phMac then feeds
     * SKF_Mac, or SKF_MacUpdate followed by SKF_MacFinal.
     */
    public native long SKF_MacInit(long hKey, BLOCKCIPHERPARAM pMacParam, long[] phMac);                              
    public native long SKF_Mac(long hMac, byte[] pbData, long ulDataLen,
            byte[] pbMacData, long[] pulMacLen);                            
    public native long SKF_MacUpdate(long hMac, byte[] pbData, long ulDataLen);                             
    public native long SKF_MacFinal(long hMac, byte[] pbMacData, long[] pulMacLen); 

    /**
     * Device, application and container handles have their own SKF_DisConnectDev,
     * SKF_CloseApplication and SKF_CloseContainer calls. This call takes the other handle kinds.
     */
    public native long SKF_CloseHandle(long hHandle);
    
    public native long SKF_GenECCKeyPair(long hContainer, long ulAlgID, ECCPUBLICKEYBLOB pBlob);
    /**
     * The PubKey and ECCCipherBlob fields of pEnvelopedKeyBlob start null, so the caller must
     * create and fill both nested blobs before this call.
     */
    public native long SKF_ImportECCKeyPair(long hContainer, ENVELOPEDKEYBLOB pEnvelopedKeyBlob);
    /**
     * The signature goes into the caller's ECCSIGNATUREBLOB, whose r and s arrays are 64 bytes
     * each.
     */
    public native long SKF_ECCSignData(long hContainer,byte[] pbData,
                                long ulDataLen, ECCSIGNATUREBLOB pSignature);
    public native long SKF_ECCVerify(long hDev, ECCPUBLICKEYBLOB pECCPubKeyBlob, byte[] pbData,
                    		long ulDataLen, ECCSIGNATUREBLOB pSignature);
    public native long SKF_ECCExportSessionKey(long hContainer, long ulAlgID, ECCPUBLICKEYBLOB pPubKey,
                                        ECCCIPHERBLOB pData, long[] phSessionKey);
    public native long SKF_ECCExportSessionKeyEx(long hContainer, ECCPUBLICKEYBLOB pPubKey,                         
                                        byte[] pbData,long[] pulDataLen);                       
    public native long SKF_ExtECCEncrypt(long hDev, ECCPUBLICKEYBLOB pECCPubKeyBlob, byte[] pbPlainText,
    						long ulPlainTextLen, ECCCIPHERBLOB pCipherText);
    public native long SKF_ExtECCDecrypt(long hDev, ECCPRIVATEKEYBLOB pECCPriKeyBlob,ECCCIPHERBLOB pCipherText,
            				byte[] pbPlainText, long[] pulPlainTextLen);
    public native long SKF_ExtECCSign(long hDev, ECCPRIVATEKEYBLOB pECCPriKeyBlob, 
    								byte[] pbData, long ulDataLen, ECCSIGNATUREBLOB pSignature); 
    public native long SKF_ExtECCVerify(long hDev, ECCPUBLICKEYBLOB pECCPubKeyBlob,                                         
                                byte[] pbData,long ulDataLen,ECCSIGNATUREBLOB pSignature);                      
    /**
     * phAgreementHandle is the slot for the handle that SKF_GenerateKeyWithECC later takes as
     * hAgreementHandle. The counterpart call below takes the sponsor's keys and ID and fills a key
     * handle in one step.
     */
    public native long SKF_GenerateAgreementDataWithECC(long hContainer, 
                            long ulAlgID,ECCPUBLICKEYBLOB pTempECCPubKeyBlob,
                            byte[] pbID, long ulIDLen, long[] phAgreementHandle);   
    public native long SKF_GenerateAgreementDataAndKeyWithECC(long hContainer,long ulAlgId,                        
            ECCPUBLICKEYBLOB pSponsorECCPubKeyBlob,
            ECCPUBLICKEYBLOB pSponsorTmpECCPubKeyBlob,
            ECCPUBLICKEYBLOB pTmpECCPubKeyBlob,
            byte[] pbID,
            long ulIDLen,
            byte[] pbSponsorID, long ulSponsorIDLen,
            long[] phKeyHandle);                                    
    public native long SKF_GenerateKeyWithECC(long hAgreementHandle,                                       
            ECCPUBLICKEYBLOB pECCPubKeyBlob,ECCPUBLICKEYBLOB pTempECCPubKeyBlob, 
            byte[] pbID, long ulIDLen, long[] phKeyHandle);
    public native long SKF_GetContainerType(long hContainer, long[] pulContainerType);      
    public native long SKF_GenECCExKey(long hContainer, ECCPUBLICKEYBLOB pBlob, ECCPRIVATEKEYBLOB pPriKey);
    public native long SKF_ImportCertificate(long hContainer, boolean bSignFlag,byte[] pbCert, long ulCertLen);
    /**
     * pulCertLen is the slot for the certificate length. pbCert must be allocated by the caller
     * before the call.
     */
    public native long SKF_ExportCertificate(long hContainer, boolean bSignFlag,byte[] pbCert, long[] pulCertLen);
    public native long SKF_PrvKeyDecrypt(long hContainer, long ulKeyType, ECCCIPHERBLOB pCiphText,
            								byte[] pu8PlainBuf, long[] pu32PlainLen);
    public native long SKF_RSADecrypt(long hContainer, long ulKeyType, byte[] pu8CiphText,
            				long ulCiphTextLen, byte[] pu8PlainBuf, long[] pu32PlainLen);           
    public native long SKF_CalChangeDevAuthKeyAuthData(long hDev, byte[] pu8NewDevAuthKey,
                                        long u32NewDevAuthKeyLen, byte[] pu8Rnd,
                                        long u32RndLen,byte[] pu8AuthData, long[] pu32AuthDataLen);
    /**
     * VERSION is an inner class rather than a static one, so creating it needs an enclosing
     * instance, as in api.new VERSION().
     */
    public class VERSION
    {
    	public byte major;
    	public byte minor;
    }

    /**
     * Manufacturer and Issuer are 64 bytes, Label and SerialNumber are 32, and Reserved is 64. The
     * text fields are raw bytes, with no charset applied in this class.
     */
    public static class DEVICEINFO
    {
    	public VERSION Version;
    	public byte[]  Manufacturer= new byte[64];
    	public byte[]  Issuer= new byte[64];
    	public byte[]  Label= new byte[32];
    	public byte[]  SerialNumber= new byte[32];
    	public VERSION HWVersion;
    	public VERSION FirmwareVersion;
    	public long    AlgSymCap;
    	public long    AlgAsymCap;
    	public long    AlgHashCap;
    	public long    DevAuthAlgId;
    	public long    TotalSpace;
    	public long    FreeSpace;
    	public long    MaxECCBufferSize;  
    	public long    MaxBufferSize;     
   		public byte[] Reserved= new byte[64];
    }

    /**
     * Modulus is MAX_RSA_MODULUS_LEN = 256 bytes (2048 bits) and PublicExponent is 4 bytes.
     */
    public static class RSAPUBLICKEYBLOB
    {
    	public long   AlgID;          
    	public long   BitLen;          
    	public byte[] Modulus= new byte[MAX_RSA_MODULUS_LEN];
    	public byte[] PublicExponent= new byte[MAX_RSA_EXPONENT_LEN];
    }
    
    /**
     * Each prime and CRT field is MAX_RSA_MODULUS_LEN / 2 = 128 bytes, half the 256-byte modulus
     * and private exponent.
     */
    public static class RSAPRIVATEKEYBLOB
    {
    	public long   AlgID;
    	public long   BitLen;
    	public byte[] Modulus= new byte[MAX_RSA_MODULUS_LEN];
    	public byte[] PublicExponent= new byte[MAX_RSA_EXPONENT_LEN];
    	public byte[] PrivateExponent= new byte[MAX_RSA_MODULUS_LEN];
    	public byte[] Prime1= new byte[MAX_RSA_MODULUS_LEN / 2];
    	public byte[] Prime2= new byte[MAX_RSA_MODULUS_LEN / 2];        
    	public byte[] Prime1Exponent= new byte[MAX_RSA_MODULUS_LEN / 2];  
    	public byte[] Prime2Exponent= new byte[MAX_RSA_MODULUS_LEN / 2];
    	public byte[] Coefficient= new byte[MAX_RSA_MODULUS_LEN / 2];  
    }
    /**
     * Each coordinate array is 512 / 8 = 64 bytes.
     */
    public static class ECCPUBLICKEYBLOB 
    {
    	public long BitLen;  
    	public byte[] XCoordinate= new byte[ECC_MAX_XCOORDINATE_BITS_LEN / 8];
    	public byte[] YCoordinate= new byte[ECC_MAX_YCOORDINATE_BITS_LEN / 8];
    }

    public static class ECCPRIVATEKEYBLOB 
    {
    	public long BitLen;
    	public byte[] PrivateKey= new byte[ECC_MAX_MODULUS_BITS_LEN / 8];
    }

    /**
     * Both coordinates are sized from the X constant; since both constants are 512, each array is
     * 64 bytes. HASH is 32 bytes, and Cipher is a fixed 256-byte array with CipherLen beside it.
     */
    public static class ECCCIPHERBLOB 
    {
    	public byte[] XCoordinate= new byte[ECC_MAX_XCOORDINATE_BITS_LEN / 8];
    	public byte[] YCoordinate= new byte[ECC_MAX_XCOORDINATE_BITS_LEN / 8];
    	public byte[] HASH= new byte[32];
    	public long   CipherLen;
    	public byte[] Cipher= new byte[256];
    }

    /**
     * r and s are each 512 / 8 = 64 bytes.
     */
    public static class ECCSIGNATUREBLOB
    {
    	public byte[] r= new byte[ECC_MAX_XCOORDINATE_BITS_LEN / 8];
    	public byte[] s= new byte[ECC_MAX_XCOORDINATE_BITS_LEN / 8];
    }
    
    /**
     * IV is a fixed MAX_IV_LEN = 32-byte array, with its length given separately in IVLen.
     */
    public static class BLOCKCIPHERPARAM
    {
    	public byte[] IV= new byte[MAX_IV_LEN];
    	public long   IVLen;
    	public long   PaddingType;
    	public long   FeedBitLen;
    }
    
    /* 文件属性定义 */
    public static class FILEATTRIBUTE
    {
    	public byte[] FileName = new byte [32];/* 文件名 */
    	public long   FileSize;           /* 文件大小 */
    	public long   ReadRights;         /* 读取权限 */
    	public long   WriteRights;        /* 写权限 */
    }
    
    /**
     * cbEncryptedPriKey is a fixed 64-byte array. PubKey and ECCCipherBlob start null until the
     * caller assigns them.
     */
    public static class ENVELOPEDKEYBLOB 
    {
    	public long   Version;
    	public long   ulSymmAlgID;                    /* 对称算法标识 */
    	public long   ulBits;                         /* 加密密钥对的密钥位长度 */
    	public byte[] cbEncryptedPriKey= new byte[64];/* 加密密钥对的私钥 */
    	public ECCPUBLICKEYBLOB PubKey;
    	public ECCCIPHERBLOB    ECCCipherBlob;
    }

    /**
     * In the symmetric codes, the low byte picks the mode: ECB 0x01, CBC 0x02, CFB 0x04, OFB 0x08,
     * MAC 0x10. The next bits pick the cipher family: 3DES 0x000, SM1 0x100, SSF33 0x200, SMS4
     * 0x400. For example, SGD_SMS4_CBC = 0x400 | 0x02 = 0x402.
     */
    public static final long  SGD_3DES_ECB     = 0x00000001;
    public static final long  SGD_3DES_CBC     = 0x00000002;
    public static final long  SGD_3DES_CFB     = 0x00000004;
    public static final long  SGD_3DES_OFB     = 0x00000008;
    public static final long  SGD_3DES_MAC     = 0x00000010;    
    
    public static final long  SGD_SM1_ECB      = 0x00000101;
    public static final long  SGD_SM1_CBC      = 0x00000102;
    public static final long  SGD_SM1_CFB      = 0x00000104;
    public static final long  SGD_SM1_OFB      = 0x00000108;    
    public static final long  SGD_SM1_MAC      = 0x00000110;
   
    public static final long  SGD_SSF33_ECB    = 0x00000201;
    public static final long  SGD_SSF33_CBC    = 0x00000202;
    public static final long  SGD_SSF33_CFB    = 0x00000204;
    public static final long  SGD_SSF33_OFB    = 0x00000208;    
    public static final long  SGD_SSF33_MAC    = 0x00000210;
   
    public static final long  SGD_SMS4_ECB     = 0x00000401;
    public static final long  SGD_SMS4_CBC     = 0x00000402;
    public static final long  SGD_SMS4_CFB     = 0x00000404;
    public static final long  SGD_SMS4_OFB     = 0x00000408;    
    public static final long  SGD_SMS4_MAC     = 0x00000410;
    
    /**
     * The asymmetric codes sit above the symmetric range: RSA is 0x10000 and the three SM2
     * variants are 0x20100, 0x20200 and 0x20400.
     */
    public static final long  SGD_RSA          = 0x00010000;
    public static final long  SGD_SM2_1        = 0x00020100;
    public static final long  SGD_SM2_2        = 0x00020200;
    public static final long  SGD_SM2_3        = 0x00020400;
    /**
     * These hash codes equal SGD_3DES_ECB, SGD_3DES_CBC and SGD_3DES_CFB numerically, so they
     * can't be told apart by value alone.
     */
    public static final long  SGD_SM3          = 0x00000001;
    public static final long  SGD_SHA1         = 0x00000002;
    public static final long  SGD_SHA256       = 0x00000004;    
    /**
     * These are access-right masks for application and file rights. The admin bit is 0x01 and the
     * user bit is 0x10; the everyone value 0xFF includes both, and the never value 0 includes
     * neither.
     */
    public static final long  SECURE_NEVER_ACCOUNT      = 0x00000000;
    public static final long  SECURE_ADM_ACCOUNT        = 0x00000001;
    public static final long  SECURE_USER_ACCOUNT       = 0x00000010;
    public static final long  SECURE_EVERYONE_ACCOUNT   = 0x000000FF;

    /**
     * These are PIN-type codes for the ulPINType parameter of the PIN calls.
     */
    public static final long  ADMIN_TYPE       = 0x00000000;
    public static final long  USER_TYPE        = 0x00000001;
	    
    /**
     * These sizes are used only in the nested blob classes' array initializers, so changing one
     * resizes every array derived from it.
     */
    private static final int MAX_RSA_MODULUS_LEN    = 256;
    private static final int MAX_RSA_EXPONENT_LEN   = 4;
	private static final int ECC_MAX_XCOORDINATE_BITS_LEN  = 512;     
	private static final int ECC_MAX_YCOORDINATE_BITS_LEN  = 512;     
	private static final int ECC_MAX_MODULUS_BITS_LEN  = 512;	
    private static final int MAX_IV_LEN             = 32;   
}
