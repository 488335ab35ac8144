/*
 * Tracks one message task sent to a set of PPs and shows it as a portlet with a grid of
 * recipients. createTask builds the task, which loads one grid row per recipient into an in-memory
 * store and registers for message events. createTask then sends one message per recipient, each
 * with a callback that writes the returned message id into that recipient's row. Status events
 * update matching rows by id, and once every row reaches ORDER_OK or ORDER_NOK the task is marked
 * finished. render must run before any finish, since marking the task finished changes the
 * portlet.
 */
package com.ralvinix.om.locating.client.beans;

import com.ralvinix.om.locating.client.I18n;
import com.ralvinix.om.locating.client.LocatingEventDispatcher;
import com.ralvinix.om.locating.client.LocatingServiceHelper;
import com.ralvinix.om.locating.client.Portal;
import com.ralvinix.om.locating.client.Util;
import com.ralvinix.om.locating.client.controls.MessageTaskManager;
import com.ralvinix.om.locating.client.controls.MsgsHelper;
import com.ralvinix.om.locating.client.event.MsgEvent;
import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.gwtext.client.core.Function;
import com.gwtext.client.data.ArrayReader;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.MemoryProxy;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.widgets.MessageBox;
import com.gwtext.client.widgets.Tool;
import com.gwtext.client.widgets.grid.CellMetadata;
import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.GridPanel;
import com.gwtext.client.widgets.grid.Renderer;
import com.gwtext.client.widgets.layout.FitLayout;
import com.gwtext.client.widgets.portal.Portlet;

import java.util.ArrayList;
import java.util.Date;

public class MessageTask implements LocatingEventDispatcher.MsgEventListener {

    /**
     * Layout of the blank form record returned by getEmptyRecord: priority, confirmation and
     * message text, all strings.
     */
    private static final RecordDef formRecordDef = new RecordDef(new FieldDef[]{new StringFieldDef("priority_field"),
        new StringFieldDef("confirmation_field"), new StringFieldDef("message_text_field")});

    FieldDef[] fieldDefs = {new StringFieldDef("name_field"), new StringFieldDef("callno_field")};

    RecordDef recordDef = new RecordDef(fieldDefs);

    /**
     * The field order must match the five-element rows built in the constructor, because the array
     * reader maps columns by position.
     */
    FieldDef[] msgFieldDefs = {new StringFieldDef("id_field"), new StringFieldDef("name_field"),
        new StringFieldDef("callno_field"), new StringFieldDef("status_field"),
        new StringFieldDef("date_field")};

    RecordDef msgRecordDef = new RecordDef(msgFieldDefs);

    private static final I18n constants = Util.getConstants();

    private final String taskName;
    private final String taskCssCls;

    private final Record[] messageRecords = null;

    private ArrayList<Object[]> messagesList = null;
    private Object[][] messagesObjectList = null;

    private Store store = null;
    private GridPanel grid = null;
    private Portlet portlet = null;

    private boolean bFinished = false;

    private Date taskStartDate;
    private Date taskEndDate;

    private MessageTaskManager taskManager;

    /**
     * Reads the task name and the title color class from the form record, and builds the grid rows
     * before any message is sent.
     */
    private MessageTask(MessageTaskManager taskManager, Record[] ppRecords, Record taskProperties) {
        super();

        taskName = taskProperties.getAsString("task-name");
        taskCssCls = taskProperties.getAsString("task-tile-title-color");

        messagesList = new ArrayList<Object[]>();
        final Date currentDate = new Date();

        this.taskManager = taskManager;

        // Each row starts with an empty id, the recipient's name and call number, status 1, and
        // the current time as HH:mm:ss. The id is filled in later by SendTaskMessageCallback.
        for (Record record : ppRecords) {
            messagesList.add(new Object[]{"", record.getAsString("name_field"),
                record.getAsString("callno_field"), String.valueOf(1),
                DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.HOUR24_MINUTE_SECOND).format(currentDate)});
        }

        messagesObjectList = messagesList.toArray(new Object[0][]);

        final MemoryProxy memProxy = new MemoryProxy(messagesObjectList);

        final ArrayReader reader = new ArrayReader(msgRecordDef);
        store = new Store(memProxy, reader);

