/*
 * Lists the detailed error codes that toErrorMessagePair recognises, each with a readable message.
 * A code found here gets a different code string from a code that is missing, although both share
 * the same message key. Codes fall into a 1000 range and a 2000 range.
 */
package app.extensions

/**
 * All errorCode values are distinct, so the find by code in toErrorMessagePair matches at most one
 * entry. The entries are not in numeric order, which does not matter for that linear search.
 * Adding a duplicate code would make the first declared entry win.
 */
enum class StreamError(val errorCode: Int, val message: String) {
    ERROR_1011(1011, "Edge is full on BandwidthManager"),
    ERROR_1010(1010, "Crm cannot reserve session"),
    ERROR_2000(2000, "Edge is not found"),
    ERROR_2002(2002, "POP is not found"),
    ERROR_2004(2004, "Content not found on servers"),
    ERROR_1013(1013, "Server reservation failed"),
    ERROR_1003(1003, "Create session is not allowed"),
    ERROR_1000(1000, "Filename is not valid"),
    /**
     * 2003, 1026 and 1038 are caught by toErrorMessagePair before this enum is searched, so these
     * three entries never decide its result and always map to the geoblock key.
     */
    ERROR_2003(2003, "Geolocalizer connection failed"),
    ERROR_1009(1009, "CRM connection failed"),
    ERROR_1005(1005, "BandwidthManager connection failed"),
    ERROR_2001(2001, "ClusterManager connection failed"),
    ERROR_1002(1002, "Max session reached"),
    ERROR_1006(1006, "Node (other than edge) is full on BandwidthManager"),
    ERROR_2005(2005, "No CableResourceManager information on this edgeNode"),
    ERROR_1012(1012, "Node not found on BandwidthManager"),
    ERROR_2009(2009, "FO Licence not valid"),
    ERROR_1020(1020, "Service quota session full on ServiceManager"),
    ERROR_1021(1021, "Provider quota session full on ServiceManager"),
    ERROR_1022(1022, "Reseller quota session full on ServiceManager"),
    ERROR_1023(1023, "Service quota byte delivered full on ServiceManager"),
    ERROR_1024(1024, "Provider quota byte delivered full on ServiceManager"),
    ERROR_1025(1025, "Reseller quota byte delivered full on ServiceManager"),
    ERROR_1035(1035, "Service quota bandwidth full on ServiceManager"),
    ERROR_1036(1036, "Provider quota bandwidth full on ServiceManager"),
    ERROR_1037(1037, "Reseller quota bandwidth full on ServiceManager"),
    ERROR_1026(1026, "Client geoblocked on ServiceManager"),
    ERROR_1027(1027, "Service not found on BandwithManager"),
    ERROR_1029(1029, "Authentication time information are not valid"),
    ERROR_1028(1028, "Authentication token is invalid"),
    ERROR_2007(2007, "Invalid range UTC"),
    ERROR_2008(2008, "Can’t create session, Pop is busy"),
    ERROR_1030(1030, "Pop streaming priority low quota full on BandwidthManager"),
    ERROR_2010(2010, "Service id not found in client request"),
    ERROR_2011(2011, "URL signing check failed"),
    ERROR_1031(1031, "Invalid External Quota"),
    ERROR_1032(1032, "Global External Quota Full"),
    ERROR_1033(1033, "Provider External Quota Full"),
    ERROR_1034(1034, "Nb TerminalID External Quota Full"),
    ERROR_1038(1038, "Anonymous IP not allowed"),
    ERROR_1039(1039, "Invalid request"),
    ERROR_1040(1040, "Missing watermarking"),
    ERROR_1041(1041, "External session ID already exists")
}
