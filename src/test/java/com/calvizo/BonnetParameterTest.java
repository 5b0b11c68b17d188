/*
 * Checks SagConfigFactory's lookups of param_table rows and of the DEVICE_MODEL property against a
 * live database. The database URL and credentials come from the properties file that TestProps
 * writes. Before each test, rows whose names start with TEST_ are replaced by three fixtures: a
 * value under ALL, an empty value under ALL, and a value under another group.
 */
package com.calvizo;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Before;
import org.junit.Test;

/** Needs the MariaDB of sag.properties with param_table loaded (.ci/run does both). */
public class BonnetParameterTest {
	static final String DB_KEYS = "DB_URL=jdbc:mariadb://localhost:3306/test\nDB_USERNAME=root\nDB_PASSWORD=\n";

	@Before
	public void rows() throws Exception {
		TestProps.use(DB_KEYS + "DEVICE_MODEL=GW-100\n");
		try (Connection conn = DriverManager.getConnection(SagConfigFactory.getPropertie("DB_URL"),
				SagConfigFactory.getPropertie("DB_USERNAME"), SagConfigFactory.getPropertie("DB_PASSWORD"))) {
			PreparedStatement delete = conn.prepareStatement("delete from param_table where PARAM_NAME like ?");
			// The underscore is escaped because LIKE treats a bare _ as any single character.
			delete.setString(1, "TEST\\_%");
			delete.executeUpdate();
			PreparedStatement insert = conn.prepareStatement("insert into param_table values (?, ?, ?)");
			// Values follow the table's own column order, since the insert names no columns.
			String[][] rows = { { "ALL", "TEST_SET", "42" }, { "ALL", "TEST_EMPTY", "" }, { "OTHER", "TEST_OTHER", "7" } };
			for (String[] row : rows) {
				for (int i = 0; i < 3; i++) {
					insert.setString(i + 1, row[i]);
				}
				insert.executeUpdate();
			}
		}
	}

	@Test
	public void aRowOfAllIsRead() {
		assertEquals("42", SagConfigFactory.getBonnetParameter("TEST_SET"));
	}

	@Test
	public void missingEmptyOrOtherTableRowGivesZero() {
		// Only TEST_SET yields its value; absent, empty and non-ALL rows all give the string 0.
		assertEquals("0", SagConfigFactory.getBonnetParameter("TEST_NONE"));
		assertEquals("0", SagConfigFactory.getBonnetParameter("TEST_EMPTY"));
		assertEquals("0", SagConfigFactory.getBonnetParameter("TEST_OTHER"));
	}

	@Test
	public void deviceModelIsReadElseEmpty() throws Exception {
		assertEquals("GW-100", SagConfigFactory.getDeviceModel());
		TestProps.use(DB_KEYS);
		assertEquals("", SagConfigFactory.getDeviceModel());
	}
}
