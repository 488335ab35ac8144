package com.ralvinix.omilib;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Common data handler class for all data handler classes.
 * Implements basic interface checks and flow control e.g.
 * for the CreateSetDelete messages.
 * It uses java.util.Timer for timeout observation.
 */
public abstract class DataHandler {
	
	/**
	 * Notification for calling instance about the progress
	 * of a CreateSetDeleteBulk request.
	 */
	public interface DataHandlerSendBulkInterface {
		/**
		 * Notification about progress.
		 * @param loopIndex Actual loop index of the loop being currently processed.
		 *                  The complete loop typically consist of multiple such actions.
		 * @param canceled  true if a preceding cancel request was processed.
		 */
		void notifyProgress(int loopIndex, boolean canceled);
		void timeout(int loopIndex);
	}

	public enum SendBulkActionType { Create, Change, Delete }

	private static final int timeout = 5000;	// Timeout period: if there is no message sent or received for this timeout period, a timeout handling is initiated
	private boolean sendBulkActive = false;		// true while the send bulk request shall be processed
	private boolean sendBulkCanceled = false;	// true if user has canceled the send bulk request
	private int sendBulkCntSent = 0;			// the counter is used to indicate timeout and the actual progress for the calling instance
	private int sendBulkCntTotal = 0;			// the counter indicates the number of items to be send
	private DataHandlerSendBulkInterface sendBulkCaller = null;
	private SendBulkActionType sendBulkActionType = null;
	private int sendBulkSkipped = 0;			// items the derived class sent nothing for, so no response checks them
	private boolean sendBulkCheckingSkipped = false;	// true while the checks of skipped items run
	private Timer timeoutTimer = null;
	private TimeoutTimerTask timeoutTimerTask = null;


	// -----------------------------------------------------------------------------------
	// Send bulk handling
	// --------------------
	// HowTo use this DataHandler SendBulk capabilities?
	// In the derived DataHandler class, 
	//   - initialize an array/list with the (elements to-be created/changed/deleted)
	//   - Implement the sendNextCreate / sendNextChange / sendNextDelete
	//   - Add a processOmiMessage receiver case for the corresponding reports.
	//     Each of these shall call the checkSendBulk(), to trigger the next send actions.
	// Once the interval processor initiates the calling of the send handler by calling 
	//   startSendBulk(), the process is indicated to be active and first items from the
	//   array/list are sent by calling the sendNext("create", "change", "delete") method
	//   for a first time.
	// The processing of the responses shall call the checkSendBulk method,
	//   it will verify if there are more items which shall be send out.
	//   also the caller is updated by calling the "notifyProgress" method in the Interface
	// --------------------

	private void sendNext(int loopCounter) {
		switch (this.sendBulkActionType) {
		case Create:
			sendNextCreate(loopCounter);
			break;
		case Change:
			sendNextChange(loopCounter);
			break;
		case Delete:
			sendNextDelete(loopCounter);
			break;
		default:
			break;
		}
	}

	protected void sendNextCreate(int loopCounter) {}

	protected void sendNextChange(int loopCounter) {}

	protected void sendNextDelete(int loopCounter) {}



	/**
	 * Sends up to 20 items at once, then one more per checkSendBulk call; e.g. 50 items send
	 * indexes 0 to 19 first. Returns false without calling the caller back if a bulk is already
	 * running.
	 */
	protected boolean startSendBulk (SendBulkActionType type, int items, DataHandlerSendBulkInterface timeoutcaller) {
		if (sendBulkActive) {
			// already busy
			// no return to calling process
			// no timeout handler will be active
			return false;
		} else {
			// not yet busy
			sendBulkCntTotal = items;
			sendBulkCanceled = false;
			sendBulkSkipped = 0;
			sendBulkActionType = type;
			sendBulkCaller = timeoutcaller;	// the caller instance is needed also to be able to signal timeout incl. actual progress information
			sendBulkCntSent = 20; // send at most 20 items at once
			if (sendBulkCntSent > sendBulkCntTotal)
				sendBulkCntSent = sendBulkCntTotal;
			for (int i = 0; i < sendBulkCntSent; i++)
				sendNext(i);

			// finally start the timeout handler
			sendBulkActive = true;
			// A new Timer thread is created for every bulk run; it is cancelled only when the bulk
			// ends normally.
			timeoutTimer = new Timer("Omilib_DataHandlerTimeoutTimer");
			timeoutTimerTask = new TimeoutTimerTask();
			timeoutTimer.schedule(timeoutTimerTask, timeout);
			checkSkippedSendBulk();
			return true;
		}
	}

	/**
	 * Called by a sendNextCreate / sendNextChange / sendNextDelete that had nothing to send for
	 * its item: no response will call checkSendBulk for it, so its check runs after the current one.
	 */
	protected void skipSendBulk () {
		sendBulkSkipped++;
	}

	// Runs one checkSendBulk per skipped item, in a loop, so a long run of skipped items does not nest.
	private void checkSkippedSendBulk () {
		if (sendBulkCheckingSkipped)
			return;
		sendBulkCheckingSkipped = true;
		while (sendBulkSkipped > 0) {
			sendBulkSkipped--;
			checkSendBulk();
		}
		sendBulkCheckingSkipped = false;
	}

	/**
	 * Only sets a flag; the next checkSendBulk call ends the run and reports canceled to the
	 * caller.
	 */
	protected void stopSendBulk () {
		// indicate to cancel the running send process.
		if (sendBulkCaller != null) {
			sendBulkCanceled = true;
		}
	}

	
	protected void checkSendBulk () {
		if (sendBulkActive) {
			// Ends the run when the sent counter has reached the total or a cancel was requested.
			if (sendBulkCanceled || sendBulkCntSent == sendBulkCntTotal) {
				// if all items up to the array length (sendBulkCntTotal) are sent
				// or it was canceled:
				timeoutTimer.cancel();  // stop the timeout timer
				sendBulkActive = false;		// everything send
			} else {
				// further messages need to be send
				// send the next one by calling actual type of Create,Set or Delete
				sendNext(sendBulkCntSent);
				// now restart the timeout timer
				timeoutTimerTask.cancel();
				// A TimerTask can be scheduled only once, so each restart of the timeout needs a
				// new task object.
				timeoutTimerTask = new TimeoutTimerTask();  // this line is needed because only once orig. timeout object can be used.
				timeoutTimer.schedule(timeoutTimerTask, timeout);
			}
			// Called on every check, including the final one, with the counter before it is
			// incremented.
			sendBulkCaller.notifyProgress(sendBulkCntSent, sendBulkCanceled);
			if (sendBulkCanceled)
				sendBulkCanceled = false;

			// now update the counter for next processing turn!
			if (sendBulkActive)
				sendBulkCntSent++;	// the counter is only incremented if everything is ok. Even in timeout case the counter is used as shown information.
		}
		checkSkippedSendBulk();
	}
 

    public class TimeoutTimerTask extends TimerTask {
        public void run() {
			// Marks the bulk as inactive so later responses no longer trigger sends; the timer
			// thread itself is not cancelled here.
			sendBulkActive = false;
			if (sendBulkCaller != null) {
				// to be sure not to crash if not yet any instance defined...
				sendBulkCaller.timeout(sendBulkCntSent);
			}
		}
	}
}
