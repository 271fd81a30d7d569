/*
 * Presents an HTTP client response through the integration bus response interface. Headers are
 * copied once into name and value entries when the adapter is built; status, reason, body stream
 * and close are passed straight to the wrapped response.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5rt.appliedobjects.httpclient.api.ICloseableHttpResponse;
import com.e1c.g5rt.esb.api.http.IHttpCallResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HttpCallResponseAdapter implements IHttpCallResponse
{
 
	/**
	 * Создаёт адаптер
	 *   
	 * @param response ответ HTTP-клиента
	 */
	public HttpCallResponseAdapter(ICloseableHttpResponse response)
	{
		this.response = response;

		headers = new ArrayList<>(response.getHeaders().entries().size());

		response.getHeaders().entries().forEach(header -> {
			headers.add(new ResponseHeader(header.getName(), header.getValue()));
		});
	}

	@Override
	public int getStatusCode()
	{
		return response.getStatusCode();
	}

	@Override
	public String getReasonPhrase()
	{
		return response.getReason();
	}

	@Override
	public List<Map.Entry<String, String>> getHeaders()
	{
		// Returns a new list on each call, so callers that add or remove items do not change the
		// stored headers.
		return new ArrayList<>(headers);
	}

	@Override
	public InputStream getBodyStream()
	{
		return response.getBodyStream();
	}
	
	@Override
	public void close()
	{		
		response.close();
	}

	private final ICloseableHttpResponse response;
	private final ArrayList<Map.Entry<String, String>> headers;
}
