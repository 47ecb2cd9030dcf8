/*
 * Shows a choice between company and customer documents, and opens the matching activity when a
 * row is tapped. Each row's visibility and label come from the cooperative's configuration
 * settings. The views are looked up in onCreateView and configured in onViewCreated.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.gadget.HomeGadgets
import coop.nisc.android.core.ui.activity.DocumentVaultActivity
import coop.nisc.android.core.ui.activity.SelectAccountForDocumentsActivity
import coop.nisc.android.core.util.UtilString

class SelectDocumentTypeFragment : BaseFragment() {

    private lateinit var companyDocuments: TextView
    private lateinit var customerDocuments: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_select_document_type, container, false).apply {
            companyDocuments = findViewById(R.id.company_documents)
            customerDocuments = findViewById(R.id.customer_documents)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        companyDocuments.visibility = if(coopConfiguration.settings.showCompanyDocuments) View.VISIBLE else View.GONE
        // A configured title replaces the layout's label only when it is non-empty; otherwise the
        // layout text stays.
        if (!UtilString.isNullOrEmpty(coopConfiguration.settings.companyDocumentsTitle)) {
            companyDocuments.text = coopConfiguration.settings.companyDocumentsTitle
        }
        customerDocuments.visibility = if(coopConfiguration.settings.showCustomerDocuments) View.VISIBLE else View.GONE
        if (!UtilString.isNullOrEmpty(coopConfiguration.settings.customerDocumentsTitle)) {
            customerDocuments.text = coopConfiguration.settings.customerDocumentsTitle
        }

        companyDocuments.setOnClickListener {
            val intent = Intent(activity, DocumentVaultActivity::class.java)
            // The configured title is passed as it is. When it is null or empty, the vault
            // activity receives that value rather than the label shown on the row.
            intent.putExtra("coop.nisc.android.core.Title", coopConfiguration.settings.companyDocumentsTitle)
            activity?.startActivity(intent)
        }
        customerDocuments.setOnClickListener {
            // Customer documents go through account selection first instead of opening the vault
            // directly.
            activity?.startActivity(Intent(context, SelectAccountForDocumentsActivity::class.java))
        }

        // super is called only after both rows and their click handlers are set up.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getPageName(): String {
        // The page name is the documents home gadget's name, unlike the settings screen, which
        // builds its page name with UtilAnalytics.
        return HomeGadgets.DOCUMENTS.gadgetName
    }
}
