package org.postgresql.norbevia.adaptor;

import com.ibm.norbevia.jdbc.adaptor.AbstractPropertyLoader;
import com.ibm.norbevia.jdbc.adaptor.AdaptorFactory;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Adaptor Factory used by the IBM Norbevia server. This implementation
 * performs the following tasks:
 * <ul>
 * <li>Register the DatabaseMetaData wrapper</li>
 * <li>Detect whether the database is Greenplum and set the subtype
 * accordingly.</li>
 * <li>Perform metadata type mapping.</li>
 * </ul>
 */
public class DriverPostgresqlAdaptorFactory extends AdaptorFactory {

	private static final String GREENPLUM = "greenplum";
	/**
	 * Static, so one loader is shared by every factory instance; volatile so a loader set on one
	 * thread is seen by the others.
	 */
	private static volatile AbstractPropertyLoader propertyLoader;
	/**
	 * Starts as "UNKNOWN" and is only ever set to GREENPLUM, never back, so a Greenplum result
	 * sticks for the life of this factory.
	 */
	private String serverType = "UNKNOWN";

	/**
	 * Replaces the property source with the given value.
	 * 
	 * @param loader
	 *            The new property source.
	 */
	protected void setPropertyLoader(final AbstractPropertyLoader loader) {
		propertyLoader = loader;
	}

	public AbstractPropertyLoader getPropertyLoader() {
		return propertyLoader;
	}

	/**
	 * Registers the database metadata wrapper and the metadata mapper.
	 */
	protected void registerWrappers() {
		setDatabaseMetadataWrapper(new PostgresDatabaseMetadataAdaptor.Wrapper());
		setMetadataMapper(new PostgresMetadataMapper(this));

	}

	/**
	 * This method is invoked by the IBM Norbevia BI server, when connecting to
	 * databases on the behalf of a Norbevia user. The connection is opened with
	 * auto-commit disabled.
	 * 
	 * @param driver
	 *            The JDBC driver used to open the connection. This is
	 *            automatically produced by the Norbevia BI server.
	 * @param url
	 *            The database URL used by the BI server to open the connection.
	 *            This is automatically produced by the Norbevia BI server.
	 * @param driverProperties
	 *            The map of driver-specific properties used to open connections
	 *            to the target database.
	 * @param ibmNorbeviaProperties
	 *            The Norbevia-managed connection properties.
	 * @return The new connection
	 */
	public Connection connect(final Driver driver, final String url,
			final Properties driverProperties,
			final Properties ibmNorbeviaProperties) throws SQLException {
		Connection connection = null;
		try {
			connection = driver.connect(url, driverProperties);
			// Every connection handed to the server has auto-commit turned off.
			connection.setAutoCommit(false);
			return connection;
		} catch (SQLException ex) {
			// Driver failures go through processSQLException before they reach the caller.
			throw processSQLException(ex);
		}
	}

	@Override
	/**
	 * checks the subtype of this connection and if it greenplum or not
	 */
	protected void determineSubType(Connection connection) throws SQLException {
		// The probe must run first, because it is what may set serverType to GREENPLUM.
		checkPostgresSQLSubType(connection);
		if (serverType.equals(GREENPLUM)) {
			setSubType(serverType);
		} else {
			super.determineSubType(connection);
		}
	}

	/**
	 * tests that this connection is GreenPlum
	 */
	private void checkPostgresSQLSubType(Connection connection) {
		Statement st = null;

		// Any SQL error during the probe is swallowed and leaves serverType unchanged, so the base
		// class's subtype detection runs instead.
		try {
			st = connection.createStatement();

			st.execute("select version()");
			ResultSet rs = st.getResultSet();
			String s = null;
			if (rs != null) {
				// If more than one row comes back, the first column of the last row is used.
				while (rs.next()) {
					s = rs.getString(1);
				}
				rs.close();
				// Case-insensitive substring test, so any version text containing "greenplum"
				// counts.
				if (s.toLowerCase().contains(GREENPLUM))
					serverType = GREENPLUM;
			}
		} catch (SQLException e) {// ignored
		} finally {
			if (st != null)
				try {
					st.close();
				} catch (SQLException e) {// ignored
				}
		}
	}
}
