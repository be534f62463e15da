/*
 * Stand-in for the Norbevia BI server's adaptor API, which can't be had here.
 */
package com.ibm.norbevia.jdbc.adaptor;

/**
 * What a wrapper gives the server: an adaptor bound to its factory.
 */
public abstract class AbstractAdaptor {

	protected final AdaptorFactory factory;

	protected AbstractAdaptor(final AdaptorFactory factory) {
		this.factory = factory;
	}
}
