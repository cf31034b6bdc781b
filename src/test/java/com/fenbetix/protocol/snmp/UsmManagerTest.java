/*
 * Tests UsmManager: users are stored per engine ID and looked up by name together with the engine
 * ID's contents. Changing a user's passwords or keys changes the security level the user reports.
 */
package com.fenbetix.protocol.snmp;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class UsmManagerTest
{
	@Test
	public void usersAreKeptPerEngineAndReKeyed() throws Exception
	{
		byte[] engineA = {1, 2, 3, 4, 5};
		// The two engine IDs differ only in their last byte.
		byte[] engineB = {1, 2, 3, 4, 6};
		UsmManager usm = new UsmManager();
		UsmUser a = new UsmUser("bert", "HMAC-SHA-1", "maplesyrup", 1, "maplesyrup", engineA);
		usm.addUser(a);
		// The same user name under a second engine, so the name alone does not pick one user.
		usm.addUser(new UsmUser("bert", "HMAC-MD5", "maplesyrup", 0, null, engineB));
		// A new array with equal contents finds the user, so engine IDs are matched by content.
		assertSame(a, usm.getUser("bert", new byte[]{1, 2, 3, 4, 5}));
		assertNull(usm.getUser("bert", new byte[0]));
		// The user has both an auth and a priv password, and the level is 3.
		assertEquals(3, a.getSecurityLevel());

		// a user re-keyed without passwords drops to noAuthNoPriv
		usm.updateUser(a, "HMAC-MD5", null, 0, null);
		assertEquals(0, a.getSecurityLevel());
		// With only an auth password the level is 1, and the auth key is localised again for the
		// user's own engine, engineA.
		usm.updateUser(a, "HMAC-MD5", "maplesyrup", 0, null);
		assertEquals(1, a.getSecurityLevel());
		assertArrayEquals(UsmUser.generateKey("HMAC-MD5", "maplesyrup", engineA), a.getAuthKey());

		byte[] authKey = new byte[16];
		byte[] privKey = new byte[16];
		// Setting the keys directly gives level 3, keeps the given privKey array itself and clears
		// the stored auth password.
		usm.updateUserKeys(a, "HMAC-MD5", authKey, 0, privKey);
		assertEquals(3, a.getSecurityLevel());
		assertSame(privKey, a.getPrivKey());
		assertNull(a.getAuthPassword());
	}
}