        // Loads the rows now, so send callbacks and events can query the store before the grid is
        // shown.
        store.load();

        // The listener stays registered until the user confirms closing the portlet.
        setEventListener();
    }

    /**
     * Builds the task first, so its store exists before any send callback arrives, then sends one
     * message per recipient. An empty recipient array gives a task with no rows and sends nothing.
     */
    public static MessageTask createTask(MessageTaskManager taskManager, Record formValues, Record[] ppRecords) {

        Integer priorityField = formValues.getAsInteger("task-priority");
        Integer confirmationField = formValues.getAsInteger("task-confirmation");
        String message = formValues.getAsString("message_text_field");

        MessageTask newTask = new MessageTask(taskManager, ppRecords, formValues);

        // One parameter object is refilled with each recipient's name and call number. The
        // priority, text and confirmation types are the same for every recipient.
        MsgSendParams params = new MsgSendParams();

        for (Record record : ppRecords) {
            String recipientName = record.getAsString("name_field");
            params.setName(recipientName);

            String recipientCallNo = record.getAsString("callno_field");
            params.setCallno(recipientCallNo);

            params.setPrio(priorityField);
            params.setMsg(message);
            params.setConfTypes(MsgsHelper.getMessageConfirmType(confirmationField));

            // Each callback gets the task's store so it can match the reply to a row.
            SendTaskMessageCallback listener = new SendTaskMessageCallback(newTask.getStore());
            LocatingServiceHelper.sendMessage(params, listener);
        }

        return newTask;
    }

    private Store getStore() {
        return this.store;
    }

    public Record[] getPpRecords() {
        return messageRecords;
    }

    public static Record getEmptyRecord() {
        return formRecordDef.createRecord(new String[]{"", "", ""});
    }

    /**
     * Makes a new portlet on each call, styled by whether the task is finished. It stores the
     * portlet in the field that markFinished and the tools rely on.
     */
    public Portlet render() {

        portlet = new Portlet();
        portlet.setLayout(new FitLayout());
        portlet.setCollapsible(false);

        if (bFinished) {
            portlet.addClass("message-task-completed");
        }
        else {
            portlet.addClass("message-task-new");
        }


        grid = createMsgGrid();
        portlet.add(grid);

        // After a yes, hides the portlet, tells the manager to delete the task and stops listening
        // for message events. Any other button does nothing.
        Tool close = new Tool(Tool.CLOSE, new Function() {
            public void execute() {

                MessageBox.confirm(Util.getConstants().msgTask_titleCloseWindow(), Util.getConstants().msgTask_textCloseQuestion(),
                    new MessageBox.ConfirmCallback() {
                        public void execute(String btnID) {
                            if (btnID.equalsIgnoreCase("yes")) {
                                portlet.hide();
                                taskManager.deleteTask();
                                removeEventListener();
                            }
                        }
                    });
            }
        });

        // After a yes, marks the task finished by hand, even if some rows have not reached a final
        // status.
        Tool toggle = new Tool(Tool.GEAR, new Function() {
            public void execute() {

                MessageBox.confirm(Util.getConstants().msgTask_titleFinishWindow(), Util.getConstants().msgTask_textFinishQuestion(),
                    new MessageBox.ConfirmCallback() {
                        public void execute(String btnID) {
                            if (btnID.equalsIgnoreCase("yes")) {
                                markFinished();
                            }
                        }
                    });
            }
        });

        Tool[] tools = {toggle, close};
        portlet.setTools(tools);

        if (taskStartDate == null) {
            // start date is set on first render
            taskStartDate = new Date();
        }
        portlet.setTitle(taskName + " " + constants.msgTask_thisName() + " " + DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_MEDIUM).format(taskStartDate));
        // The end date is appended only once the task has finished, so the title reads start /
        // end.
        if (taskEndDate != null) {
            portlet.setTitle(portlet.getTitle() + " / " + DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_MEDIUM).format(taskEndDate));
        }


        portlet.addClass(taskCssCls);
        return portlet;
    }

    /**
     * Date column that shows only the part of the stored value after its last space.
     */
    ColumnConfig getDateColumnConfig() {
        ColumnConfig dateColumnConfig = new ColumnConfig(Util.getConstants().msgTask_colDate(), "date_field",
            40, true, new Renderer() {
            public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum,
                Store store) {

                // For a value made of a date and a time separated by a space, only the time is
                // shown. The HH:mm:ss values written by this class have no space, so they show
                // whole.
                String[] date = ((String) value).split(" ");
                return date[date.length - 1];
            }
        }, "date_field");
        return dateColumnConfig;
    }

    /**
     * Builds a grid over the shared store with name, call number, status and date columns,
     * stretched to fill the portlet.
     */
    private GridPanel createMsgGrid() {

        grid = new GridPanel();
        grid.setStore(store);

        ColumnConfig[] columns = new ColumnConfig[]{
            new ColumnConfig(constants.msgsgrid_RecipientNameCol(), "name_field", 100, true, null,
                "name_field"), new ColumnConfig(constants.ppGrid_ColCallno(), "callno_field",
                70), Util.getStatusColumnConfig("status_field", 45), getDateColumnConfig
            ()};

        ColumnModel columnModel = new ColumnModel(columns);

        grid.setColumnModel(columnModel);
        grid.setHeader(false);
        grid.setStripeRows(true);
        grid.setAutoExpandColumn("date_field");
        grid.setTitle(constants.msgTask_gridRecipients());

        grid.getView().setAutoFill(true);
        grid.getView().setForceFit(true);

        return grid;
    }

    public void setEventListener() {
        Portal.eventDispatcher.addMsgEventListener(this);
    }

    public void removeEventListener() {
        Portal.eventDispatcher.removeMsgEventListener(this);
    }

    /**
     * Applies a message event to the rows that carry its id, stamps them with the current time,
     * and then checks whether the whole task is done. An event whose id no row holds yet changes
     * nothing; this includes events that arrive before the send callback has filled in the id.
     */
    public void updateMsgInfo(MsgEvent me) {

        // An event without an id cannot be matched to any row.
        if ((me == null) || (me.msgId == null)) {
            return;
        }
        Log.debug("MessageTask.updateMsgInfo(): me.msgId=" + me.msgId);

        Record[] records = store.query("id_field", me.msgId);
        Log.debug("MessageTask.updateMsgInfo(): found " + records.length + " matching record" + (records.length > 1 ? "s" : ""));
        if (records.length > 0) {
            for (Record record : records) {
                String d = DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.HOUR24_MINUTE_SECOND).format(new Date());
                Log.debug("MessageTask.updateMsgInfo(): updating record for call_no=" + record.getAsString("callno_field")
                    + ", status=" + ((me.status == null) ? "null" : Util.getMsgStatusString(Integer.parseInt(me.status))) + ", date=" + d);
                record.beginEdit();
                // A null status keeps the old status, but the time is still updated.
                if (me.status != null) {
                    record.set("status_field", me.status);
                }
                record.set("date_field", d);
                record.endEdit();
            }

            // Commits the edits so the rows no longer count as modified.
            store.commitChanges();

            // Completion is checked over all rows, not only the ones just edited, and only after
            // the event matched at least one row.
            records = store.getRecords();

            boolean completed = true;
            Integer status = null;

            // The task is complete only when every row has status ORDER_OK or ORDER_NOK.
            for (Record record : records) {
                status = record.getAsInteger("status_field");

                switch (status) {
                    case Util.MSG_STATUS_ORDER_OK:
                    case Util.MSG_STATUS_ORDER_NOK:
                        break;
                    default:
                        completed = false;
                }

            }


            if (completed) {
                markFinished();
            }
        }
    }

    /**
     * Needs render to have run first, since it uses the portlet and the start date set there. It
     * sets the end date to now and rewrites the title with both dates.
     */
    private void markFinished() {

        bFinished = true;
        taskEndDate = new Date();
        portlet.removeClass("message-task-new");
        portlet.addClass("message-task-completed");

        portlet.setTitle(taskName + " " + constants.msgTask_thisName() + " "
            + DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_MEDIUM).format(taskStartDate) + " / "
            + DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_MEDIUM).format(taskEndDate));
    }

    public Date getTaskStartDate() {
        return this.taskStartDate;
    }

    public Portlet getPortlet() {

        return portlet;
    }

    public String getTaskName() {

        return this.taskName;
    }
}
