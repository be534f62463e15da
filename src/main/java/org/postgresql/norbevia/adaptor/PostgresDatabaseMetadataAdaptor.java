/*
 * Wraps the driver's DatabaseMetaData so that version and product-name lookups can be overridden
 * by the factory's subtype. When the factory reports the subtype "greenplum" (in any letter case),
 * the constructor runs "select version()" once and parses the result into a product name and three
 * version numbers. The four Impl getters then return those parsed values instead of the driver's.
 * For the subtype "Mongo", the major and minor numbers come from
 * getDatabaseVersionFromProductVersionText. For any other subtype, the driver's own values pass
 * through unchanged.
 */
package org.postgresql.norbevia.adaptor;

import com.ibm.norbevia.jdbc.adaptor.AbstractAdaptor;
import com.ibm.norbevia.jdbc.adaptor.AdaptorFactory;
import com.ibm.norbevia.jdbc.adaptor.BaseDatabaseMetadataAdaptor;
import com.ibm.norbevia.jdbc.adaptor.IWrapper;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * IBM Norbevia databaseMetadataAdaptor used to assign attributes to objects
 * during the import process. This implementation extends the
 * BaseDatabaseMetadataAdaptor and reports the Greenplum product name and
 * version when connected to a Greenplum database.
 */
public class PostgresDatabaseMetadataAdaptor extends
		BaseDatabaseMetadataAdaptor {
	private static final String GREENPLUM = "greenplum";

	/**
	 * This class wraps the database metadata object with a
	 * PostgresDatabaseMetadataAdaptor.
	 */
	public static final class Wrapper implements IWrapper {
		@SuppressWarnings("synthetic-access")
		public AbstractAdaptor wrap(final Object toWrap,
				final AdaptorFactory factory) {
			return new PostgresDatabaseMetadataAdaptor(toWrap, factory);
		}
	}

	/**
	 * These defaults stay in place if the query fails or its text does not match, so a Greenplum
	 * connection would then report version 0.0.0 and product name "UNKNOWN".
	 */
	private int databaseMajorForNonPostgresSQLDB = 0; // major version of the non-PostgreSQL database
	private int databaseMinorForNonPostgresSQLDB = 0; // minor version of the non-PostgreSQL database
	private int databaseSubminorForNonPostgresSQLDB = 0; // subminor version of the non-PostgreSQL database
	private String productNameForNonPostgresSQLDB = "UNKNOWN"; // override the
																// database
																// name if
																// needed.
	private boolean retrievedInfo = false;
	/**
	 * The whole string must match. The case-insensitive flag starts at "Greenplum", so "greenplum
	 * database" also matches. For example, "PostgreSQL 8.2.15 (Greenplum Database 4.3.8 build 1)"
	 * gives group 3 "Greenplum" and groups 7 to 9 as 4, 3 and 8.
	 */
	private Pattern ptn = Pattern.compile("(.*?)((?i)(Greenplum)(\\s+Database))(\\s+)((\\d+)\\.(\\d+)\\.(\\d+))(.*)"); 

	public PostgresDatabaseMetadataAdaptor(final Object obj,
			final AdaptorFactory factory) {
		super( (DatabaseMetaData) obj, factory);
		// The version is read only here, so the parsed fields reflect the connection as it was
		// when this adaptor was created.
		if (GREENPLUM.equalsIgnoreCase(factory.getSubType())) {
			getPostgresVersion();
		}
		
	}

	protected int getDatabaseMajorVersionImpl() throws SQLException {
		int majorVersion = dmd.getDatabaseMajorVersion();
		// The "Mongo" subtype is checked first, and the driver's value is used as the fallback for
		// every other subtype.
		if ("Mongo".equalsIgnoreCase(factory.getSubType())) {
			majorVersion = getDatabaseVersionFromProductVersionText()[0];
		} else if (GREENPLUM.equalsIgnoreCase(factory.getSubType())) {
			return databaseMajorForNonPostgresSQLDB;
		}
		return majorVersion;
	}

	@Override
	protected int getDatabaseMinorVersionImpl() throws SQLException {
		int minorVersion = dmd.getDatabaseMinorVersion();
		if ("Mongo".equalsIgnoreCase(factory.getSubType())) {
			minorVersion = getDatabaseVersionFromProductVersionText()[1];
		} else if (GREENPLUM.equalsIgnoreCase(factory.getSubType())) {
			return databaseMinorForNonPostgresSQLDB;
		}
		return minorVersion;
	}

	@Override
	protected String getDatabaseProductNameImpl() throws SQLException {
		if (GREENPLUM.equalsIgnoreCase(factory.getSubType())) {
			return productNameForNonPostgresSQLDB;
		}
		return dmd.getDatabaseProductName();
	}

	protected String getDatabaseProductVersionImpl() throws SQLException {
		if (GREENPLUM.equalsIgnoreCase(factory.getSubType())) {
			// With the example above, this produces "4.3.8".
			return String.format("%d.%d.%d",
					databaseMajorForNonPostgresSQLDB,
					databaseMinorForNonPostgresSQLDB,
					databaseSubminorForNonPostgresSQLDB);
		}
		return dmd.getDatabaseProductVersion();
	}

	/**
	 * Reads the Greenplum product name and version from "select version()".
	 */
	private void getPostgresVersion() {
		if (!retrievedInfo) {
			Statement stmt = null;
			ResultSet rs = null;
			try {
				stmt = super.getConnection().createStatement();
				stmt.execute("select version()");
				rs = stmt.getResultSet();
				// Only the first row is read.
				if (rs.next()) {
					Matcher versionInfo = ptn.matcher(rs.getString(1));
					if (versionInfo.matches()) {
						productNameForNonPostgresSQLDB = versionInfo.group(3);
						databaseMajorForNonPostgresSQLDB = Integer
								.parseInt(versionInfo.group(7));
						databaseMinorForNonPostgresSQLDB = Integer
								.parseInt(versionInfo.group(8));
						databaseSubminorForNonPostgresSQLDB = Integer
								.parseInt(versionInfo.group(9));
					}

				}
				// The flag is set even when the text does not match, but stays false if the query
				// throws.
				retrievedInfo =true;
			} catch (SQLException e) { // ignored
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
					if (stmt != null) {
						stmt.close();
					}
				} catch (SQLException e) { // ignored
				}
			}

		}
	}

}
