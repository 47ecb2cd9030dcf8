/*
 * Parses a deep-link Uri into a domain and a cloud from its host, and a user ID and a reset token
 * from a Base64 segment of its fragment, then compares that domain with the running app. All
 * parsing happens during construction. showWrongDomainMessage and getAppName only read domain and
 * the domain-to-name map afterwards.
 */
package coop.nisc.android.core.pojo

import android.net.Uri
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.util.UtilCrypto

class DeepLinkParameters(val uri: Uri?) {
    var domain: String = ""
    var cloud: String = ""
    var userID: String = ""
    var token: String = ""
    /**
     * Declared above init because setup() reads it, and Kotlin runs initializers and init blocks
     * top to bottom.
     */
    private val decodedValue: String = decodeUriToken()
    private val customAppDomainToAppname = mapOf(
        "baldwinemc" to "Baldwin EMC",
        "kwh" to "Cass County",
        "cobbemc" to "Cobb EMC",
        "ctctel" to "Consolidated",
        "conexon" to "MyConnectAcct",
        "coserv" to "CoServ",
        "decoop" to "DECConnect",
        "dmea" to "DMEA | Elevate",
        "erwinutilities" to "EUConnect",
        "firstelectric" to "First Electric",
        "flatheadelectric" to "My Co-op",
        "glenergy" to "GLE",
        "gogvtc" to "GoGVTC",
        "gopioneer" to "GoPioneer",
        "graysoncollin" to "MyGCEC",
        "kenergycorp" to "Kenergy",
        "lewesbpw" to "Lewes BPW",
        "lcecswfl" to "LCEC",
        "bluebonnet" to "MyBluebonnet",
        "parisbpu" to "MY BPU",
        "dixiepower" to "My Dixie Power",
        "etex" to "MyEtex",
        "myjcremc" to "MyJCREMC",
        "jacksonemc" to "My Jackson EMC",
        "jpenergy" to "JPEnergy",
        "midrivers" to "My Mid-Rivers",
        "mtemc" to "myMTE",
        "nlr" to "NLR Electric",
        "ozarksecc" to "MyOzarks",
        "myrec" to "MyREC",
        "ssemc" to "mySSEMC",
        "samhouston" to "Sam Houston",
        "pvrea" to "PVREA",
        "pvt" to "PVT Connect",
        "sawnee" to "Sawnee EMC",
        "southcentralpower" to "South Central",
        "unitedpower" to "United Power",
        "urecc" to "Upshur Rural",
        "okcoop" to "My OEC",
        "bandera" to "myBEC",
        "demco" to "MyDEMCO",
        "clayelectric" to "MyClayElectric",
        "energyunited" to "My EnergyHub",
        "nnecconnect" to "NNEC coNNECt",
        "auburnes" to "AES Connect",
        "nextlink" to "Nextlink Wi-Fi Manager",
        "novec" to "MyNOVEC",
        "srt" to "MySRT",
        "cimarron" to "Cimarron Electric",
        "rea" to "MyREAEnergy",
        "gvea" to "GVEA",
        "mvclp" to "MVCLP",
        "ice" to "InterCoEnergy",
        "roanokecooperative" to "GoRC&Fybe",
        "tricountycoop" to "MyTriCountyTX",
        "holston" to "MyHolston",
        "bentonutilities" to "Benton Utilities",
        "pstel" to "PS Go",
        "avecc" to "MyAVECC",
        "gvec" to "MyGVEC",
    )

    init {
        setup()
    }

    private fun decodeUriToken(): String {
        if (uri == null) return ""
        // The fragment must contain a colon: the text after the first colon is Base64-decoded.
        // Without a colon, the decoded value is empty.
        val encodedToken = uri.fragment.orEmpty().split(":").getOrNull(1) ?: return ""
        return UtilCrypto.decodeBase64(encodedToken)
    }

    private fun setup() {
        if (uri != null) {
            val host = uri.host.orEmpty().split(".")
            // The host needs at least three labels: "a.b.c" gives domain "a" and cloud "b.c", and
            // any later labels are dropped.
            domain = host[0]
            cloud = host[1] + "." + host[2]
            // The user ID lands at index 1 only if the decoded text starts with userId=, so
            // "userId=7&resetToken=k" gives "7".
            userID = decodedValue.split("userId=|&".toRegex()).getOrNull(1).orEmpty()
            // Takes all text after resetToken=, including any trailing parameters.
            token = decodedValue.split("resetToken=".toRegex()).getOrNull(1).orEmpty()
        }
    }

    /**
     * True when the link domain differs from currentAppDomain and either the app runs in custom
     * mode or the domain belongs to a custom app.
     */
    fun showWrongDomainMessage(
        currentAppDomain: String,
        currentMode: NiscMobileApplication.Mode
    ): Boolean {
        return baseDomainOpenedInCustomApp(
            currentAppDomain,
            currentMode
        ) || customDomainOpenedInBaseApp(currentAppDomain)
    }

    private fun baseDomainOpenedInCustomApp(
        currentAppDomain: String,
        currentMode: NiscMobileApplication.Mode
    ): Boolean {
        return currentAppDomain != domain && NiscMobileApplication.Mode.custom == currentMode
    }

    private fun customDomainOpenedInBaseApp(currentAppDomain: String): Boolean {
        return currentAppDomain != domain && customAppDomainToAppname.containsKey(domain)
    }

    fun getAppName(): String {
        // Unknown domains, including the empty one left by a null uri, get the default name; the
        // in check guarantees that the !! lookup finds its key.
        return when (domain) {
            in customAppDomainToAppname -> customAppDomainToAppname[domain]!!
            else -> "Smarthub"
        }
    }

    fun getCustomAppSize(): Int {
        return customAppDomainToAppname.size
    }

    companion object {
        /**
         * Equals the map's current 60 entries, but nothing ties them together, so adding a domain
         * changes getCustomAppSize and not this constant.
         */
        const val CUSTOM_APP_COUNT = 60
    }
}
