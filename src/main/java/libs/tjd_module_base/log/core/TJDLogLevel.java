package libs.tjd_module_base.log.core;

/**
 * How much TJDLog prints: everything at LEVEL_Debug, nothing below errors at LEVEL_Error.
 */
public enum TJDLogLevel {
    LEVEL_Debug,
    LEVEL_Error
}
