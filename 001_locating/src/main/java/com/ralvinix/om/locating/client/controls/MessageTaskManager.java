package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.beans.MessageTask;

/**
 * 
 * Implementers of this interface are responsible to provide 'newTask', 'updateTask' and 'deleteTask'.<br>
 *
 */
public interface MessageTaskManager
{
	
	/**
	 * Takes ownership of a task built by the dialog and shows it.
	 */
	public void newTask(MessageTask newTask);
	
	public void updateTask();
	
	/**
	 * Removes tasks whose portlets were closed.
	 */
	public void deleteTask();
	
}
