package org.postgresql.norbevia.adaptor;

import com.ibm.norbevia.jdbc.adaptor.AdaptorFactory;
import com.ibm.norbevia.jdbc.adaptor.BaseMetadataMapper;

import java.sql.Types;

/**
 * The PostgreSQL metadata mapper. The primary task of the mapper is to map
 * database metadata to the correct Norbevia BI server datatype.
 */
public class PostgresMetadataMapper extends BaseMetadataMapper {
    public static final int MAX_CACHED_PRECISION = 256;

    PostgresMetadataMapper(final AdaptorFactory theFactory) {
		super(theFactory);
	}

	/**
     * Determines the Norbevia type to map the input type to.
     * 
     * @param origType
     *            The type to map.
     * @param origTypeName
     *            The database type name for the type to map.
     * @param origPrecision
     *            The precision for the type to map.
     * @param origScale
     *            The scale for the type to map.
     * @return The java.sql.Type integer code for the new type.
     */
    @Override
    public int mapType(final int origType, final String origTypeName,
            final int origPrecision, final int origScale) {
    	// numeric without a precision, or with a very large one, is mapped to double
    	if (origTypeName.equalsIgnoreCase("numeric") && (origPrecision == 0 || origPrecision > MAX_CACHED_PRECISION)) {
    		// DOUBLE drops precision and scale, so numeric(300,2) maps the same as bare numeric,
    		// while numeric(256,2) keeps its own mapping.
    		return super.mapType(Types.DOUBLE, "DOUBLE", 0, 0);
    	}
        return super.mapType(origType, origTypeName, origPrecision, origScale);
    }

}
