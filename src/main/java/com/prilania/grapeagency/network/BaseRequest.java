/*
 * Sends form fields to a URL and returns the reply body decoded as UTF-8: postRequest puts them in
 * a URL-encoded body, getRequest appends them as a query string, and both run through execute.
 * Each call builds a fresh client with 8-second connect and read limits and asks for JSON. Either
 * timeout becomes a TimeoutException, while other I/O failures pass through as IOException.
 */
package com.prilania.grapeagency.network;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Sends a request with its fields as a UTF-8 form and returns the reply body; a connection or reply
 * slower than 8 s is a TimeoutException.
 */
public class BaseRequest {

	public String postRequest(ArrayList<NameValuePair> params, String url) throws IOException, TimeoutException {
		HttpPost request = new HttpPost(url);
		request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return execute(request);
	}

	public String getRequest(ArrayList<NameValuePair> params, String url) throws IOException, TimeoutException {
		// The "?" is added even for an empty list, giving a URL that ends in "?".
		return execute(new HttpGet(url + "?" + URLEncodedUtils.format(params, "UTF-8")));
	}

	private String execute(HttpUriRequest request) throws IOException, TimeoutException {
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
		HttpConnectionParams.setSoTimeout(httpParams, 8000);
		request.setHeader("Accept", "application/json");
		try {
			// The status code is not checked, so the body of an error reply is returned like any
			// other.
			return EntityUtils.toString(client.execute(request).getEntity(), "UTF-8");
		} catch (ConnectTimeoutException e) {
			throw new TimeoutException(e.getMessage());
		} catch (SocketTimeoutException e) {
			throw new TimeoutException(e.getMessage());
		}
	}
}
