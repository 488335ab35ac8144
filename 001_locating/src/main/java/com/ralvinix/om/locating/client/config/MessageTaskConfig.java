/*
 * Holds the message-task configuration that the server sends as XML, reading each "message-task"
 * element into a record with six string fields. Creating an instance starts an asynchronous
 * request, and its callback loads the reply into a store that the whole class shares. The static
 * getter reads that store, so it returns only what has arrived by the time it is called.
 */
package com.ralvinix.om.locating.client.config;

import com.ralvinix.om.locating.client.LocatingServiceHelper;
import com.ralvinix.om.locating.client.RpcCallbackAdapter;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.data.XmlReader;

public class MessageTaskConfig {

	private static final RecordDef recordDef = new RecordDef(
			new FieldDef[] {
					new StringFieldDef("task-name"),
					new StringFieldDef("task-filter-string"),
					new StringFieldDef("task-priority"),
					new StringFieldDef("task-confirmation"),
					new StringFieldDef("message-text-prefix"),
					new StringFieldDef("task-tile-title-color")
	 });
	
	private static final XmlReader reader = new XmlReader("message-task", recordDef); 
		
	/**
	 * Static, so the callback of every instance writes into the same store that getMessageTasks
	 * reads.
	 */
	private static final Store store = new Store(reader);
	
	private class GetMessageTaskConfigurationCallback extends RpcCallbackAdapter<String> {
		@Override
		public void OnSuccess(String xmlString) {
			// The second argument replaces existing records, so each new instance reloads the
			// server's tasks instead of adding them again.
			store.loadXmlData(xmlString, false);
		}
	}

	public MessageTaskConfig() {
		GetMessageTaskConfigurationCallback listener = new GetMessageTaskConfigurationCallback();
		LocatingServiceHelper.getMessageTaskConfiguration(listener);
	}

	public static Record[] getMessageTasks() {
		return store.getRecords();
	}

}
