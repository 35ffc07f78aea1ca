/*
 * Shows four buttons that lead out of the app: share a store link, rate the app, email support and
 * browse the developer's other apps. Rating and more-apps first try a market URI and fall back to
 * a Play Store URI when no activity can handle it. The buttons are wired in onViewCreated, once
 * the layout inflated in onCreateView exists.
 */
package syvinor.duyquang.com.thonguyen

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import syvinor.duyquang.com.thonguyen.AppConfigs.Constants

/**
 * A simple [Fragment] subclass.
 *
 */
class MoreFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater?.inflate(R.layout.fragment_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configButtons()
    }

    private fun configButtons() {
        // view!! holds here because configButtons is called from onViewCreated.
        view!!.findViewById<Button>(R.id.moreBtnShare).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.let {
                   // Runs only while attached to an activity; otherwise the click does nothing.
                   it.intentSend("Tell friends", "SyviNor on Google Play", Constants.appPlaystoreUri)
                }
            }
        })

        view!!.findViewById<Button>(R.id.moreBtnRating).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {

                try {
                    // An ActivityNotFoundException, when no app handles the market URI, switches
                    // to the Play Store URI.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Constants.appMarketStoreUri)))
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Constants.appPlaystoreUri)))
                }

            }
        })

        view!!.findViewById<Button>(R.id.moreBtnSupport).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.let {
                    // The subject is the app's label followed by " Support".
                    it.intentEmailTo("Email to us:", Constants.emailSupport, "${it.applicationInfo?.loadLabel(activity?.packageManager)} Support")
                }
            }
        })

        view!!.findViewById<Button>(R.id.moreBtnMoreApps).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Constants.devMarketUri)))
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Constants.devPlaystoreUri)))
                }
            }
        })

    }

}
