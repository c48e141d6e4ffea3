/*
 * Displays either a bundled asset page or a remote URL in one WebView, depending on which of two
 * fragment arguments is set. It also shows the channel logo and enables the back button in
 * MainActivity. Both paths install a WebViewClient that hands mailto: links to an email app
 * through ACTION_SEND and loads every other link inside the same view. Only the remote path shows
 * a progress overlay between page start and page finish. On creation, a visit is tracked only when
 * the remote URL matches the imprint or reception URLs from the config.
 */
package de.belvonia.livestream.main_menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.fragments.MasterFragment;
import de.belvonia.livestream.models.ConfigJson;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigReader;
import de.belvonia.livestream.utils.TrackingUtils;
import de.belvonia.livestream.utils.Utility;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.web_view_fragment)
public class WebViewFragment extends MasterFragment {


    /* Constants */
    private static final String ARG_URL = "URL";

    /**
     * Fragment Arguments
     */
    @FragmentArg
    String mAssetUri;

    /**
     * Loaded as given into the WebView, and also compared with config URLs to pick the tracking
     * site name.
     */
    @FragmentArg
    String mWebsiteUrl;

    /* Controls */
    @ViewById(R.id.web_view_progress_bar)
    RelativeLayout progress_bar;

    /**
     * Maps mWebsiteUrl to a site name by exact string equality. The imprint URL gives the imprint
     * label, and any of the three reception URLs gives the reception label. Any other URL, a null
     * URL or a detached fragment gives "". For example, if mWebsiteUrl equals
     * config.empfang_tvm_url, the result is the reception label.
     */
    public String getSiteNameForTracking() {
        String siteName = "";
        if(getActivity() != null) {
            if (mWebsiteUrl != null) {

                // The config is read on every call, and the host must be a MainActivity. A null
                // config field never matches, because equals(null) returns false.
                ConfigJson config = ConfigReader.getConfig((MainActivity) getActivity());

                if (mWebsiteUrl.equals(config.impressum_android_url)) {
                    siteName = getActivity().getResources().getString(R.string.sitename_impressum);
                } else if (mWebsiteUrl.equals(config.empfang_drf_url)) {
                    siteName = getActivity().getResources().getString(R.string.sitename_receive);
                } else if (mWebsiteUrl.equals(config.empfang_wwtv_url)) {
                    siteName = getActivity().getResources().getString(R.string.sitename_receive);
                } else if (mWebsiteUrl.equals(config.empfang_tvm_url)) {
                    siteName = getActivity().getResources().getString(R.string.sitename_receive);
                } else {
                    siteName = "";
                }
            }

        }

        return siteName;
    }


    private void trackSiteVisit() {
        if(getActivity() != null) {
            String siteName = getSiteNameForTracking();
            // An empty name means the URL matched no config entry, so asset pages and other sites
            // are not tracked.
            if(siteName != null && !siteName.isEmpty()) {
                TrackingUtils.trackSite(getActivity(), siteName);

                TrackingUtils.trackEventWithoutValue(getActivity(), getActivity().getResources().getString(R.string.tracking_category_screen), siteName , ChannelUtils.getChosenChannel(getActivity()));
            }
        }
    }

    /**
     * Does nothing until progress_bar has been injected, so WebView callbacks that arrive earlier
     * are ignored.
     */
    protected void hidePDialog() {
        if (progress_bar != null) {
            progress_bar.setVisibility(View.GONE);
        }
    }

    protected void showPDialog() {
        if (progress_bar != null) {
            progress_bar.setVisibility(View.VISIBLE);
        }
    }

    @AfterViews
    protected void afterViews() {
        //Channel Logo anzeigen
        ImageView logoview = (ImageView)getView().getRootView().findViewById(R.id.channelLogo);
        if(logoview != null) {
            logoview.setVisibility(View.VISIBLE);
            String channel = ChannelUtils.getChosenChannel(getActivity());
            Drawable d = Utility.getChannelLogo(getActivity(), channel);
            if(d != null) {
                logoview.setImageDrawable(d);
            }
        }
        ((MainActivity) getActivity()).setBackButtonEnabled(true);

       // The asset path also hides the navigation drawer toggle through the listener inherited
       // from MasterFragment.
       if (mAssetUri != null) {
           mNavigationDrawerListener.showNavigationDrawerToggle(false);

           WebView webview = (WebView) getView().findViewById(R.id.web_view);
           webview.loadUrl("file:///android_asset/" + mAssetUri);
           webview.setWebViewClient(new WebViewClient() {

               @Override
               public boolean shouldOverrideUrlLoading(WebView view, String url) {
                   // For a mailto link, the recipient, subject, body and cc are parsed, an email
                   // intent is started, and the current page is reloaded. Returning true stops the
                   // WebView from handling the URL itself, and every other URL is loaded
                   // explicitly into the same view, so links never leave the app.
                   if (url.startsWith("mailto:")) {
                       if(getActivity() != null) {
                           MailTo mt = MailTo.parse(url);
                           Intent i = newEmailIntent(getActivity(), mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                           getActivity().startActivity(i);
                           view.reload();
                       }
                   } else {
                       view.loadUrl(url);
                   }
                   return true;
               }
               // The message/rfc822 type limits the chooser to apps that handle email messages;
               // the single address is wrapped in an array, as EXTRA_EMAIL expects.
               private Intent newEmailIntent(Activity context, String address, String subject, String body, String cc) {
                   Intent intent = new Intent(Intent.ACTION_SEND);
                   intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                   intent.putExtra(Intent.EXTRA_TEXT, body);
                   intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                   // Without a cc, the CC extra is put with a null value.
                   intent.putExtra(Intent.EXTRA_CC, cc != null ? new String[]{cc} : null);
                   intent.setType("message/rfc822");
                   return intent;
               }
           });
           // A transparent background lets the layout behind the WebView show through the asset
           // page.
           webview.setBackgroundColor(Color.TRANSPARENT);
       }

        // If both arguments are set, this block runs as well: its client replaces the asset client
        // and its load follows the asset load.
        if (mWebsiteUrl != null) {
            WebView view = (WebView) getView().findViewById(R.id.web_view);
            // Unlike the asset path, a missing WebView here skips loading instead of failing.
            if(view != null) {
                view.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("mailto:")) {
                            if(getActivity() != null) {
                                MailTo mt = MailTo.parse(url);
                                Intent i = newEmailIntent(getActivity(), mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                                getActivity().startActivity(i);
                                view.reload();
                            }
                        } else {
                            view.loadUrl(url);
                        }
                        return true;
                    }

                    private Intent newEmailIntent(Activity context, String address, String subject, String body, String cc) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                        intent.putExtra(Intent.EXTRA_TEXT, body);
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_CC, cc != null ? new String[]{cc} : null);
                        intent.setType("message/rfc822");
                        return intent;
                    }


                    // Each page start shows the overlay and each finish hides it, including for
                    // pages loaded from links and for the reload after a mailto link.
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        showPDialog();
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        hidePDialog();
                    }


                });

                // The URL is loaded after the client is installed, so the first page's start and
                // finish callbacks already reach the overlay.
                view.loadUrl(mWebsiteUrl);

            }
        }
    }

    //#################################
    //## LIFECYCLE
    //#################################

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Like ContactFragment, a visit is tracked once per fragment instance rather than on every
        // resume.
        trackSiteVisit();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
