/*
 * Static access to one shared loopj AsyncHttpClient and one SyncHttpClient, both built once when
 * the class loads. The get and post overloads pass straight through to the async client, which
 * calls the handler back when the response arrives. syncGet blocks the calling thread and runs the
 * handler before it returns. Because the clients are static, the timeout and any cookie or header
 * settings apply to every caller in the app.
 */
package com.elvaza.freefp.api;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class ApiClient {
	/**
	 * An anonymous subclass that overrides request creation. Every request is built with a fresh
	 * BasicHttpContext that wraps the shared HttpContext.
	 */
	private static AsyncHttpClient asyncclient = new AsyncHttpClient() {
		// 每个请求用自己的上下文（共享的cookie仍从父上下文读取），并发请求不会拿到彼此的连接
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};
	private static SyncHttpClient syncClient;

	static {
		// setTimeout takes milliseconds, so async requests wait up to 200 seconds. The sync client
		// does not get this call and keeps the library defaults.
		asyncclient.setTimeout(200000);
		syncClient = new SyncHttpClient();
	}

	/**
	 * GET请求
	 * 
	 * @param urlString
	 * @param res
	 */
	public static void get(String urlString, AsyncHttpResponseHandler res) {
		asyncclient.get(urlString, res);
	}

	/**
	 * GET请求并传参
	 * 
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void get(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		asyncclient.get(urlString, params, res);
	}

	/**
	 * GET请求并传参
	 * 
	 * @param urlString
	 * @param params
	 * @param res
	 */
	
	public static void get(Context context, String urlString,
			RequestParams params, final AsyncHttpResponseHandler res) {
			// The Context overloads pass the context to the library, which links the request to it
			// so that it can later be cancelled by context through the client returned by
			// getAsyncClient.
			asyncclient.get(context, urlString, params, res);
			// Logs only the base URL, without the query parameters, after the request has been
			// queued. Only this overload logs.
			Log.d("urlString", urlString);
	}
	/**
	 * GET请求
	 * 
	 * @param urlString
	 * @param res
	 */
	
	public static void get(Context context, String urlString,
			final AsyncHttpResponseHandler res) {
		asyncclient.get(context, urlString,  res);
	}
	
	
	

	public static void get(final String uString,
			final BinaryHttpResponseHandler bHandler) {
		asyncclient.get(uString, bHandler);
	}

	public static void get(Context context, final String uString,
			final BinaryHttpResponseHandler bHandler) {
		asyncclient.get(context, uString, bHandler);
	}
	public static void post(String urlString, AsyncHttpResponseHandler res) {
		asyncclient.post(urlString, res);
	}

	/**
	 * POST请求并传参
	 * 
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void post(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		asyncclient.post(urlString, params, res);
	}

	/**
	 * Exposes the shared instance, so any change made through it, such as headers, cookies or
	 * cancelling, affects every request sent through this class.
	 */
	public static AsyncHttpClient getAsyncClient() {
		return asyncclient;
	}
	public static SyncHttpClient getSyncClient() {
		return syncClient;
	}

	/**
	 * 使用同步请求
	 * @param context 请求初始化的上下文
	 * @param url	请求的url地址
	 * @param parmas 请求的参数
	 * @param responseHandler 	请求的结果处理
	 */
	public static void syncGet(Context context,String url , RequestParams parmas ,AsyncHttpResponseHandler responseHandler) {
		// Runs on the calling thread and returns only after responseHandler has been called. On
		// Android it therefore belongs on a background thread, not the main thread.
		syncClient.get(context, url, parmas, responseHandler);
	}
}
