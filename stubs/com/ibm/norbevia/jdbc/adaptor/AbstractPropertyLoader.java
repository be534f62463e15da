/*
 * Stand-in for the Norbevia BI server's adaptor API, which can't be had here: only the type is
 * used.
 */
package com.ibm.norbevia.jdbc.adaptor;

/**
 * The server's source of properties.
 */
public abstract class AbstractPropertyLoader {
}
