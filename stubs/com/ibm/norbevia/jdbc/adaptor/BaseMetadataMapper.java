/*
 * Stand-in for the Norbevia BI server's adaptor API, which can't be had here.
 */
package com.ibm.norbevia.jdbc.adaptor;

/**
 * Maps database column types to the server's types.
 */
public class BaseMetadataMapper {

	protected final AdaptorFactory factory;

	public BaseMetadataMapper(final AdaptorFactory factory) {
		this.factory = factory;
	}

	/**
	 * @return The java.sql.Types code to use: the one given.
	 */
	public int mapType(final int origType, final String origTypeName, final int origPrecision,
			final int origScale) {
		return origType;
	}
}
