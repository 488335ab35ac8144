/*
 * Opens a message dialog for the people selected in a grid and sends the typed message to them.
 * The constructor reads the grid selection once to fix the dialog title and whether the dialog
 * offers its own recipient list. displayMsgDialog then builds a new MessageDialog and attaches an
 * OK listener. On OK, the listener reads the text, priority and confirmation choice, then sends
 * one request per distinct selected call number, or one to the recipient chosen inside the dialog.
 * It can also reload the grid's first page.
 */
package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.LocatingServiceHelper;
import com.ralvinix.om.locating.client.Util;
import com.ralvinix.om.locating.client.beans.MsgSendParams;
import com.ralvinix.om.locating.client.beans.SendMessageCallback;
import com.allen_sauer.gwt.log.client.Log;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.Record;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.PagingToolbar;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;
import com.gwtext.client.widgets.grid.GridPanel;

import java.util.ArrayList;

public class MsgsHelper {

	/**
	 * Record field names used to read the display name and call number from each grid record.
	 */
	private String name_field = "";
	private String callno_field = "";

	/**
	 * Name and call number shown in the dialog title; both stay empty when nothing is selected.
	 */
	private String name = "";
	private String callno = "";

	/**
	 * Passed to MessageDialog; true when there is no selection or exactly one selected record,
	 * false when several are selected.
	 */
	private boolean showPPList = false;
	private GridPanel gridPanel = null;
	private MessageDialog dlgMsg = null;
	private boolean reloadStore = false;
	/**
	 * Default priority handed to MessageDialog; it is 1 unless the five-argument constructor sets
	 * another value.
	 */
	private int defPrio = 1;

	public MsgsHelper(String name_field, String callno_field,
			final GridPanel gridPanel, boolean reloadStore) {

		init(name_field, callno_field, gridPanel, reloadStore);
	}

	public MsgsHelper(String name_field, String callno_field,
			final GridPanel gridPanel, boolean reloadStore, int defPrio) {

		init(name_field, callno_field, gridPanel, reloadStore);
		this.defPrio = defPrio;
	}

	private void init(String name_field, String callno_field,
			final GridPanel gridPanel, boolean reloadStore) {
		this.name_field = name_field;
		this.callno_field = callno_field;
		this.gridPanel = gridPanel;
		this.reloadStore = reloadStore;

		if (gridPanel.getSelectionModel().hasSelection()) {

			Record[] records = gridPanel.getSelectionModel().getSelections();

			// With several records the title shows a fixed multi-recipient label instead of a
			// name, and callno stays empty.
			if (records.length == 1) {

				name = records[0].getAsString(name_field);
				callno = records[0].getAsString(callno_field);

				showPPList = true;

			} else {

				name = Util.getConstants().msgsgrid_multiRecipientsTitle();
			}
		} else {

			showPPList = true;
		}
	}

	private String buildDlgTitle() {

		String title = Util.getConstants().msgsgrid_dlgTitle();

		// A null call number gives an empty title. Otherwise the separator is added only when a
		// name or call number follows: name "Alpha" with callno "42" gives title + " - Alpha /
		// 42", a name alone gives title + " - Alpha", and both empty leave the plain title.
		if (callno == null) {

			Log.error("MsgsHelper: <callno> == null, ignored!");
			return "";

		} else if ((name != null) && (!name.isEmpty())) {

			title += " - ";

		} else if (!callno.isEmpty()) {

			title += " - ";
		}

		if ((name != null) && (!name.isEmpty())) {

			title += name;

			if (!callno.isEmpty()) {

				title += " / ";
			}
		}

		if (!callno.isEmpty()) {

			title += callno;
		}

		return title;
	}

	private void showDialog(String animationTargetID) {

		String title = buildDlgTitle();

		// A new dialog replaces dlgMsg on every call, and the OK listener below reads its values
		// from that instance.
		dlgMsg = new MessageDialog(title, showPPList, callno, defPrio);

		if ((animationTargetID != null) && (!animationTargetID.isEmpty())) {

			dlgMsg.show(animationTargetID);
		} else {

			dlgMsg.show();
		}

		OkButtonListener ok = new OkButtonListener();
		dlgMsg.addOkButtonListener(ok);

	}

	public void displayMsgDialog(String animationTargetID) {

		showDialog(animationTargetID);
	}

