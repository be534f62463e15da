/*
 * Stand-in for the Norbevia BI server's adaptor API, which can't be had here.
 */
package com.ibm.norbevia.jdbc.adaptor;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Reports the database product and version to the server through hooks that an adaptor may
 * override; by default they give what the driver reports.
 */
public class BaseDatabaseMetadataAdaptor extends AbstractAdaptor {

	protected final DatabaseMetaData dmd;

	public BaseDatabaseMetadataAdaptor(final DatabaseMetaData dmd, final AdaptorFactory factory) {
		super(factory);
		this.dmd = dmd;
	}

	protected Connection getConnection() throws SQLException {
		return dmd.getConnection();
	}

	/**
	 * @return Major and minor, from the leading digits of the driver's product version text.
	 */
	protected int[] getDatabaseVersionFromProductVersionText() throws SQLException {
		String[] parts = dmd.getDatabaseProductVersion().split("\\D+", 3);
		return new int[] {Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0};
	}

	protected int getDatabaseMajorVersionImpl() throws SQLException {
		return dmd.getDatabaseMajorVersion();
	}

	protected int getDatabaseMinorVersionImpl() throws SQLException {
		return dmd.getDatabaseMinorVersion();
	}

	protected String getDatabaseProductNameImpl() throws SQLException {
		return dmd.getDatabaseProductName();
	}

	protected String getDatabaseProductVersionImpl() throws SQLException {
		return dmd.getDatabaseProductVersion();
	}

	public int getDatabaseMajorVersion() throws SQLException {
		return getDatabaseMajorVersionImpl();
	}

	public int getDatabaseMinorVersion() throws SQLException {
		return getDatabaseMinorVersionImpl();
	}

	public String getDatabaseProductName() throws SQLException {
		return getDatabaseProductNameImpl();
	}

	public String getDatabaseProductVersion() throws SQLException {
		return getDatabaseProductVersionImpl();
	}
}
