/*
 * Opens a link with a LocatingHandler whose listener puts each received message into msgs, waits
 * for LINK_READY, and reads answers and events back in order with next. The first test asks for a
 * position, turns on PP user tracking and raises an alarm. The second sends a message that asks
 * for confirmation and follows its answer, its send event, its progress and the handset's
 * confirmation.
 */
package com.ralvinix.omilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Locating and messaging over the link, as 001_locating's LocatingDataHandler and LocMessageDB use them. */
public class LocatingMessagingTest extends StandInLinkBase {

	private LocatingHandler locating;

	@Before
	public void openLink() throws Exception {
		link(false, "omm");
		locating = new LocatingHandler(om);
		locating.registerListener(msgs::add);
		start();
		await(OmiManagementEventEnum.LINK_READY);
	}

	@Test
	public void positionTrackingAndAlarm() throws Exception {
		// The answer carries seq 1 and no errCode.
		locating.sendRequestPositionInfo(1);
		OmiMessage resp = next(OmiMessage.elemIds.RequestPositionInfoResp);
		assertNull(resp.getAttribVal("errCode"));
		assertEquals(1, resp.getAttribValInt("seq"));
		// The position event names ppn 1 and carries a loc sub-element with id 1.
		OmiMessage pos = next(OmiMessage.elemIds.EventPositionInfo);
		assertEquals(1, pos.getAttribValInt("ppn"));
		assertEquals(OmiMessage.elemIds.loc, pos.getSubElement().id);
		assertEquals(1, pos.getSubElement().getAttribValInt("id"));

		locating.sendSetPPUserTracking(101, 5, true);
		assertNull(next(OmiMessage.elemIds.SetPPUserTrackingResp).getAttribVal("errCode"));

		omm.alarm("4711", "SOS");
		OmiMessage alarm = next(OmiMessage.elemIds.EventAlarmTrigger);
		// The alarm from 4711 arrives with fromAddr "tel:4711", ppn 1 and trigger "SOS".
		assertEquals("tel:4711", alarm.getAttribVal("fromAddr"));
		assertEquals(1, alarm.getAttribValInt("ppn"));
		assertEquals("SOS", alarm.getAttribVal("trigger"));
	}

	@Test
	public void messageIsSentDeliveredAndConfirmed() throws Exception {
		MessagingHandler messaging = new MessagingHandler(om);
		messaging.registerListener(msgs::add);
		// Replies are subscribed for "*", confirmation and progress events for ppn filter "-1".
		messaging.subscribeForMessageReplys("*");
		OmiMessage.sendSetEventSubscription(om.getOmiHandler(), OmiMessage.EventType.MessageConfirmation, OmiMessage.EventFilterItems.ppn, "-1");
		OmiMessage.sendSetEventSubscription(om.getOmiHandler(), OmiMessage.EventType.MessageProgress, OmiMessage.EventFilterItems.ppn, "-1");

		MessagingHandler.Message m = new MessagingHandler.Message();
		m.alwaysIndirect = true;
		m.sendTime = 0;
		// Id 7 comes back as the answer's seq.
		m.id = 7;
		m.fromAddr = "loc:7";
		m.toAddr = "tel:4711";
		m.content = "hello";
		// ReadYes and ReadNo are the answers offered with the message.
		m.confirm = new OmiMessage.MessageConfirmType[] {OmiMessage.MessageConfirmType.ReadYes, OmiMessage.MessageConfirmType.ReadNo};
		assertTrue(messaging.SendMessage(m));

		OmiMessage resp = next(OmiMessage.elemIds.SendMessageResp);
		assertEquals("7", resp.getAttribVal("seq"));
		assertNull(resp.getAttribVal("errCode"));
		// The OMM's own message id comes in the send event; progress and confirmation refer to it,
		// not to 7.
		String ommId = next(OmiMessage.elemIds.EventMessageSend).getSubElement().getAttribVal("id");
		OmiMessage progress = next(OmiMessage.elemIds.EventMessageProgress);
		assertEquals(ommId, progress.getAttribVal("id"));
		assertEquals("Delivered", progress.getAttribVal("event"));

		// Answers as 4711 with ReadYes; the confirmation goes back to the sender address "loc:7".
		omm.confirm(Integer.parseInt(ommId), "4711", "ReadYes");
		OmiMessage confirmation = next(OmiMessage.elemIds.EventMessageConfirmation);
		assertEquals("loc:7", confirmation.getAttribVal("toAddr"));
		assertEquals("ReadYes", confirmation.getAttribVal("confirmation"));
	}
}
