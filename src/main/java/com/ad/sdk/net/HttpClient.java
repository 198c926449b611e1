/*
 * Wraps one shared OkHttpClient for asynchronous form, JSON and multipart posts. getInstance
 * builds that static client on first call with double-checked locking and 30-second timeouts, and
 * post and upload both use it, so getInstance must run before either. Each request carries a
 * User-Agent built from the platform default, and results reach a ResponseListener on OkHttp's
 * callback thread.
 */
package com.ad.sdk.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.ad.sdk.background.encrypt.EncryptUtil;
import com.ad.sdk.base.SdkManager;
import com.ad.sdk.log.core.AdLogger;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * HTTP请求的Client。
 */
public class HttpClient 
{

	/**
	 * volatile makes the double-checked locking in getInstance see a fully built client.
	 */
	private volatile static OkHttpClient client = null;
	private static final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
		@Override
		public void log(String message) {
		}
	}).setLevel(HttpLoggingInterceptor.Level.BODY);


	private HttpClient() 
	{

	}
	
	public static HttpClient getInstance()
	{
		if (client == null) 
		{
			synchronized (HttpClient.class) 
			{
				if (client == null) 
				{
					client = new OkHttpClient.Builder()
							.connectTimeout(30, TimeUnit.SECONDS)
							.readTimeout(30, TimeUnit.SECONDS)
							.writeTimeout(30, TimeUnit.SECONDS)
							.retryOnConnectionFailure(true)  // 是否自动重连
							.addInterceptor(loggingInterceptor)
							.build();
				}
			}
		}
		
		// A fresh wrapper is returned each call; every wrapper shares the static client.
		return new HttpClient();
	}
	
	public <T> void post(String url, T postContent, final ResponseListener listener)
	{
		RequestBody body = null;
		// A Map becomes a form body and a String a JSON body; any other type, or null, returns
		// without a request or a listener call.
		if (postContent instanceof Map) 
		{
			// Keys and values are cast to String in buildFormBody, so other types throw
			// ClassCastException there.
			body = buildFormBody((Map<String, String>)postContent);
        } 
		else if (postContent instanceof String)
        {
			body = buildJsonBody((String)postContent);
        }
		
		if (body == null) 
		{
			return;
		}
		
		Request request = new Request.Builder().post(body).url(url).addHeader("User-Agent", buildUserAgent(SdkManager.getInstance().getActivity())).build();
		client.newCall(request).enqueue(new Callback() 
		{
			@Override
			public void onFailure(Call call, IOException e) 
			{
				AdLogger.error("REQUEST", "post-onFailureerror:" + e.getMessage());
				e.printStackTrace();
				
				// listener is called without a null check here, unlike in upload.
				listener.onFailure();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException 
			{
				AdLogger.info("REQUEST", "post-onResponseresponse success:" + response.code());
				// Non-2xx codes also go to onFailure, so the listener cannot tell them apart from
				// network errors.
				if (response.isSuccessful()) 
				{
					// The response is passed on unclosed in this branch, so the listener reads and
					// closes it.
					listener.onSuccess(response);
				} 
				else 
				{
					AdLogger.info("REQUEST", "post-onResponse-onFailedfailed success:" + response.code());
					response.close();
					listener.onFailure();
				}
			}
		});	
	}
	
	private <K, V> RequestBody buildFormBody(Map<K, V> params) 
	{
		FormBody.Builder formBodyBuilder = new FormBody.Builder();
		if (params != null) 
		{
			for (K key:params.keySet())
			{
				V value = params.get(key);
				AdLogger.info("REQUEST", "buildReqBody:key:"+key+"/value:"+value);
				// Null values are dropped; addEncoded sends keys and values as given, without
				// further URL encoding.
				if (value != null) 
				{
					formBodyBuilder.addEncoded((String) key, (String) value);
				}
			}
		}
		return formBodyBuilder.build();
	}
	
	private RequestBody buildJsonBody(String postContent) 
	{
		return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postContent);
	}

	/* stats 日志上传 */
	public void upload(String url, String device_code, String filePath, String fileName, String stats_key, String pkgName, final ResponseListener listener) {

		/* 判断文件是否存在 */
		File file = new File(filePath);
		// A missing file ends here with onFailure and no request.
		if (!file.exists()) {
			AdLogger.error("SDK", "upload log file not exists");
			if (listener != null) {
				listener.onFailure();
			}
			return;
		}
		// The stats key is encrypted before it is sent in the key part.
		String encrypt_stats_key = EncryptUtil.encrypt(stats_key);
		// Four parts: the file under the given name, device_code, the encrypted key and pkgName.
		MultipartBody requestBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("multipart/form-data"), file))
				.addFormDataPart("device_code", device_code)
				.addFormDataPart("key", encrypt_stats_key)
				.addFormDataPart("pkgName", pkgName)
				.build();
		Request request = new Request.Builder()
				.addHeader("User-Agent", buildUserAgent(SdkManager.getInstance().getActivity()))
				.url(url)
				.post(requestBody)
				.build();

		client.newCall(request).enqueue(new Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				AdLogger.error("REQUEST", "post-onFailure:error:" + e.getMessage());
				e.printStackTrace();

				// In upload the listener may be null; each call checks it.
				if(listener != null)
				{
					listener.onFailure();
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				AdLogger.info("REQUEST", "post-onResponse:response success:" + response.code());
				if (response.isSuccessful())
				{
					if(listener != null)
					{
						listener.onSuccess(response);
					}
				}
				else
				{
					AdLogger.info("REQUEST", "post-onResponse-onFailed:response success:" + response.code());
					if(listener != null)
					{
						listener.onFailure();
					}
				}
				// The listener reads the body before this, so closing here releases the connection.
				response.close();
			}
		});
	}

	/**
	 * 生成User-Agent
	 * @return User-Agent
	 */
	@SuppressLint("ObsoleteSdkInt")
	private  String buildUserAgent(Context context) 
	{
		// 获取默认User-Agent(包含手机系统版本,以及手机的一些硬件信息)
		String defaultUserAgent;
		// WebSettings.getDefaultUserAgent needs API 17; if it throws, the http.agent system
		// property is used instead.
		if (Build.VERSION.SDK_INT >= 17)
		{
			try
			{
				defaultUserAgent = WebSettings.getDefaultUserAgent(context);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				defaultUserAgent = System.getProperty("http.agent");
			}
		}
		else
		{
			defaultUserAgent = System.getProperty("http.agent");
		}

		StringBuilder sb = new StringBuilder();
		// A null default gives an empty User-Agent.
		int length = defaultUserAgent != null ? defaultUserAgent.length() : 0;
		for (int i = 0; i < length; i++)
		{
			char c = defaultUserAgent.charAt(i);
			if (c > 0x1F && c < 0x7f)
			{
				sb.append(c);
			}
			else
			{
				sb.append(String.format("\\u%04x", (int) c));
			}
		}

		return sb.toString();
	}

	/**
	 * onSuccess gets 2xx responses; onFailure covers network errors and other status codes, and in
	 * upload a missing file.
	 */
	public interface ResponseListener
	{
		void onSuccess(final Response response);
		void onFailure();
	}
}
