/*
 * Empty OnSuccess and OnFailure let subclasses override only the one they need.
 */
package com.ralvinix.om.locating.client;

public class RpcCallbackAdapter<T> extends RpcCallback<T>
{
	public void OnSuccess(T result)
	{
	}
	
	public void OnFailure(Throwable caught)
	{
	}
}
