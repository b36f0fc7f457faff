package com.syvadex.device.maintenance;

import android.content.Context;
import android.util.Base64;

import com.syvadex.utility.library.Logging;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class MaintainanceClass {

	private static final String TAG = "CS:MaintainanceClass";
	byte[] iv;
	Context mcontext;

	static {
		System.loadLibrary("messagecenter");
	}

	MaintainanceClass(Context context){

		mcontext = context;
	}

	
	public String garp ()
	{
		return mcontext.getFilesDir().getAbsolutePath(); 
		
	}
	


	public String generateMaintainance()
	{

		String strIV = "";
		try {
			KeyGenerator localKeyGenerator=KeyGenerator.getInstance("AES");
			localKeyGenerator.init(256);
			SecretKey localKey=localKeyGenerator.generateKey();
			byte[] arrayOfByte1=localKey.getEncoded();
			strIV = Base64.encodeToString(arrayOfByte1, Base64.DEFAULT);
		}
		catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
		{
		}
		return strIV;
	}

	public String process(String strMaintainance,  String arg2)
	{
		
		Logging.log("d",TAG,"process");
		String encodedMaintainance = "";
		
		try {
			byte[] encryptionKey = Base64.decode(arg2, Base64.DEFAULT);
			SecretKeySpec skeySpec = new SecretKeySpec(encryptionKey, "AES");
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encrypted = c.doFinal(strMaintainance.getBytes());
			encodedMaintainance = new String(Base64.encode(encrypted, Base64.DEFAULT));
		} catch (Exception localException) {
		}
		return encodedMaintainance;
	}


	public String deProcess(String strMaintainance, String strV) {
		 String result = "";
		try {
			byte[] encryptionKey = Base64.decode(strV, Base64.DEFAULT);
			byte[] encryptedInput = Base64.decode(strMaintainance, Base64.DEFAULT);
			SecretKeySpec localSecretKeySpec = new SecretKeySpec(encryptionKey, "AES");
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.DECRYPT_MODE, localSecretKeySpec);
			byte[] decrypted = c.doFinal(encryptedInput);
			Logging.log("d",TAG,"deProcess");
			result = new String(decrypted, "UTF-8");
		}
		catch (Exception localException) {
		}
		return result;
	}

    public native String getMaintainanceFlag();

	public native void initiateMaintenanceProcess(String key);

	public void getMaintainanceValue(String value)
	{
		try {
			byte[] bytesOfMessage = value.getBytes("UTF-8");
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			String encryptedString = Base64.encodeToString(md.digest(bytesOfMessage), Base64.DEFAULT);
			initiateMaintenanceProcess(encryptedString);
		}
		catch (UnsupportedEncodingException localUnsupportedEncodingException) {
		}
		catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
		}
	}
}
