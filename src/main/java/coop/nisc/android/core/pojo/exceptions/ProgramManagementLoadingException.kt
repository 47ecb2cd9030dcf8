package coop.nisc.android.core.pojo.exceptions

/**
 * The program-management groups could not be loaded.
 */
class ProgramManagementLoadingException(message: String) : Exception(message)
