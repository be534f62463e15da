/*
 * Stand-in for the Norbevia BI server's adaptor API, which can't be had here: only the members
 * that the adaptor and the server stand-in call.
 */
package com.ibm.norbevia.jdbc.adaptor;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * What the server loads by class name to open connections, tell the subtype and wrap metadata.
 */
public abstract class AdaptorFactory {

	/** The wrapper for the connection's DatabaseMetaData, as registered. */
	IWrapper databaseMetadataWrapper;
	/** The mapper for column types, as registered. */
	BaseMetadataMapper metadataMapper;
	private String subType;

	protected abstract void registerWrappers();

	/**
	 * Hands the factory the server's property source.
	 */
	protected abstract void setPropertyLoader(AbstractPropertyLoader loader);

	public abstract Connection connect(Driver driver, String url, Properties driverProperties,
			Properties ibmNorbeviaProperties) throws SQLException;

	protected void setDatabaseMetadataWrapper(final IWrapper wrapper) {
		databaseMetadataWrapper = wrapper;
	}

	protected void setMetadataMapper(final BaseMetadataMapper mapper) {
		metadataMapper = mapper;
	}

	/**
	 * @return The exception to throw for a driver failure: the one given.
	 */
	protected SQLException processSQLException(final SQLException ex) {
		return ex;
	}

	/**
	 * Sets the subtype to the database product name that the connection reports.
	 */
	protected void determineSubType(final Connection connection) throws SQLException {
		setSubType(connection.getMetaData().getDatabaseProductName());
	}

	protected void setSubType(final String type) {
		subType = type;
	}

	public String getSubType() {
		return subType;
	}
}
