/*
 * Displays one web page in the Fire TV content area by loading the URL passed in as a fragment
 * argument into a WebView. afterViews stretches the root layout and the web view to the display
 * width. It then compares the URL with the config's base URL plus each page path to decide whether
 * the channel-logo header appears. A WebViewClient ties the progress overlay to page start and
 * finish. getSiteNameForTracking uses the same comparisons to pick a tracking name, and
 * trackSiteVisit sends events only when that name is non-empty.
 */
package de.belvonia.livestream.fire_tv.fragments.content_fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_WebView;
import de.belvonia.livestream.fire_tv.utils.ConfigReaderTV;
import de.belvonia.livestream.models.ConfigJson;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.TrackingUtils;
import de.belvonia.livestream.utils.Utility;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.tv_web_view_fragment)
public class WebFragmentTV extends AbstractContentFragmentTV {

    private static final String ARG_URL = "URL";

    @ViewById(R.id.web_fragment_rootlayout)
    LinearLayout rootLayout;

    @ViewById(R.id.tv_web_view_fragment_header)
    RelativeLayout mHeader;

    @ViewById(R.id.tv_web_view_fragment_header_text)
    TextView mHeaderText;

    @ViewById(R.id.tv_web_view_fragment_header_image)
    ImageView mHeaderChannel;

    /**
     * Full address of the page, filled from the fragment arguments. It must equal base URL plus
     * path exactly, so a trailing slash or an added query matches no header or tracking case.
     */
    @FragmentArg
    String mWebsiteUrl;

	@ViewById(R.id.web_view_progress_bar)
	RelativeLayout progress_bar;

	@AfterViews
    protected void afterViews() {

		if (rootLayout!=null) {
			// The root is widened to the display width so the page spans the screen, whatever
			// width the layout declares.
			rootLayout.getLayoutParams().width = Utility.getDisplayWidth(getActivity());
		}

		if (mWebsiteUrl!=null) {

			// When no config is available, the header stays as inflated and only the page load
			// below runs.
			String url = "";

			ConfigJson conf = ConfigReaderTV.getConfig((MainActivityTV)getActivity());
			if (conf!=null) {
				url = url + conf.www_base_url;

				// The header text gets the drf colour whichever page matches.
				mHeaderText.setTextColor(getActivity().getResources().getColor(R.color.color_drf));

				// For example, with base "B" and drf path "/d", only the argument "B/d" shows the
				// drf logo. The imprint and contact pages hide the header, and any other URL
				// leaves it as the layout set it.
				if (mWebsiteUrl.equals(url + conf.empfang_drf_url)) {
					mHeader.setVisibility(View.VISIBLE);
					mHeaderChannel.setImageResource(R.drawable.logo_drf);
				} else if (mWebsiteUrl.equals(url + conf.empfang_wwtv_url)) {
					mHeader.setVisibility(View.VISIBLE);
					mHeaderChannel.setImageResource(R.drawable.logo_wwtv);
				} else if (mWebsiteUrl.equals(url + conf.empfang_tvm_url)) {
					mHeader.setVisibility(View.VISIBLE);
					mHeaderChannel.setImageResource(R.drawable.logo_tvm);
				} else if (mWebsiteUrl.equals(url + conf.impressum_firetv_url)) {
					mHeader.setVisibility(View.GONE);
				} else if (mWebsiteUrl.equals(url + conf.contact_url)) {
					mHeader.setVisibility(View.GONE);
				}
			}

			// The web view is looked up through the fragment's view here, not bound by annotation.
			WebView webView = (WebView) getView().findViewById(R.id.web_view);

			if (webView != null) {
				webView.getLayoutParams().width = Utility.getDisplayWidth(getActivity());
				webView.setWebViewClient(new WebViewClient() {
					// Links inside the page are not followed
					@Override
					public boolean shouldOverrideUrlLoading(WebView webview, String WebUrl) {
						// Returning true marks the navigation as handled by the host, so the
						// WebView loads nothing new.
						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						// The overlay stays visible from page start until onPageFinished hides it.
						showPDialog();
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						hidePDialog();
					}

				});
				// The client is installed before loading, so the first page's start and finish
				// reach the overlay handlers.
				webView.loadUrl(mWebsiteUrl);
			}

		}

		// This runs even without a URL. In that case the site name is empty and nothing is sent.
		trackSiteVisit();

	}

	protected void hidePDialog() {
		// Both overlay helpers do nothing if the progress view was not bound.
		if (progress_bar!=null) {
			progress_bar.setVisibility(View.GONE);
		}
	}

	protected void showPDialog() {
		if (progress_bar!=null) {
			progress_bar.setVisibility(View.VISIBLE);
		}
	}

    @Override
    public IMenuStatus getMenuStatus(MainActivityTV mainActivityTV) {
        // The status is built on first request and reused afterwards.
        if (menuStatus==null) {
            menuStatus = new MenuStatus_WebView(mainActivityTV);
        }
        return menuStatus;
    }

	@Override
	public String getSiteNameForTracking() {
		// The name stays empty when there is no activity, no URL, no config or no match. All three
		// reception pages map to the same name.
		String sitename = "";
		if (getActivity()!=null) {
			if (mWebsiteUrl!=null) {
				ConfigJson conf = ConfigReaderTV.getConfig((MainActivityTV) getActivity());
				if (mWebsiteUrl != null && conf != null) {
					// The pages are opened with their full address, as in afterViews.
					String url = conf.www_base_url;
					if (mWebsiteUrl.equals(url + conf.impressum_firetv_url)) {
						sitename = getActivity().getResources().getString(R.string.sitename_impressum);
					} else if (mWebsiteUrl.equals(url + conf.empfang_drf_url)) {
						sitename = getActivity().getResources().getString(R.string.sitename_receive);
					} else if (mWebsiteUrl.equals(url + conf.empfang_wwtv_url)) {
						sitename = getActivity().getResources().getString(R.string.sitename_receive);
					} else if (mWebsiteUrl.equals(url + conf.empfang_tvm_url)) {
						sitename = getActivity().getResources().getString(R.string.sitename_receive);
					} else if (mWebsiteUrl.equals(url + conf.contact_url)) {
						sitename = getActivity().getResources().getString(R.string.sitename_contact);
					}
				}
			}
		}

		return sitename;
	}

    @Override
    public void trackSiteVisit() {
        if (getActivity()!=null) {

			String sitename = this.getSiteNameForTracking();

            // An empty name means the page was not recognised, so no site hit and no event are
            // recorded.
            if (sitename!=null && !sitename.isEmpty()) {

				TrackingUtils.trackSite(getActivity(), sitename);
				// The event carries the screen category string, the site name and the currently
				// chosen channel.
				TrackingUtils.trackEventWithoutValue(getActivity(), getActivity().getResources().getString(R.string.tracking_category_screen), sitename, ChannelUtils.getChosenChannel(getActivity()));

            }
        }
    }

}
