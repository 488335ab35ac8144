/*
 * Drives the server calls of the Users screen as separate clients make them. Each Client signs in
 * on its own; the admin adds, edits and deletes users, and later sign-ins with old and new
 * passwords show which credentials hold. rows filters the user list by name, where a row is name,
 * group, telephone number and rights, and user builds the User that editUser takes.
 */
package com.ralvinix.om.locating.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvinix.om.locating.client.beans.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Users screen: the list, New, Edit and Delete as the admin and a user do them. */
public class UserAdministrationTest extends ServerTestBase {

	@Test
	public void adminCreatesEditsAndDeletesUser() throws Exception {
		Client admin = new Client();
		admin.signIn("admin", "OpenMob");
		admin.call(locating).addUser("bob", "secret", "4712", "users");
		// Group users shows rights "2"; the admin's own rights are 1.
		assertArrayEquals(new String[] { "bob", "users", "4712", "2" }, rows(admin, "bob").get(0));
		// signIn returns null when name and password are refused, non-null when accepted.
		assertNotNull(new Client().signIn("bob", "secret"));
		assertTrue(admin.call(locating).editUser(user("bob", "users", "secret2", "4713")));
		assertEquals("4713", rows(admin, "bob").get(0)[2]);
		// After the edit the old password is refused and only the new one signs in.
		assertNull(new Client().signIn("bob", "secret"));
		assertNotNull(new Client().signIn("bob", "secret2"));
		// delUser answers with the string "true", not a boolean.
		assertEquals("true", admin.call(locating).delUser("bob"));
		assertTrue(rows(admin, "bob").isEmpty());
		assertNull(new Client().signIn("bob", "secret2"));
	}

	@Test
	public void duplicateNameIsRefused() throws Exception {
		Client admin = new Client();
		admin.signIn("admin", "OpenMob");
		admin.call(locating).addUser("carol", "first", "", "users");
		// The second add with the same name changes nothing: one row, still in users, and only the
		// first password works.
		admin.call(locating).addUser("carol", "second", "", "administrators");
		List<String[]> carol = rows(admin, "carol");
		assertEquals(1, carol.size());
		assertEquals("users", carol.get(0)[1]);
		assertNotNull(new Client().signIn("carol", "first"));
		assertNull(new Client().signIn("carol", "second"));
	}

	@Test
	public void editGivesAUserWithoutGroupTheChosenOne() throws Exception {
		Client admin = new Client();
		admin.signIn("admin", "OpenMob");
		// The two-argument addUser leaves the group empty; editUser then sets the one given.
		admin.call(locating).addUser("erin", "pw"); // New without a group
		assertTrue(admin.call(locating).editUser(user("erin", "users", "pw", "")));
		assertEquals("users", rows(admin, "erin").get(0)[1]);
	}

	/** The client grants New, Delete, editing others and the OMM configuration by these rights. */
	@Test
	public void rightsFollowTheSignedInUsersGroup() throws Exception {
		Client admin = new Client();
		admin.signIn("admin", "OpenMob");
		admin.call(locating).addUser("dave", "pw", "", "users");
		Client dave = new Client();
		dave.signIn("dave", "pw");
		User me = dave.call(locating).getSessionUser();
		assertEquals("dave", me.getUser()); // a user edits only the row of this name
		// Rights follow the group: users gives 2, administrators gives 1.
		assertEquals(2, me.getGroupRights().intValue());
		assertEquals(1, admin.call(locating).getSessionUser().getGroupRights().intValue());
		// Dave is not signed in again, yet his next getSessionUser reports rights 1, so the rights
		// are not fixed at sign-in.
		admin.call(locating).editUser(user("dave", "administrators", "pw", ""));
		assertEquals(1, dave.call(locating).getSessionUser().getGroupRights().intValue());
		assertEquals("administrators", rows(admin, "dave").get(0)[1]);
	}

	/**
	 * Keeps each row whose first column equals name; an empty list means there is no such user.
	 */
	private static List<String[]> rows(Client c, String name) throws Exception {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] r : c.call(locating).getUserDisplayList(c.sessionId()))
			if (r[0].equals(name))
				found.add(r);
		return found;
	}

	/**
	 * The name selects the row editUser changes; group, password and number are the new values.
	 */
	private static User user(String name, String group, String password, String telno) {
		User u = new User();
		u.setUser(name);
		u.setGroup(group);
		u.setPasswd(password);
		u.setTelno(telno);
		return u;
	}
}
