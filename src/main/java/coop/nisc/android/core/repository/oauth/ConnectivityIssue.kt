package coop.nisc.android.core.repository.oauth

/**
 * True for the RestClient codes of a request that never got an answer: no network (400),
 * unreachable server (401) or timeout (402).
 */
fun isConnectivityIssueCode(resultCode: Int): Boolean = resultCode in 400..402
