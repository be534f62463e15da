/*
 * Stand-in for the Norbevia BI server's adaptor API, which can't be had here.
 */
package com.ibm.norbevia.jdbc.adaptor;

/**
 * Wraps an object of the driver in an adaptor of the factory's.
 */
public interface IWrapper {
	AbstractAdaptor wrap(Object toWrap, AdaptorFactory factory);
}
