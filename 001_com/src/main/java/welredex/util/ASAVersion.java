package welredex.util;

/**
 * Version 16.0.0 build 1324. These compile-time constants are inlined, so classes reading them
 * must be recompiled after a change.
 */
public class ASAVersion {
    
    // ASA major version number.
    public static final int ASA_MAJOR = 16;

    // ASA minor version number.
    public static final int ASA_MINOR = 0;
    
    // ASA patch version number.
       public static final int ASA_PATCH = 0;
    
    // Build number appended to the three version numbers.
    public static final int ASA_BUILD_NUM = 1324;

    // Beta/customer word used in the version string; empty for a regular release.
    public static final String ASA_BETA_WORD = "" ;    
}
