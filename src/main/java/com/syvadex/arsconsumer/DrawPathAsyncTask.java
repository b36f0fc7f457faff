/*
 * Fetches a route between two coordinates from the Google Maps Directions API in XML form and
 * hands the parsed DOM to a Handler. The constructor fixes origin, destination, travel mode and
 * key. doInBackground builds the request URL from them, posts it, and parses the response off the
 * main thread. onPostExecute then runs on the main thread and passes a non-null document to the
 * handler as a Message's obj, while a null result is only logged, so the handler is never called
 * when the request or the parse fails.
 */
package com.syvadex.arsconsumer;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dynatrace.android.callback.Callback;
import com.google.android.m4b.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;

/**
 * Task that requests the directions between an origin and a destination point from the
 * Google Maps Directions API as XML and passes the parsed document to the handler.
 */
public class DrawPathAsyncTask extends AsyncTask<Object, Void, Object> {

    private static final String TAG = DrawPathAsyncTask.class.getSimpleName();

    private Handler mHandler;

    private String key, mode;
    private LatLng start; // initial point
    private LatLng end;   // destination point

    public DrawPathAsyncTask(Handler handler, LatLng start, LatLng end, String mode, String key) {
        this.start = start;
        this.end = end;
        this.mode = mode;
        this.mHandler = handler;
        this.key = key;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(Object... data) {
        return fetchDirections();
    }


    protected void onProgressUpdate(Void... progress) {
        reportProgress(progress);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread after doInBackground, and the cast holds because fetchDirections
        // is the only source of the result.
        handleResult((Document)result);
    }


    protected Document fetchDirections(String... urls) {
        // Stays null unless both the HTTP call and the XML parse succeed, which is how
        // handleResult tells success from failure.
        Document doc = null;
        // Coordinates use Java's default double formatting, so a start of 40.5, -73.25 is written
        // as origin=40.5,-73.25.
        String url =
                "https://maps.googleapis.com/maps/api/directions/xml?" +
                        "origin=" + start.latitude + "," + start.longitude +
                        "&destination=" + end.latitude + "," + end.longitude +
                        "&sensor=false&units=metric&mode=" + mode + "&key=" + key;

        // the API key is left out of the log
        Log.d("url",url.substring(0, url.lastIndexOf("&key=")));
        HttpClient httpClient = new DefaultHttpClient();
        InputStream in = null;
        try {
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(url);
            Callback.newInstance(httpPost);

            in = Callback.execute(httpClient, httpPost, localContext).getEntity().getContent();
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            doc = builder.parse(in);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike: the stream is closed if it was opened, and the
            // client's connection manager is shut down, so the client can't be reused after this
            // call.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            httpClient.getConnectionManager().shutdown();
        }
        return doc;
    }

    protected void handleResult(Document document) {
        if(document!=null){
            Log.d(TAG, "---- DrawPathAsyncTask OK ----");
            Message msg = new Message();
            msg.obj = document;
            // dispatchMessage delivers the message straight to the handler on the current thread,
            // here the main thread, instead of queuing it.
            mHandler.dispatchMessage(msg);
        } else {
            Log.d(TAG, "---- DrawPathAsyncTask ERROR ----");
        }

    }

    protected void reportProgress(Void... progress) {

    }

}
