/*
 * Stand-in for the Norbevia BI server's own part, which can't be had here: it loads an adaptor
 * factory by its class name and drives it as the server does. The program's start.
 */
package com.ibm.norbevia.jdbc.adaptor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens a connection through the factory, then reports the database and maps table columns.
 */
public final class NorbeviaServer {

	/** The server's own property source, handed to every factory it loads. */
	static final AbstractPropertyLoader PROPERTY_LOADER = new AbstractPropertyLoader() {
	};

	final AdaptorFactory factory;
	final Connection connection;
	final BaseDatabaseMetadataAdaptor metadata;

	/**
	 * Creates the factory, hands it the property source, registers its wrappers, connects, sets
	 * the subtype and wraps the connection's metadata, in that order.
	 */
	NorbeviaServer(final String factoryClass, final String url) throws ReflectiveOperationException,
			SQLException {
		factory = (AdaptorFactory) Class.forName(factoryClass).getDeclaredConstructor().newInstance();
		factory.setPropertyLoader(PROPERTY_LOADER);
		factory.registerWrappers();
		connection = factory.connect(DriverManager.getDriver(url), url, new Properties(), new Properties());
		factory.determineSubType(connection);
		metadata = (BaseDatabaseMetadataAdaptor) factory.databaseMetadataWrapper
				.wrap(connection.getMetaData(), factory);
	}

	/**
	 * @param args
	 *            The factory's class name, a JDBC URL and table names.
	 */
	public static void main(final String[] args) throws Exception {
		NorbeviaServer server;
		try {
			server = new NorbeviaServer(args[0], args[1]);
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			System.exit(1);
			return;
		}
		BaseDatabaseMetadataAdaptor metadata = server.metadata;
		System.out.println("subtype: " + server.factory.getSubType());
		System.out.println("product: " + metadata.getDatabaseProductName() + " "
				+ metadata.getDatabaseProductVersion());
		System.out.println("version: " + metadata.getDatabaseMajorVersion() + "."
				+ metadata.getDatabaseMinorVersion());
		for (int i = 2; i < args.length; i++) {
			try (ResultSet rs = server.connection.getMetaData().getColumns(null, null, args[i], null)) {
				while (rs.next()) {
					int precision = rs.getInt("COLUMN_SIZE");
					int scale = rs.getInt("DECIMAL_DIGITS");
					int type = server.factory.metadataMapper.mapType(rs.getInt("DATA_TYPE"),
							rs.getString("TYPE_NAME"), precision, scale);
					System.out.println(args[i] + "." + rs.getString("COLUMN_NAME") + ": "
							+ rs.getString("TYPE_NAME") + "(" + precision + "," + scale + ") -> "
							+ JDBCType.valueOf(type).getName());
				}
			}
		}
		server.connection.close();
	}
}
