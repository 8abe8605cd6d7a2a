/*
 * Holds the database, schema and column names and the column lengths used by the JPA mappings, so
 * an entity and its queries refer to one spelling of each. The nested enum lists the serialisation
 * formats a stored object may use and marks whether each yields binary rather than text data. The
 * column-length constants bound the string columns declared with them.
 */
package com.landetia.platform.data.jpa.model;

public class RepositoryConstants
{
    public static final String DATABASE_NAME                   = "vsp_v1";
    public static final String SCHEMA_NAME                     = "platform";
    
    public static final String FIELD_ID                        = "id";
    public static final String FIELD_CREATED                   = "created";
    public static final String FIELD_VERSION                   = "version";
    public static final String FIELD_SERIALISED_VERSION        = "serialised_version";
    public static final String FIELD_SERIALISATION             = "serialisation";
    public static final String FIELD_CONTENT                   = "content";
    public static final String FIELD_BINARY_CONTENT            = "binary_content";
    public static final String FIELD_CUSTOM_DATA               = "custom_data";
    public static final String FIELD_OBSERVED                  = "observed";
    public static final String FIELD_HASH                      = "content_hash";

    public static final int FIELD_ID_LENGTH         = 64;      
    /**
     * Matches a 64-character hex digest, which is 32 bytes at two hex digits per byte.
     */
    public static final int FIELD_HASH_LENGTH       = 64; // SHA-256
    
    /**
     * The binary flag tells callers whether a format's data is text or bytes; JSON and XML are
     * text, JAVA is binary.
     */
    public static enum Serialisation
    {
        JSON      // human readable JSON data format
        (false),
        XML       // human readable XML data format
        (false),
        JAVA      // object in binary Java Serialisation format
        (true);
        
        /**
         * Set once in the constructor for each constant and read through isBinary.
         */
        boolean binary;
        
        private Serialisation(boolean binary)
        {
            this.binary = binary;
        }
        
        public boolean isBinary()
        {
            return binary;
        }
    }
    
}
