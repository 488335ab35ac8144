/*
 * Updates a message task's grid store once the server returns the sent message. It ties the
 * returned id to the recipient's row so that later status events can find that row.
 */
package com.ralvinix.om.locating.client.beans;

import com.ralvinix.om.locating.client.RpcCallbackAdapter;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;

public class SendTaskMessageCallback extends RpcCallbackAdapter<MessageInfo> {

    private final Store store;

    public SendTaskMessageCallback(Store store) {
        super();
        this.store = store;
    }

    /**
     * Looks rows up by the returned id first. If none match, every row whose call number equals
     * the receiver address gets the id and status 1. A new row still has an empty id, so the first
     * lookup finds nothing and the call number path fills the id in. Rows sharing a call number
     * all receive the same id.
     */
    public void OnSuccess(MessageInfo result) {

        Record[] records;
        String msgId = String.valueOf(result.getId());

        records = store.query("id_field", msgId);

        if (records.length == 0) {
            records = store.query("callno_field", result.getReceiverAddress());
            for (Record r : records) {
                r.beginEdit();
                r.set("id_field", String.valueOf(result.getId()));
                r.set("status_field", String.valueOf(1));
                r.endEdit();
                store.commitChanges();
            }
        }
        else {
            for (Record r : records) {
                r.beginEdit();
                r.set("status_field", String.valueOf(1));
                r.endEdit();
                store.commitChanges();
            }
        }

        return;
    }

}
