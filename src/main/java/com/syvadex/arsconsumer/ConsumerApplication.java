/*
 * Android application object that lazily creates and caches shared helpers (service request,
 * authentication, encryption helper, analytics tracker) and keeps session ids and boolean flags in
 * preferences through AppPreferenceHelper. Session ids are stored encrypted: encryptSession gets
 * the key from getGeneratedKey, which creates and saves one when none is stored. The read paths
 * decrypt with whatever key is already stored. The boolean flag methods come in same-named pairs,
 * where the setter writes a preference and the getter reads it back.
 */
package com.syvadex.arsconsumer;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.syvadex.arsconsumer.apigee.Authentication;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.SiteCatalystTracker;
import com.syvadex.device.maintenance.EncryptionHelper;
import com.dynatrace.android.callback.Callback;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Hashtable;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ConsumerApplication
        extends MultiDexApplication
{
   /**
    * Each field starts null and is filled by its getter on first use, or replaced through its
    * setter.
    */
   private ARSSDKServiceRequest mARSSDKServiceRequest;
   private Authentication      mAuthenticationObject;
   private SiteCatalystTracker mSiteCatalystTracker;
   private EncryptionHelper mEncryptionHelper;

   @Override
   public void attachBaseContext(Context base)
   {
      // The base context is attached before MultiDex.install, so secondary dex files are loaded
      // before any other application code runs.
      super.attachBaseContext(base);
      MultiDex.install(this);
   }

   public String encryptSession(String sessionValue)
   {
      // The key must come from getGeneratedKey rather than the raw stored value, so the first
      // encryption creates and saves a key that later decryption can find.
      EncryptionHelper encryptionObject = getEncryptionHelper();
      String key = getGeneratedKey(encryptionObject);
      return encryptionObject.encryptString(key,sessionValue);
   }

   /**
    * check on singleton
    *
    */
   public ARSSDKServiceRequest getARSSDKServiceRequest()
   {
      if (null == mARSSDKServiceRequest)
      {
         mARSSDKServiceRequest = new ARSSDKServiceRequest(this);
      }
      return mARSSDKServiceRequest;
   }

   public Authentication getAuthenticationObject()
   {
      if (null == mAuthenticationObject)
      {
         mAuthenticationObject = new Authentication(this);
      }
      return mAuthenticationObject;
   }

   public EncryptionHelper getEncryptionHelper()
   {
      if(null == mEncryptionHelper)
      {
         mEncryptionHelper = new EncryptionHelper(this);
      }
      return mEncryptionHelper;
   }

   public String getGeneratedKey(EncryptionHelper sEncryptionObject)
   {
      // A null or empty stored key counts as missing. A new key is then generated and saved before
      // it is returned, so later calls get the same key back.
      String generatedKey = sEncryptionObject.getStoredGenerateKey();
      if(generatedKey == null || generatedKey.equals(""))
      {
         generatedKey = sEncryptionObject.generateSecretKey();
         sEncryptionObject.saveGeneratedKey(generatedKey);
      }
      return generatedKey;
   }

   public String getSessionId()
   {
      String sessionId = "";
      EncryptionHelper encryptionHelper = getEncryptionHelper();
      String encryptedSessionValue = AppPreferenceHelper.getSpSessionId(this);
      try
      {
         // The stored key is read directly rather than through getGeneratedKey, so reading never
         // creates a key. If any of the listed exceptions is thrown, its stack trace is printed
         // and the initial "" is returned.
         sessionId = encryptionHelper.decryptString(encryptionHelper.getStoredGenerateKey(), encryptedSessionValue);
      }
      catch (NoSuchAlgorithmException e)
      {
         e.printStackTrace();
      }
      catch (NoSuchPaddingException e)
      {
         e.printStackTrace();
      }
      catch (InvalidAlgorithmParameterException e)
      {
         e.printStackTrace();
      }
      catch (IllegalBlockSizeException e)
      {
         e.printStackTrace();
      }
      catch (BadPaddingException e)
      {
         e.printStackTrace();
      }
      catch (NoSuchProviderException e)
      {
         e.printStackTrace();
      }
      catch (InvalidKeyException e)
      {
         e.printStackTrace();
      }
      return sessionId;
   }

   public SiteCatalystTracker getSiteCatalystTracker()
   {
      if (null == mSiteCatalystTracker)
      {
         // The tracker is built on demand, so callers never see null unless a null is set and
         // creation also leaves the field null.
         initSiteCatalystTracker();
      }
      return mSiteCatalystTracker;
   }

   public String getSpeedSDKSessionId()
   {
      String sessionId = "";
      EncryptionHelper encryptionHelper = getEncryptionHelper();
      String encryptedSessionValue = AppPreferenceHelper.getRescueSessionId(this);
      try
      {
         // The value decrypted here comes from the rescue-session preference. setSpeedSDKSessionId
         // stores nothing, so it never changes this result.
         sessionId = encryptionHelper.decryptString(encryptionHelper.getStoredGenerateKey(), encryptedSessionValue);
      }
      catch (NoSuchAlgorithmException e)
      {
         e.printStackTrace();
      }
      catch (NoSuchPaddingException e)
      {
         e.printStackTrace();
      }
      catch (InvalidAlgorithmParameterException e)
      {
         e.printStackTrace();
      }
      catch (IllegalBlockSizeException e)
      {
         e.printStackTrace();
      }
      catch (BadPaddingException e)
      {
         e.printStackTrace();
      }
      catch (NoSuchProviderException e)
      {
         e.printStackTrace();
      }
      catch (InvalidKeyException e)
      {
         e.printStackTrace();
      }
      return sessionId;
   }

   public void initSiteCatalystTracker()
   {
      // The application context is passed rather than this, so the tracker holds the process-wide
      // context.
      mSiteCatalystTracker = new SiteCatalystTracker(getApplicationContext(),true);
   }

   public void isEditingRequest(boolean isEditingRequest)
   {
      AppPreferenceHelper.setSpIsEditingRequest(this,isEditingRequest);
   }

   public boolean isEditingRequest()
   {
      return AppPreferenceHelper.isEditingRequest(this);
   }

   public void logSiteCatalystClickEvent(List<String> clickVariableList,
         List<String> clickEventValueList)
   {
      Hashtable data = new Hashtable();
      // The loop runs over the variable list's size, so the value list must be at least as long or
      // get throws. Hashtable rejects null keys and values. A repeated variable name keeps its
      // last value, so variables [a, a] with values [1, 2] send a=2.
      for(int i=0;i<clickVariableList.size();i++)
      {
         data.put(clickVariableList.get(i), clickEventValueList.get(i));
      }
      // The action name passed is empty, so only the collected context data identifies the click.
      getSiteCatalystTracker().trackActionContextData("", data);
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);
   }

   @Override
   public void onCreate()
   {
      // Callback.onCreate runs before super.onCreate.
      Callback.onCreate(this);
      super.onCreate();
   }

   @Override
   public void onLowMemory()
   {
      super.onLowMemory();
   }

   @Override
   public void onTerminate()
   {
      super.onTerminate();
   }

   public void setARSSDKServiceRequest(ARSSDKServiceRequest sARSSDKServiceRequest)
   {
      // Setting null here makes the next getARSSDKServiceRequest call build a fresh instance.
      mARSSDKServiceRequest = sARSSDKServiceRequest;
   }

   public void setAuthenticationObject(Authentication sAuthenticationObject)
   {
      mAuthenticationObject = sAuthenticationObject;
   }

   public void setSessionId(String sessionId)
   {
      // Only ciphertext reaches the preference. getSessionId reverses this with the stored key.
      AppPreferenceHelper.setSpSessionId(this,encryptSession(sessionId));
   }

   public void setSiteCatalystTracker(SiteCatalystTracker sSiteCatalystTracker)
   {
      mSiteCatalystTracker = sSiteCatalystTracker;
   }

   public void setSpeedSDKSessionId(String SDKSessionId)
   {
      // Intentionally does nothing; the SDK session id is not stored here.
   }

   public void shouldMakeNetworkRequest(boolean isNetworkAvailable)
   {
      // The flag is written exactly as given, and shouldMakeNetworkRequest() returns it unchanged.
      AppPreferenceHelper.setSpIsNetworkAvailable(this, isNetworkAvailable);
   }

   public boolean shouldMakeNetworkRequest()
   {
      return AppPreferenceHelper.isNetworkAvailable(this);
   }

   public void shouldRequestPermission(boolean isPermissionRequested)
   {
      // The flag goes to the permission preference that shouldRequestPermission() reads back.
      AppPreferenceHelper.setSpIsPermissionAvailable(this,isPermissionRequested);
   }

   public boolean shouldRequestPermission()
   {
      return AppPreferenceHelper.isPermissionAvailable(this);
   }
}
