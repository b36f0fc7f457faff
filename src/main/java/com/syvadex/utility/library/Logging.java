/*
 * Gates android.util.Log behind a static switch that starts off, and builds formatted request,
 * response and timing messages for HTTP calls. Every message passes through log, which splits long
 * text into 4000-character pieces, and then logWrite, which maps a level letter to the matching
 * Log call. The stream helpers read the stream into a string before the switch is checked, so that
 * reading happens even when logging is disabled.
 */
package com.syvadex.utility.library;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Logging
{
	/**
	 * This flag is shared by all callers, and nothing is written until setEnableLogging(true) is
	 * called.
	 */
	private static boolean enableLogging  = false;
	private static String TAG = "Logging";
		
	private static String getDateFromMilliseconds(long milliseconds, String dateFormatString) 
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		return dateFormat.format(calendar.getTime());
	}

	public static InputStream getInputStreamFromString(String str)
	{
		return new ByteArrayInputStream(str.getBytes());
	}

	/**
	 * Joins lines without their line breaks, then calls reset so that a stream supporting
	 * mark/reset, such as the one from getInputStreamFromString, can be read again. Any exception,
	 * including an unsupported reset, is ignored, and the text read so far is returned.
	 */
	public static String getStringFromInputStream(InputStream stream)
	{
	    if (stream == null) return "";
	    InputStreamReader inputStreamReader = new InputStreamReader(stream);
	    StringBuilder builder = new StringBuilder();
		BufferedReader reader = new BufferedReader(inputStreamReader);            
	    String line = "";
	    String responseString = "";
	    
		try 
		{            
            line = reader.readLine();
	        
	        while(line!=null) 
	        {
	            builder.append(line);
	            line = reader.readLine();
	        }
	        
	        stream.reset();
		}
		catch (Exception ex) 
		{
		}
	    
	    responseString = builder.toString();
	    return responseString;
	}

	public static void log(String logLevel, String TAG, String msg)
	{
		Logging.log(logLevel, TAG, msg, null);
	}

	public static void log(String logLevel, String TAG, String msg, Throwable tr)
	{  
		if (msg != null)
		{
			// Recursion writes consecutive chunks: a 9000-character message goes out as 4000, 4000
			// and 1000 characters, each with the same throwable. A null message writes nothing.
			if (msg.length() > 4000)
			{	
				logWrite(logLevel, TAG, msg.substring(0, 4000), tr);
				log(logLevel, TAG, msg.substring(4000), tr);
			}
			else
			{
				logWrite(logLevel, TAG, msg, tr);
			}
		}
	}

	public static void logWebServiceDuration(String url, long milliseconds)
	{
		String logRespTxt = "----SERVICE DURATION-----(http requestURL: " + url + "). Milliseconds: " +  milliseconds;
		log("i", TAG, logRespTxt);
	}

	public static void logWebServiceRequest(InputStream strm, String url)
	{
		String strmStr = getStringFromInputStream(strm);
		String logReqTxt = "----REQUEST-----(http requestURL: " + url + ")  " + " (Size " + ((strm != null) ? strmStr.length() : 0) + ") " + strmStr;
		log("i", TAG, logReqTxt);
	}

	public static void logWebServiceRequest_Truncated(InputStream strm, String url, String preText, String postText)
	{
		String strmStr = getStringFromInputStream(strm);
		// The stream is still read in full so its length can be reported, but only the pre and
		// post text are logged.
		String truncatedText = preText + postText + " (Image/Document upload request data)";
		String logReqTxt = "----REQUEST-----(http requestURL: " + url + ") " + " (Size " + ((strm != null) ? strmStr.length() : 0) + ") " + truncatedText;
		log("i", TAG, logReqTxt);
	}

	public static String logWebServiceResponse(InputStream strm, String statusMsg, int statusCode)
	{
		String respText = getStringFromInputStream(strm);
		String logRespTxt = "----RESPONSE-----(http response code: " + Integer.toString(statusCode) + " - " + statusMsg + " ) " + " " + respText;
		log("i", TAG, logRespTxt);
		// Returns the trimmed body so callers can use this call as their read of the response
		// stream.
		return respText.trim();
	}

	public static String logWebServiceResponse_Truncated(String statusMsg, int statusCode, String respText)
	{
		String logRespTxt = "----RESPONSE-----(http response code: " + Integer.toString(statusCode) + " - " + statusMsg + " ) " + " " + respText;
		log("i", TAG, logRespTxt);
		return respText.trim();
		
	}

	public static void logWebServiceTimes(String url, String msg, long milliseconds)
	{
		String currentDate = getDateFromMilliseconds(milliseconds, "dd/MM/yyyy hh:mm:ss.SSS");
		String logTxt = "----SERVICE START/END-----(http requestURL: " + url + ")" + "  " + msg + ": " + currentDate;
		log("i", TAG, logTxt);
	}

	public static void logWrite(String logLevel, String TAG, String msg, Throwable tr)
	{
		if(enableLogging){
			// Level letters match case-insensitively, and any other level is dropped without
			// output.
			if (logLevel.equalsIgnoreCase("d"))
			{
				Log.d(TAG, msg, tr);
			}
			else if (logLevel.equalsIgnoreCase("e"))
			{
				Log.e(TAG, msg, tr);
			}
			else if (logLevel.equalsIgnoreCase("i"))
			{
				Log.i(TAG, msg, tr);
			}
			else if (logLevel.equalsIgnoreCase("v"))
			{
				Log.v(TAG, msg, tr);
			}
			else if (logLevel.equalsIgnoreCase("w"))
			{
				Log.w(TAG, msg, tr);
			}
			else if (logLevel.equalsIgnoreCase("wtf"))
			{
				Log.wtf(TAG, msg, tr);
			}
		}
	}

	public static void setEnableLogging(Boolean logging){
		enableLogging = logging;
	}
	
}
