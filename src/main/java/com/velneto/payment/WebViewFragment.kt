/*
 * Dialog whose whole view is a WebView built from its arguments bundle. Create it only through
 * newInstance, because onCreateView requires the "url" argument.
 */
package com.velneto.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment

/** Shows the page at the URL, or the given HTML (3-D Secure) with the URL as its base. */
class WebViewFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(inflater.context)
        // A missing url argument throws here.
        val url = requireArguments().getString("url")!!
        val html = requireArguments().getString("html")
        // The URL serves as the base for relative references in the HTML. The null last argument
        // gives no history URL.
        if (html == null) webView.loadUrl(url) else webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null)
        return webView
    }

    companion object {
        fun newInstance(url: String, html: String? = null) = WebViewFragment().apply {
            // Arguments survive when the fragment is re-created, unlike constructor parameters. A
            // null html stays null and selects loadUrl.
            arguments = Bundle().apply { putString("url", url); putString("html", html) }
        }
    }
}
