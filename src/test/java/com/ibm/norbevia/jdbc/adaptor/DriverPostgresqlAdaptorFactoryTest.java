package com.ibm.norbevia.jdbc.adaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.norbevia.adaptor.DriverPostgresqlAdaptorFactory;

/**
 * Drives the adaptor through the server stand-in, as the server does, against the database of
 * the db.url setting (a JDBC URL with its query part).
 */
public class DriverPostgresqlAdaptorFactoryTest {

	private static final String URL = System.getProperty("db.url",
			"jdbc:postgresql://127.0.0.1:5432/test?user=postgres");
	private static final String FACTORY = DriverPostgresqlAdaptorFactory.class.getName();

	@BeforeClass
	public static void loadGreenplumStandIn() throws Exception {
		// Runs the whole script in one execute call, once before any test.
		try (Connection c = DriverManager.getConnection(URL); Statement st = c.createStatement()) {
			st.execute(Files.readString(Paths.get("stubs/greenplum.sql")));
		}
	}

	@Test
	public void connectsWithAutoCommitOffAndThrowsDriverFailures() throws Exception {
		try (Connection c = new NorbeviaServer(FACTORY, URL).connection) {
			assertFalse(c.getAutoCommit());
		}
		// Swaps the database path segment and keeps the query. For example,
		// .../5432/test?user=postgres becomes .../5432/no_such_database?user=postgres.
		String missing = URL.replaceFirst("/[^/?]*(\\?|$)", "/no_such_database$1");
		// The constructor must let the driver's SQLException out, not wrap or swallow it.
		assertThrows(SQLException.class, () -> new NorbeviaServer(FACTORY, missing));
	}

	@Test
	public void reportsGreenplumFromItsVersionText() throws Exception {
		// The "&" assumes the URL already has a query part. currentSchema puts the greenplum
		// schema ahead of pg_catalog in name lookup.
		NorbeviaServer server = new NorbeviaServer(FACTORY, URL + "&currentSchema=greenplum,pg_catalog");
		assertEquals("greenplum", server.factory.getSubType());
		assertEquals("Greenplum", server.metadata.getDatabaseProductName());
		assertEquals("6.20.0", server.metadata.getDatabaseProductVersion());
		assertEquals(6, server.metadata.getDatabaseMajorVersion());
		assertEquals(20, server.metadata.getDatabaseMinorVersion());
		server.connection.close();
	}

	@Test
	public void reportsWhatTheDriverReportsOnPostgresql() throws Exception {
		NorbeviaServer server = new NorbeviaServer(FACTORY, URL);
		DatabaseMetaData dmd = server.connection.getMetaData();
		assertEquals(dmd.getDatabaseProductName(), server.factory.getSubType());
		assertEquals(dmd.getDatabaseProductName(), server.metadata.getDatabaseProductName());
		assertEquals(dmd.getDatabaseProductVersion(), server.metadata.getDatabaseProductVersion());
		assertEquals(dmd.getDatabaseMajorVersion(), server.metadata.getDatabaseMajorVersion());
		assertEquals(dmd.getDatabaseMinorVersion(), server.metadata.getDatabaseMinorVersion());
		server.connection.close();
	}

	@Test
	public void reportsUnknownWhenGreenplumVersionTextDoesNotFit() throws Exception {
		NorbeviaServer server = new NorbeviaServer(FACTORY, URL);
		server.factory.setSubType("greenplum");
		// server.metadata was wrapped under the real subtype, so this wraps again after forcing
		// greenplum. PostgreSQL's own version text then meets the Greenplum rules.
		BaseDatabaseMetadataAdaptor metadata = (BaseDatabaseMetadataAdaptor) server.factory.databaseMetadataWrapper
				.wrap(server.connection.getMetaData(), server.factory);
		assertEquals("UNKNOWN", metadata.getDatabaseProductName());
		assertEquals("0.0.0", metadata.getDatabaseProductVersion());
		assertEquals(0, metadata.getDatabaseMajorVersion());
		assertEquals(0, metadata.getDatabaseMinorVersion());
		server.connection.close();
	}

	@Test
	public void mapsUnboundedOrOver256NumericAsDouble() {
		AdaptorFactory factory = new DriverPostgresqlAdaptorFactory();
		// The mapper is set only by registerWrappers, so no connection is needed here.
		factory.registerWrappers();
		// Precision 0 counts as unbounded, and 300 exceeds 256. Both give DOUBLE, while exactly
		// 256 keeps NUMERIC.
		assertEquals(Types.DOUBLE, factory.metadataMapper.mapType(Types.NUMERIC, "numeric", 0, 0));
		assertEquals(Types.DOUBLE, factory.metadataMapper.mapType(Types.NUMERIC, "numeric", 300, 2));
		assertEquals(Types.NUMERIC, factory.metadataMapper.mapType(Types.NUMERIC, "numeric", 256, 2));
		assertEquals(Types.INTEGER, factory.metadataMapper.mapType(Types.INTEGER, "int4", 10, 0));
	}
}
