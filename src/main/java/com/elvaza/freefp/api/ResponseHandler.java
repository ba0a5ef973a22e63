/*
 * Turns loopj's byte-array callbacks into two string callbacks that subclasses implement. On
 * success it decodes the body with the handler's charset. On failure it logs the status, body and
 * exception, then passes one message string on.
 */
package com.elvaza.freefp.api;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public abstract class ResponseHandler extends AsyncHttpResponseHandler{

	 @Override
	    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		    	try {
					// A null body reaches onSuccess(String) as null. If the charset is not
					// supported, the exception is logged and onSuccess(String) is never called.
					onSuccess(responseBody == null ? null : new String(responseBody, this.getCharset()));
				} catch (UnsupportedEncodingException e) {
					Log.e("HttpResponseHandler UnsupportedEncodingException", e.toString());
				}
	    }

	    @Override
	    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
	            Throwable error) {
	        if (error != null) {
	            error.printStackTrace();
	            Log.e("AsyncHttpResponseHandler onFailure, statusCode is: ", statusCode + "");
	            if (responseBody != null) {
		            // Decoded with the platform default charset, not with getCharset().
		            Log.e("AsyncHttpResponseHandler onFailure, responseBody is: ", new String(responseBody));

	            }
	            Log.e("AsyncHttpResponseHandler onFailure", error.getMessage() == null ? "" : error.getMessage());
	        }
	        // The message is the exception's message if there is one, else the body text, else "".
	        // For example, a null error with the body "denied" passes "denied".
	        onFailure(error != null && error.getMessage() != null ? error.getMessage()
	                : responseBody != null ? new String(responseBody) : "");
	    }
	    public abstract void onSuccess(String result);
	    public abstract void onFailure(String result);
	
}