	private class OkButtonListener extends ButtonListenerAdapter {

		@Override
		public void onClick(Button button, EventObject e) {

			String msg = dlgMsg.getMsg();
			int prio = dlgMsg.getSelectedPrio();
			int confirmType = dlgMsg.getSelectedConfimType();

			String recipient = "";
			String recipientCallNo = "";
			ArrayList<String> recipients = new ArrayList<String>();
			// The dialog is hidden before any sending, whether or not a message is actually sent.
			dlgMsg.hide();

			// One params object is reused; name, call number and confirmation types are
			// overwritten for each recipient below.
			MsgSendParams params = new MsgSendParams("", "", msg, prio);

			// Grid rows are used only when no recipient was picked inside the dialog; a recipient
			// picked in the dialog takes precedence even if rows are selected.
			if (gridPanel.getSelectionModel().hasSelection()
					&& dlgMsg.getSelectedPPCallno().isEmpty()) {

				Record[] records = gridPanel.getSelectionModel()
						.getSelections();

				for (Record r : records) {

					recipient = r.getAsString(name_field);
					recipientCallNo = r.getAsString(callno_field);

					// Duplicate call numbers are skipped, so two rows with call number "42" send
					// one message. The number is recorded before the null and empty checks, so a
					// null call number is also logged only once.
					if (!recipients.contains(recipientCallNo)) {

						recipients.add(recipientCallNo);

						if ((recipient == null) || (recipientCallNo == null)) {

							Log.error("MsgsHelper: <recipient> or <recipientCallNo> == null, ignored!");

						} else if (recipientCallNo.isEmpty()) {

							Log.error("MsgsHelper: <recipientCallNo> is empty, ignored!");

						} else {

							params.setName(recipient);
							params.setCallno(recipientCallNo);
							params.setConfTypes(getMessageConfirmType(confirmType));

							SendMessageCallback listener = new SendMessageCallback(
									params.getName(), params.getCallno(), msg, prio);
							LocatingServiceHelper.sendMessage(params, listener);
						}
					}
				}
			} else {

				// A single recipient chosen in the dialog is used here. A missing name is sent as
				// an empty string, but a missing call number stops the send.
				recipient = dlgMsg.getSelectedPPName();
				recipientCallNo = dlgMsg.getSelectedPPCallno();

				if ((recipientCallNo == null) || (recipientCallNo.isEmpty())) {

					Log.error("MsgsHelper: <recipientCallNo> == null or empty, ignored!");

				} else {

					if (recipient == null) {

						recipient = "";
					}
					params.setName(recipient);
					params.setCallno(recipientCallNo);
					params.setConfTypes(getMessageConfirmType(confirmType));

					SendMessageCallback listener = new SendMessageCallback(
							recipient, recipientCallNo, msg, prio);
					LocatingServiceHelper.sendMessage(params, listener);
				}
			}

			// Reloads from offset 0 with the paging toolbar's page size, which requires the grid's
			// bottom toolbar to be a PagingToolbar.
			if (reloadStore == true) {
				int pageSize = ((PagingToolbar) gridPanel
						.getBottomToolbar()).getPageSize();

				gridPanel.getStore().load(0, pageSize);
			}
		}
	}

	// Maps the selected confirmation type to the reply options offered with the message
	public static int[] getMessageConfirmType(int confirmation) {

		// Example: 3 yields six ordinals (the read, order and completion pairs); 1 or any other
		// unlisted value yields only the read pair.
		switch (confirmation) {

		case 2:
			return new int[] { Util.MessageConfirmType.ReadYes.ordinal(), Util.MessageConfirmType.ReadNo.ordinal(),
					Util.MessageConfirmType.OrderOk.ordinal(), Util.MessageConfirmType.OrderNok.ordinal() };
		case 3:
			return new int[] { Util.MessageConfirmType.ReadYes.ordinal(), Util.MessageConfirmType.ReadNo.ordinal(),
					Util.MessageConfirmType.OrderOk.ordinal(), Util.MessageConfirmType.OrderNok.ordinal(), Util.MessageConfirmType.CompleteDone.ordinal(), Util.MessageConfirmType.CompleteNotDone.ordinal() };
		default:
			return new int[] { Util.MessageConfirmType.ReadYes.ordinal(), Util.MessageConfirmType.ReadNo.ordinal() };
		}
	}
}
