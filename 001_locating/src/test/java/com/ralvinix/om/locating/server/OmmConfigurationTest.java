/*
 * Saves OMM settings through LocatingServiceImpl and reads the status back with getStatus.
 * NAME_ASCENDING runs adminSaves... before wrongOmmPassword..., which uses the ommHost and OMM
 * that the first test's connectOmm set up; without it ommHost could still be null.
 */
package com.ralvinix.om.locating.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvinix.om.locating.client.beans.ConfigData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** OMM Configuration screen and the connection status icon of the top panel. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OmmConfigurationTest extends ServerTestBase {

	@Test
	public void adminSavesOmmConfigurationAndStatusFollows() throws Exception {
		Client admin = new Client();
		admin.signIn("admin", "OpenMob");
		// Element 0 of getStatus is the status code: "2" while no OMM address is saved.
		assertEquals("2", admin.call(locating).getStatus(admin.sessionId())[0]); // no OMM configured
		// The licence flag is true before any OMM is connected and turns false below once the OMM
		// answers without a licence.
		assertTrue(admin.call(locating).getLicenseStatus().getLocatingLicenseValid());
		connectOmm();
		ConfigData shown = admin.call(locating).getOMMConfigData();
		// The configuration comes back as it was saved, password included.
		assertArrayEquals(new String[] { "omm", "omm", ommHost }, new String[] { shown.getUser(), shown.getPasswd(), shown.getAddress() });
		// link up, licence missing (the stand-in never grants one): icon no-license
		assertArrayEquals(new String[] { "5", ommHost }, admin.call(locating).getStatus(admin.sessionId()));
		assertFalse(admin.call(locating).getLicenseStatus().getLocatingLicenseValid());
	}

	@Test
	public void wrongOmmPasswordShowsLoginFailedUntilCorrected() throws Exception {
		List<Integer> pushed = new CopyOnWriteArrayList<Integer>();
		// Registered before the bad settings are saved so the pushed status is not missed; it
		// collects every status code.
		LocatingServiceImpl.addStatusEventListener((status, name) -> pushed.add(status));
		assertTrue(locating.setOMMConfigData(new ConfigData("omm", "wrong", ommHost, "", 0, true)));
		// Status 4 is what is pushed for a failed OMM login.
		waitFor("login failed pushed", () -> pushed.contains(4));
		// Once the login fails, the handset list is empty.
		assertTrue(LocatingServiceImpl.getLocDB().getPPList(0, "callno_field", "ASC").isEmpty());
		assertTrue(locating.setOMMConfigData(new ConfigData("omm", "omm", ommHost, "", 0, true)));
		// Saving correct settings reconnects without a restart and reloads the handsets.
		waitFor("handsets loaded again", () -> LocatingServiceImpl.getLocDB().getPPList(0, "callno_field", "ASC").size() > 0);
	}
}
