/*
 * Tests the Decrypt command line and DecryptUtility against institution rows seeded in the
 * database that db.properties points to. setUp builds the schema and reseeds two rows once per
 * class, and both tests then read those rows. run swaps System.out so that the text printed by
 * Decrypt.main can be checked.
 */
package com.norsarel.dcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norsarel.dcms.db.DBConnection;
import com.norsarel.dcms.util.DecryptUtility;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

public class DecryptTest {

	@BeforeClass
	public static void setUp() throws Exception {
		try (Connection conn = DBConnection.getConnection()) {
			// schema.sql is read whole and sent as a single statement, before any row work, so the
			// table exists.
			conn.createStatement().execute(new String(DecryptTest.class.getResourceAsStream("/schema.sql").readAllBytes()));
			// Deleting the two test codes first lets reruns insert the same rows without
			// duplicates.
			PreparedStatement delete = conn.prepareStatement("DELETE FROM MASTER_INSTITUTIONS WHERE INS_CODE IN (?, ?)");
			delete.setString(1, "TEST01");
			delete.setString(2, "TEST02");
			delete.executeUpdate();
			PreparedStatement insert = conn.prepareStatement("INSERT INTO MASTER_INSTITUTIONS VALUES (?, ?, ?)");
			insert.setInt(1, 9001);
			insert.setString(2, "TEST01");
			insert.setString(3, "0123456789abcdef");
			insert.executeUpdate();
			// The same prepared statement is reused, so all three parameters are bound again for
			// the second row.
			insert.setInt(1, 9002);
			insert.setString(2, "TEST02");
			insert.setString(3, "");
			insert.executeUpdate();
		}
	}

	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			Decrypt.main(args);
		} finally {
			// Restoring in finally keeps System.out intact even when main throws.
			System.setOut(out);
		}
		return captured.toString();
	}

	@Test
	public void printsDecryptedValue() {
		assertTrue(run("TEST01", "1", "6h6Wrjjf6OZeo0CyVC0MCTdyIuBhqSTFkc2cJ+oWPtQ=").contains("Decrypted Value==> 4111111111111111\n"));
		assertTrue(run("TEST01", "1", "3t15Xn4UhoP3FKdM5LeRgw==|rest").contains("Decrypted Value==> John Smith\n"));
	}

	@Test
	public void failuresGiveEmptyString() {
		DecryptUtility utility = new DecryptUtility();
		// Each failing input must give an empty string rather than an exception.
		assertEquals("", utility.decrypt("NOSUCH", 1, "6h6Wrjjf6OZeo0CyVC0MCTdyIuBhqSTFkc2cJ+oWPtQ="));
		assertEquals("", utility.decrypt("TEST02", 1, "6h6Wrjjf6OZeo0CyVC0MCTdyIuBhqSTFkc2cJ+oWPtQ="));
		assertEquals("", utility.decrypt("TEST01", 1, "not base64!"));
		assertEquals("", utility.decrypt("TEST01", 1, "69xKn5j/pxGi3N/k2lb5ro5kzoc/F027JCP82BRYDhU="));
	}
}
