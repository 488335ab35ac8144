/*
 * Base RPC callback that forwards success and failure to an optional RpcCallbackAdapter listener.
 * Failures are printed and forwarded, and a LocatingServiceException also raises a global server
 * error through Portal.eventDispatcher.
 */
package com.ralvinix.om.locating.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

public abstract class RpcCallback<T> implements AsyncCallback<T>
{
	private RpcCallbackAdapter<T> listener = null;
	
	public interface RpcCallbackListener<T>
	{
		void OnSuccess(T result);
		void OnFailure(Throwable caught);
	}
	
	public void setListener(RpcCallbackAdapter<T> listener)
	{
		this.listener = listener;
	}
	
	public void onFailure(Throwable caught)
	{
		System.out.println(caught);
		if (listener != null)
			listener.OnFailure(caught);
		
		if (caught instanceof LocatingServiceException)
		{
			Portal.eventDispatcher.onServerError();
		}
	}

	public void onSuccess(T result)
	{
		if (listener != null)
			listener.OnSuccess(result);
	}
}
