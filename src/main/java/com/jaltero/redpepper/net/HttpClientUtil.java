/*
 * Wraps one Apache HttpClient set up with timeouts, a socket buffer size, redirect following and a
 * fixed browser user agent. It fetches URLs either as text decoded from GBK or as an image shrunk
 * toward 200 pixels high. Each fetch runs its request while holding a lock on the client. Each
 * returns null rather than throwing on a non-200 status, an interrupt or an exception.
 */
package com.jaltero.redpepper.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {

	private HttpParams mHttpParams;
	/**
	 * Both timeouts are in seconds and are multiplied by 1000 in setHttpParams, so 20 becomes
	 * 20000 ms.
	 */
	private int mConnectionTimeout = 20;
	private int mSoTimeout = 20;
	private int mSocketBufferSize = 1024;
	/**
	 * Java runs field initializers in declaration order, so the three settings above already hold
	 * their defaults when this builds the client.
	 */
	private HttpClient mHttpclient = configHttpClient();

	private String mPostUrl;
	private List<NameValuePair> mParams;

	private String mGetUrl;
	private String mAction;

	private HttpClient configHttpClient() {
		HttpParams lHttpParams = new BasicHttpParams();
		setHttpParams(lHttpParams);
		mHttpclient = new DefaultHttpClient(lHttpParams);
		return mHttpclient;
	}

	public HttpClient getHttpClient() {
		return mHttpclient;
	}

	private void setHttpParams(HttpParams httpParams) {
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParams, mConnectionTimeout * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, mSoTimeout * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParams, mSocketBufferSize);
		HttpClientParams.setRedirecting(httpParams, true);
		final String CONST_userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		HttpProtocolParams.setUserAgent(httpParams, CONST_userAgent);
	}

	/**
	 * Timeouts are given in seconds and the buffer size in bytes.
	 */
	public void setHttpParams(int connectionTimeout, int soTimeout, int socketBufferSize) {
		mConnectionTimeout = connectionTimeout;
		mSoTimeout = soTimeout;
		mSocketBufferSize = socketBufferSize;
		// the client is built anew so that the new values apply
		configHttpClient();
	}

	public String connectHttpGet(String Url) {

		Log.d("do net work", "getURL: " + Url);
		String RET_httpResponse = null;
		try {
			HttpGet lHttpGet = new HttpGet(Url);
			// Only one request through this client runs at a time, so threads never share its
			// connection while a reply is being read.
			synchronized (mHttpclient) {
				HttpResponse httpResponse = mHttpclient.execute(lHttpGet);
				Log.d("do net work", "httpResponse: " + httpResponse);
				// On a non-200 status or an interrupt, the body is skipped and null is returned.
				if (httpResponse.getStatusLine().getStatusCode() == 200 && !Thread.currentThread().isInterrupted())
					RET_httpResponse = EntityUtils.toString(httpResponse.getEntity(), "GBK");
				else if (httpResponse.getEntity() != null)
					// an unread reply keeps the client's one connection taken, so it is released
					httpResponse.getEntity().consumeContent();

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("do net work", "Exception: " + e.toString());

		}
		Log.d("do net work", "stop net ");
		Log.d("do net work", "RET_httpResponse" + RET_httpResponse);
		return RET_httpResponse;

	}

	/**
	 * The body is read into memory inside the lock and decoded outside it, so other requests can
	 * proceed during decoding.
	 */
	public Bitmap connectHttpGet(String Url, int flag) {
		Bitmap bitmap = null;
		Log.d("luna", "传入的完整的getURL " + Url);
		try {
			HttpGet lHttpGet = new HttpGet(Url);
			byte[] imageByte = null;
			synchronized (mHttpclient) {
				HttpResponse httpResponse = mHttpclient.execute(lHttpGet);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					Log.d("do net work", "start load image");
					if (!Thread.currentThread().isInterrupted()) {
						Log.d("do net work",
								"Thread.currentThread().isInterrupted()" + Thread.currentThread().isInterrupted());
						imageByte = EntityUtils.toByteArray(httpResponse.getEntity());

					}
				}
			}

			if (imageByte != null) {

				Log.d("do net work", "start load image time=" + System.currentTimeMillis());

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length, options);// 此时返回 bm 为空
				options.inJustDecodeBounds = false;
				// A 900px high image gives be = 4 and decodes near 225px high. Heights under 200
				// give 0, which is raised to 1 for full size. The decoder rounds down to a power
				// of two, so 600px gives 3 and decodes at half size, 300px.
				int be = (int) (options.outHeight / (float) 200);
				if (be <= 0)
					be = 1;
				options.inSampleSize = be;
				bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length, options);

				Log.d("do net work", "end load image time=" + System.currentTimeMillis());

			}

			Log.d("do net work", "end load image");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void saveToCache(String xml, SAXPraserHelper saxPraserHelper) {
		doSaxPrase(xml, saxPraserHelper);
	}

	/**
	 * Runs a SAX parse of the xml with the given handler and returns its list of maps; saveToCache
	 * drops that list.
	 */
	private List<Map<String, Object>> doSaxPrase(String xml, SAXPraserHelper saxPraserHelper) {
		SAXPraserService saxPraserService = new SAXPraserService();
		saxPraserService.setContentHandler(saxPraserHelper);
		return saxPraserService.execute(xml);
	}
}
