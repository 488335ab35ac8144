/*
 * Receives OMI messages from the LocatingHandler it creates and registers with, and branches on
 * the message id. Alarm triggers and alarm call progress go to the distress database. Position
 * track, info, history and failed responses update the stored location of a PP (portable part, the
 * handset). A position request from a phone is answered at once from stored data, or kept as a
 * pending request with a 20-second timer. A pending request ends either when a later
 * EventPositionInfo for the same ppn answers it, or when ppLocatingTimeout runs from the timer
 * thread. SetPPUserTrackingList links sequence numbers from getSendSetPPUserTrackingSeq to the
 * PpInfo they were issued for, until the matching SetPPUserTrackingResp removes the entry.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.om.locating.client.beans.MsgSendParams;
import com.ralvinix.om.locating.client.beans.PpInfo;
import com.ralvinix.omilib.LocatingHandler;
import com.ralvinix.omilib.OmiManagement;
import com.ralvinix.omilib.OmiMessage;
import com.ralvinix.omilib.OmiMessageInterface;
import com.ralvinix.util.UtilSpy;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LocatingDataHandler implements OmiMessageInterface {

	/**
	 * Static, so each new instance replaces it, and getLocatingHandler returns the handler of the
	 * most recently constructed instance.
	 */
	private static LocatingHandler locatingHandler = null;
	private Logger logger = Logger.getLogger(LocatingDataHandler.class.getName());
	private OmiManagement omiMgm = null;
	/**
	 * Pending position requests; entries are added in processOmiMessage and removed either there
	 * or in ppLocatingTimeout on the timer thread.
	 */
	private ArrayList<LocPositionRequest> locPositionRequestList = new ArrayList<LocPositionRequest>();
	/**
	 * Post-incremented when a request is created, so the first request id is 0.
	 */
	private static int positioRequestId = 0;
	/**
	 * Starts at 1 because SetPPUserTrackingResp ignores any seq of 0 or below.
	 */
	private static int sendSetPPUserTrackingSeq = 1;
	private static HashMap<Integer, PpInfo> SetPPUserTrackingList = new HashMap<Integer, PpInfo>();

	public LocatingDataHandler(OmiManagement omiManagement) {

		// create LocatingHandler
		this.omiMgm = omiManagement;
		locatingHandler = new LocatingHandler(omiManagement);
		locatingHandler.registerListener(this);

		org.apache.log4j.Logger rootLogger = org.apache.log4j.Logger.getRootLogger();
		Level currentLevel = rootLogger.getLevel();

		// Spy output is switched on for DEBUG, TRACE or ALL; an unset (null) root level takes the
		// else branch.
		if (currentLevel != null && (currentLevel == Level.DEBUG || currentLevel == Level.TRACE || currentLevel == Level.ALL)) {

			UtilSpy.activateAxiMessages(true);
			UtilSpy.spySetOutputConfiguration(true);

		} else {

			System.out.println("UtilSpy logging (AXI_MSG) turned off! rootLogger.level=" + currentLevel);
			UtilSpy.spySetOutputConfiguration(false, false);

		}

	}

	public void processOmiMessage(OmiMessage msg) {

		int ppn;
		// -1 means no RFP seen yet; lastRfpId takes the first valid RFP id of the message and is
		// then kept.
		int rfpId = -1;
		int lastRfpId = -1;
		int currentMultiFrame = 0;
		int locElemMultiFrame = 0;
		int compCurrentMultiFrame = 0;
		Date t;
		// Taken once, so every history time in one message is computed from the same reference
		// instant.
		Date now = new Date();

		String num;
		String name;
		String targetNum;
		int ppId = 0;

		ArrayList<LocHistory> locHistoryList = null;
		ArrayList<LocVisibility> locVisibilityList = null;

		LocDistressDB distressDB = LocatingServiceImpl.getLocDB().getDistressDB();

		if (msg.id == OmiMessage.elemIds.EventAlarmTrigger) {

			// <EventAlarmTrigger ...>
			String fromAddr;

			fromAddr = msg.getAttribVal("fromAddr");
			// The "tel:" prefix is stripped before the check; a sender that is not allowed ends
			// processing of the whole message.
			if (!LocatingServiceImpl.getLocDB().isPPDistressEventAllowed(fromAddr.replace("tel:", ""))) {
				return;
			}
			int alarmId;
			String trigger;
			String content;

			ppn = Integer.valueOf(msg.getAttribValInt("ppn"));
			trigger = msg.getAttribVal("trigger");
			content = msg.getAttribVal("content");
			// The id attribute is optional and defaults to 0 when absent.
			if (msg.getAttribVal(OmiMessage.LocationType.id.name()) != null) {
				alarmId = msg.getAttribValInt(OmiMessage.LocationType.id.name());
			} else {
				alarmId = 0;
			}
			locElemMultiFrame = msg.getAttribValInt(OmiMessage.LocationType.nMultiFrame.name());

			distressDB.setNewDistressEvent(ppn, trigger, content, alarmId);

			logger.debug(msg.id.name() + " alarmId: " + alarmId + " ppn: " + ppn + " fromAddr: " + fromAddr + " trigger: " + trigger);
		}

		if (msg.id == OmiMessage.elemIds.EventPositionTrack) {
			int id = -1;
			t = new Date();

			LocHSQLDB database = null;
			database = LocatingServiceImpl.getLocDB();
			
			ppn = Integer.valueOf(msg.getAttribValInt("ppn"));
			id = Integer.valueOf(msg.getAttribValInt("id"));

			// only update the db if id and ppn are valid
			if((id >= 0) && (ppn > 0)) {
				database.setPPLocData(ppn, "RFP changed", t, id, null, null);
			
			logger.debug("LocatingDataHandler.processOmiMessage(EventPositionTrack) RFP changed - PPN: " + ppn + " rfpId " + id + " Time:"
					+ t);			
			}
			
		}

		if (msg.id == OmiMessage.elemIds.EventAlarmCallProgress) {

			String dstAddr;
			int state;
			int alarmId;

			ppn = Integer.valueOf(msg.getAttribValInt("ppn"));
			dstAddr = msg.getAttribVal("destAddr");

			if (msg.getAttribVal(OmiMessage.LocationType.id.name()) != null) {
				alarmId = msg.getAttribValInt(OmiMessage.LocationType.id.name());
			} else {
				alarmId = 0;
			}

			if (msg.getAttribVal("state") != null) {
				state = msg.getAttribValInt("state");
			} else {
				state = 0;
			}

			distressDB.setNewAlarmCallState(ppn, dstAddr, alarmId, state);

			logger.debug(msg.id.name() + " msg.id: " + msg.id + " ppn: " + ppn + " dstAddr: " + dstAddr + " alarmId: " + alarmId + " state: " + state);
		}

		if (msg.id == OmiMessage.elemIds.RequestPositionInfoResp) {
			// A response without errCode changes nothing; here the seq attribute is read as the
			// ppn.
			if (msg.getAttribVal("errCode") != null) {
				ppn = msg.getAttribValInt(OmiMessage.attribIds.seq.name());
				// EInProgress means the position request is still running, so it does not mark the
				// PP as failed.
				if ((ppn >= 0) && (msg.getAttribVal("errCode").equalsIgnoreCase(OmiMessage.errorCodes.EInProgress.name()) != true)) {
					LocatingServiceImpl.getLocDB().setPPLocData(ppn, "EventPositionFail", -1, null, new ArrayList<LocVisibility>());
				}

				logger.debug(msg.id.name() + " ppn:" + ppn + " errCode: " + msg.getAttribVal("errCode"));
			}
		}

		if (msg.id == OmiMessage.elemIds.EventPositionInfo) {
			String DebugOut = "";

			ppn = Integer.valueOf(msg.getAttribValInt("ppn"));
			currentMultiFrame = msg.getAttribValInt(OmiMessage.LocationType.nMultiFrame.name());

			DebugOut = DebugOut + "EventPositionInfo msg.id: " + msg.id + " ppn: " + ppn + " ";

			OmiMessage elem = msg.getSubElement();

			// Sub-elements form a chain linked by getNext; loc elements become history entries and
			// vis elements become visibility entries.
			while (elem != null) {
				if (elem.id == OmiMessage.elemIds.loc) {

					LocHistory locHist = new LocHistory();

					if (locHistoryList == null) {
						locHistoryList = new ArrayList<LocHistory>();
					}

					rfpId = elem.getAttribValInt(OmiMessage.LocationType.id.name());
					if (lastRfpId < 0) {
						lastRfpId = rfpId;
					}

					String rssiNew = elem.getAttribVal(OmiMessage.LocationType.rssiNew.name());
					String rfpPosition = LocRfpDataHandler.getPosition(rfpId);
					locElemMultiFrame = elem.getAttribValInt(OmiMessage.LocationType.nMultiFrame.name());

					locHist.MultiFrameNumber = locElemMultiFrame;
					locHist.rfpId = rfpId;

					// Multiframe numbers wrap at 0x1000000; e.g. current 100 and element 16777100
					// give 16777316, a difference of 216 frames.
					if (currentMultiFrame < locElemMultiFrame) {
						compCurrentMultiFrame = currentMultiFrame + 0x1000000; // Überlauf von MultiFrameNumber
					} else {
						compCurrentMultiFrame = currentMultiFrame;
					}

					// 270000 frames at 160 ms each is 43,200,000 ms, i.e. 12 hours; older entries
					// are skipped.
					if (compCurrentMultiFrame - locElemMultiFrame > 270000) { // 270000 = 12 h
						logger.trace("EventPositionInfo ppn: " + ppn + " history data too old");
						elem = elem.getNext();
						continue;
					}

					if (now.getTime() < ((compCurrentMultiFrame - locElemMultiFrame) * 160)) {
						logger.warn("Problem calc history time! MultiframeNumber: " + compCurrentMultiFrame + "(" + currentMultiFrame + ")"
								+ " ElemMultiframe: " + locElemMultiFrame);
						continue;
					}

					// Age is the frame difference times 160 ms; with 216 frames the entry is
					// 34,560 ms before now. The largest accepted difference, 270000 × 160, still
					// fits in an int.
					locHist.time = new Date(now.getTime() - ((compCurrentMultiFrame - locElemMultiFrame) * 160)); // 160 Millisek. ==
																													// 1 MultiFrame

					locHistoryList.add(locHist);

					DebugOut = DebugOut + "loc: " + rfpPosition + " RSSINew:" + rssiNew + " Time:" + locHist.time;

				} else if (elem.id == OmiMessage.elemIds.vis) {

					if (locVisibilityList == null) {
						locVisibilityList = new ArrayList<LocVisibility>();
					}

					LocVisibility locVis = new LocVisibility();

					rfpId = elem.getAttribValInt(OmiMessage.LocationType.id.name());
					if (lastRfpId < 0) {
						lastRfpId = rfpId;
					}

					elem.getAttribValInt(OmiMessage.LocationType.id.name());
					String rfpPosition = LocRfpDataHandler.getPosition(rfpId);

					locVis.rfpId = rfpId;
					locVis.rssi = elem.getAttribValInt("rssiAvg");
					// Positive averages are shifted down by 100, e.g. 35 becomes -65; zero or
					// negative values are kept.
					if (locVis.rssi > 0) {
						locVis.rssi = locVis.rssi - 100;
					}

					locVisibilityList.add(locVis);

					DebugOut = DebugOut + "vis: " + rfpPosition + " ";
				}

				elem = elem.getNext();
			}

			logger.debug(DebugOut);

			// Without any loc or vis element the stored data is left untouched, and pending
			// requests for this ppn keep waiting for their timer.
			if (lastRfpId >= 0) {
				LocatingServiceImpl.getLocDB().setPPLocData(ppn, "EventPositionInfo", lastRfpId, locHistoryList, locVisibilityList);

				// The lookup repeats after each removal, so every pending request for this ppn is
				// answered, each with the RFP name of lastRfpId.
				for (LocPositionRequest locPositionRequest = getLocPositionRequestByPPN(ppn); locPositionRequest != null; locPositionRequest = getLocPositionRequestByPPN(ppn)) {

					locPositionRequestList.remove(locPositionRequest);
					// Cancelling the timer stops ppLocatingTimeout from also answering this
					// request.
					locPositionRequest.timer.cancel();

					MsgSendParams params = new MsgSendParams();
					String rfpName = LocRfpDataHandler.getPosition(lastRfpId);

					params.setMsg(Messages.getString("LocatingDataHandler.handsetWithnumberFound", locPositionRequest.getSearchPhone(), rfpName));
					params.setCallno(locPositionRequest.getNumber());
					params.setName(locPositionRequest.getName());

					LocatingServiceImpl.getLocDB().getMessageDB().newMessage(params, omiMgm);
				}
			}
		}

		if (msg.id == OmiMessage.elemIds.EventPositionHistory) {
			String DebugOut = "";

			ppn = Integer.valueOf(msg.getAttribValInt("ppn"));
			currentMultiFrame = msg.getAttribValInt(OmiMessage.LocationType.nMultiFrame.name());

			DebugOut = DebugOut + "EventPositionHistory msg.id: " + msg.id + " ppn: " + ppn + " ";

			OmiMessage elem = msg.getSubElement();
			while (elem != null) {
				if (elem.id == OmiMessage.elemIds.loc) {

					LocHistory history = new LocHistory();

					rfpId = elem.getAttribValInt(OmiMessage.LocationType.id.name());

					String rssiNew = elem.getAttribVal(OmiMessage.LocationType.rssiNew.name());
					String rfpPosition = LocRfpDataHandler.getPosition(rfpId);
					locElemMultiFrame = elem.getAttribValInt(OmiMessage.LocationType.nMultiFrame.name());

					history.MultiFrameNumber = locElemMultiFrame;
					history.rfpId = rfpId;

					if (currentMultiFrame < locElemMultiFrame) {
						compCurrentMultiFrame = currentMultiFrame + 0x1000000; // Überlauf von MultiFrameNumber
					} else {
						compCurrentMultiFrame = currentMultiFrame;
					}

					if (compCurrentMultiFrame - locElemMultiFrame > 270000) { // 270000 = 12 h
						logger.trace("EventPositionHistory ppn: " + ppn + " history data too old");
						elem = elem.getNext();
						continue;
					}

					history.time = new Date(now.getTime() - ((compCurrentMultiFrame - locElemMultiFrame) * 160)); // 160 Millisek. == 1
																													// MultiFrame

					if (lastRfpId < 0) {
						lastRfpId = rfpId;
					}

					if (locHistoryList == null) {
						locHistoryList = new ArrayList<LocHistory>();
					}
					locHistoryList.add(history);

					DebugOut = DebugOut + "loc: " + rfpPosition + " RSSINew:" + rssiNew + " Time:" + history.time;

				}

				elem = elem.getNext();
			}

			logger.debug(DebugOut);

			// With no usable history, none younger than twelve hours, the position is stored as
			// unknown.
			if (ppn >= 0) {
				// With no usable history, none younger than twelve hours, the position is stored as
				// unknown.
				if ((locHistoryList == null) || (lastRfpId < 0)) {
					// no history data exists
					LocatingServiceImpl.getLocDB().setPPLocData(ppn, "EventPosition unknown", -1, null, new ArrayList<LocVisibility>());
				}
			}

			if (lastRfpId >= 0) {
				// Stored like EventPositionInfo, but locVisibilityList is still null, because this
				// branch reads no vis elements; pending requests are not answered here.
				LocatingServiceImpl.getLocDB().setPPLocData(ppn, "EventPositionInfo", lastRfpId, locHistoryList, locVisibilityList);
			}
		}

		// request for location of the phone -> send RequestPositionInfo
		if (msg.id == OmiMessage.elemIds.EventPositionRequest) {

			num = msg.getAttribVal("num");
			name = msg.getAttribVal("name");
			targetNum = msg.getAttribVal("targetNum");

			logger.debug("EventPositionRequest" + " num: " + num + " name: " + name + " targetNum: " + targetNum);

			// A negative result means no PP is assigned to targetNum.
			ppId = LocatingServiceImpl.getLocDB().getPPNfromPhoneNumber(targetNum);
			if (ppId >= 0) {

				PpInfo ppInfo = LocatingServiceImpl.getLocDB().getPpInfo(ppId);

				// Bit 0x100 of the capabilities marks the PP as detached; the answer then gives
				// the last known position.
				if ((ppInfo.capabilities.intValue() & 0x100) == 256) {
					// the PP is detached

					MsgSendParams params = new MsgSendParams();

					params.setMsg(Messages.getString("LocatingDataHandler.handsetWithnumberDetached", targetNum, ppInfo.lastKnownPosition));
					params.setCallno(num);
					params.setName(name);

					LocatingServiceImpl.getLocDB().getMessageDB().newMessage(params, omiMgm);

				}

				else {
					// the PP is attached

					if (ppInfo.updateDelta.equalsIgnoreCase("status-bt") == true) {
						// in status-bt mode the periodically requested and stored data is used

						MsgSendParams params = new MsgSendParams();

						params.setMsg(Messages.getString("LocatingDataHandler.handsetWithnumberFound", targetNum, ppInfo.lastKnownPosition));
						params.setCallno(num);
						params.setName(name);

						LocatingServiceImpl.getLocDB().getMessageDB().newMessage(params, omiMgm);
					} else {

						// start request for location is not in status-bt mode

						int requestId = positioRequestId++;

						// The request records the asking number and name, the searched number, and
						// the ppId later matched against the ppn of EventPositionInfo.
						LocPositionRequest locPositionRequest = new LocPositionRequest(requestId, num, name, targetNum, ppId);

						// store request
						locPositionRequest.timer = new Timer();
						PPLocatingTimeoutTimer timer = new PPLocatingTimeoutTimer(this, requestId);
						// 20000 ms: if no EventPositionInfo for this ppn arrives first, the timer
						// calls ppLocatingTimeout with this requestId.
						locPositionRequest.timer.schedule(timer, 20000);
						locPositionRequestList.add(locPositionRequest);
					}
				}

				// start request for location
				getLocatingHandler().sendRequestPositionInfo(ppId);

			} else {

				// the PP is not existing or not assigned ...

				MsgSendParams params = new MsgSendParams();

				params.setMsg(Messages.getString("LocatingDataHandler.handsetWithnumberNotFound", targetNum));
				params.setCallno(num);
				params.setName(name);

				LocatingServiceImpl.getLocDB().getMessageDB().newMessage(params, omiMgm);
			}
		}

		if (msg.id == OmiMessage.elemIds.SetPPUserTrackingResp) {
			Integer seq = msg.getAttribValInt(OmiMessage.attribIds.seq.name());
			// Responses with seq 0 or below are ignored; any other seq removes its entry, whether
			// or not an error is reported.
			if (seq > 0) {
				PpInfo ppInfo = SetPPUserTrackingList.remove(seq);
				if ((msg.getAttribVal("errCode") != null) && (ppInfo != null)) {
					// On an error the stored tracking state of that PP is reset to false.
					LocatingServiceImpl.getLocDB().setPpTrackingState(ppInfo.pPId.toString(), false);
					logger.debug("SetPPUserTrackingResp " + " errCode: " + msg.getAttribVal("errCode") + " ppId " + ppInfo.pPId + "state: "
							+ ppInfo.trackingState);
				}
			}
		}

	}

	/**
	 * Linear scan that returns the first pending request for the ppn, or null, which ends the
	 * answering loop in EventPositionInfo.
	 */
	private LocPositionRequest getLocPositionRequestByPPN(int ppn) {
		for (int n = 0; n < locPositionRequestList.size(); n++) {
			if (locPositionRequestList.get(n).ppn == ppn) {
				return locPositionRequestList.get(n);
			}
		}
		return null;
	}

	private LocPositionRequest getLocPositionRequestById(int id) {
		for (int n = 0; n < locPositionRequestList.size(); n++) {
			if (locPositionRequestList.get(n).id == id) {
				return locPositionRequestList.get(n);
			}
		}
		return null;
	}

	public static LocatingHandler getLocatingHandler() {
		return locatingHandler;
	}

	/**
	 * Called from the timer thread. The request is removed from locPositionRequestList here and
	 * its timer cancelled, so a later EventPositionInfo for the same ppn will not answer it.
	 */
	public void ppLocatingTimeout(int requestId) {

		// If no request has this id, an error is logged and no message is sent.
		LocPositionRequest locPositionRequest = getLocPositionRequestById(requestId);
		if (locPositionRequest != null) {
			locPositionRequestList.remove(locPositionRequest);
			// Timer.cancel discards the timer's scheduled tasks and lets its background thread
			// end.
			locPositionRequest.timer.cancel();
			MsgSendParams params = new MsgSendParams();
			params.setMsg(Messages.getString("LocatingDataHandler.handsetWithnumberTimeOut", locPositionRequest.getSearchPhone()));
			params.setCallno(locPositionRequest.getNumber());
			params.setName(locPositionRequest.getName());

			LocatingServiceImpl.getLocDB().getMessageDB().newMessage(params, omiMgm);
		} else {
			logger.error("ppLocatingTimeout with invalid requestID: " + requestId);
		}

	}

	/**
	 * Files ppInfo under the current sequence number, returns that number and then advances the
	 * counter. The caller must send its request with the returned seq so that
	 * SetPPUserTrackingResp can find the entry.
	 */
	public static int getSendSetPPUserTrackingSeq(PpInfo ppInfo) {
		SetPPUserTrackingList.put(sendSetPPUserTrackingSeq, ppInfo);
		return sendSetPPUserTrackingSeq++;
	}

}
