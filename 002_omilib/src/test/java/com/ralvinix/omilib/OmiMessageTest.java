/*
 * Checks both directions of the XML mapping: parsing a reply into a tree of elements with typed
 * attribute reads, and writing requests in the exact text form the OMM gets, including escaping
 * and a round trip.
 */
package com.ralvinix.omilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OmiMessageTest {

	@Test
	public void replyIsParsedIntoElementAttributesAndChildren() {
		// Two pp children; the second has a nested x element, which must not break the sibling
		// chain.
		OmiMessage resp = OmiMessage.convertXmlString("<GetPPDevResp seq=\"3\"><pp ppn=\"1\" relType=\"Fixed\" encrypt=\"1\"/>"
				+ "<pp ppn=\"2\" ipei=\"0077700002\"><x/></pp></GetPPDevResp>");

		assertSame(OmiMessage.elemIds.GetPPDevResp, resp.id);
		// The string "3" is read back as the int 3, and encrypt="1" as true.
		assertEquals(3, resp.getAttribValInt("seq"));
		OmiMessage first = resp.getSubElement();
		assertSame(OmiMessage.elemIds.pp, first.id);
		assertEquals("Fixed", first.getAttribVal("relType"));
		assertTrue(first.getAttribValBool("encrypt"));
		// Siblings are linked through getNext, each child points back to the root, and the last
		// child's next is null.
		OmiMessage second = first.getNext();
		assertEquals(2, second.getAttribValInt("ppn"));
		assertSame(resp, second.getParent());
		assertNull(second.getNext());
		// An attribute that only the first sibling carries gives null on the second.
		assertNull(second.getAttribVal("relType"));
	}

	@Test
	public void unknownRootAndBrokenXml() {
		// An unknown root name still parses, with InvalidId, while unclosed XML gives null.
		assertSame(OmiMessage.elemIds.InvalidId, OmiMessage.convertXmlString("<NoSuchMessage/>").id);
		assertNull(OmiMessage.convertXmlString("<OpenResp><permission>"));
	}

	@Test
	public void requestIsSerialisedAsTheOmmExpects() {
		OmiMessage open = new OmiMessage(OmiMessage.elemIds.Open);
		open.addAttrib("username", "a<b");
		open.addAttrib("OMPClient", true);
		// The < in the value is escaped as &lt;, true is written as "1", and a space comes before
		// "/>".
		assertEquals("<Open username=\"a&lt;b\" OMPClient=\"1\" />", open.getXmlString());

		OmiMessage subscribe = new OmiMessage(OmiMessage.elemIds.Subscribe);
		OmiMessage e = subscribe.addSubElement(OmiMessage.elemIds.e);
		e.addAttrib("cmd", "On");
		e.addAttrib("ppn", -1);
		// An element with children gets a space after its name, and the child closes itself. The
		// next line parses the output again.
		assertEquals("<Subscribe ><e cmd=\"On\" ppn=\"-1\" /></Subscribe>", subscribe.getXmlString());
		assertEquals("On", OmiMessage.convertXmlString(subscribe.getXmlString()).getSubElement().getAttribVal("cmd"));
	}
}
