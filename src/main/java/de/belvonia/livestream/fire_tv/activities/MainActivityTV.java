package de.belvonia.livestream.fire_tv.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.adapter.SearchSuggestionAdapterTV;
import de.belvonia.livestream.fire_tv.fragments.AbstractFullscreenFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.ContainerFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.ContainerFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.DetailViewFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.FullscreenFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.NewsDetailViewFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.SearchListFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.AbstractContentFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.ChannelChooseFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.ChannelChooseFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.menu_fragments.AbstractMenuFragmentTV;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_ChannelChoose;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_DetailView;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_Fullscreen;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_Search;
import de.belvonia.livestream.fire_tv.utils.ConfigReaderTV;
import de.belvonia.livestream.models.KeywordJson;
import de.belvonia.livestream.rest.MyAuthInterceptor;
import de.belvonia.livestream.rest.ResponseKeywordJson;
import de.belvonia.livestream.rest.RestClient;
import de.belvonia.livestream.utils.SharedPrefs_;
import de.belvonia.livestream.utils.Utility;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@EActivity(R.layout.tv_main_activity)
public class MainActivityTV extends AppCompatActivity {


	@Pref
	SharedPrefs_ sharedPrefs;

	/**
	 * Static, so the client is shared by all instances of this activity.
	 */
	@RestService
	static RestClient client;

	@ViewById(R.id.fire_tv_startscreen)
	ImageView startscreen;

	private ContainerFragmentTV mContainerFragment;

	private boolean initialise;

	/**
	 * Static and public, so this flag is shared across instances and readable from other classes.
	 */
	public static boolean showStartScreen = true;

	private IMenuStatus menustatus;

	private boolean searchVisible = false;

	@Bean
	MyAuthInterceptor authInterceptor;

	@AfterInject
	protected void initAuth() {

		// This replaces any interceptors already on the template, so every request goes through
		// the auth interceptor alone.
		RestTemplate restTemplate = client.getRestTemplate();

		List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
		interceptors.add(authInterceptor);
		restTemplate.setInterceptors(interceptors);

		// use builtin gson converter
		List<HttpMessageConverter<?>> converter = new ArrayList<>();
		converter.add(new GsonHttpMessageConverter());
		restTemplate.setMessageConverters(converter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Crashlytics is initialised only when it is enabled.
		if (Utility.isCrashlyticsActiv()) {
			Fabric.with(this, new Crashlytics());
		}
	}

	@AfterViews
	public void afterViews() {
		// Keeps the display awake while the app is in the foreground.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The action bar is hidden when present. Without this check the call would fail when the
		// theme provides none.
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		refreshConfig();

		initStartScreen();
	}

	/**
	 * -1 and "" mean that no content has been set yet.
	 */
	private int lastSetTab = -1;
	private String lastSetChannel = "";
	private String lastFragmentType = "";

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Exceptions are ignored so that resuming never fails on the menu move. This is a
			// no-op while no container is set.
			moveMenu(true, false, 2);
		} catch (Exception ex) {

		}

	}

	public RestClient getRestClient() {
		return client;
	}

	public void setContainerFragment(ContainerFragmentTV frag) {
		mContainerFragment = frag;
	}

	public ContainerFragmentTV getContainerFragment() {
		return mContainerFragment;
	}

	/**
	 * This runs on a background thread. It is triggered after injection and is also called from
	 * afterViews.
	 */
	@AfterInject
	@Background
	public void refreshConfig() {
		ConfigReaderTV.refreshConfig(this);
	}

	public void initStartScreen() {
		// The flag is cleared immediately, so the channel chooser is shown on the first start
		// only. Later starts open the container.
		boolean firstAppStart = sharedPrefs.isFirstAppStart().get();
		if (firstAppStart) {
			sharedPrefs.isFirstAppStart().put(false);
			//Fragment erstellen:
			ChannelChooseFragmentTV channelChooseFragment = new  ChannelChooseFragmentTV_();

			//Transaction und replace
			getSupportFragmentManager().beginTransaction().replace(R.id.fire_tv_main_activity_fragment_container, channelChooseFragment, "ChannelChooseFragment").commit();
		} else {
			//Erstelle Container-Fragment
			setContainerFragment(ContainerFragmentTV_.builder().build());

			//Transaction und replace
			getSupportFragmentManager().beginTransaction().replace(R.id.fire_tv_main_activity_fragment_container, mContainerFragment, "ContainerFragment").addToBackStack("container").commit();
		}
	}

	public void setStartScreenVisible(boolean visible) {
		// The view may not be bound yet, in which case the call does nothing.
		if (startscreen != null) {
			if (visible) {
				startscreen.setVisibility(View.VISIBLE);
			} else {
				startscreen.setVisibility(View.GONE);
			}
		}

	}

	public void setCurrentMenuStatus(IMenuStatus status) {
		menustatus = status;
	}

	public IMenuStatus getCurrentMenuStatus() {
		return menustatus;
	}

	private IMenuStatus former_state;

	/**
	 * Forwards a released key to the current menu status.
	 * The first key release after initialisation is swallowed.
	 *
	 * @param keyCode the code of the released key
	 * @param event the key event of the released key
	 * @return always true, the event is consumed
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// When no menu status is set, the release is dropped and the initialise flag is still
		// cleared.
		if (!initialise && menustatus != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				menustatus.backButtonPressed();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				menustatus.leftButtonPressed();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				menustatus.rightButtonPressed();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				menustatus.upButtonPressed();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				menustatus.downButtonPressed();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				menustatus.okButtonPressed();
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				menustatus.menuButtonPressed();
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
				menustatus.rewindButtonPressed();
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
				menustatus.forwardButtonPressed();
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				menustatus.playButtonPressed();
			}
		} else {
			initialise = false;
		}
		return true;
	}

	/**
	 * Consumes every long press without further handling.
	 *
	 * @param keyCode a key code that represents the button pressed, from
	 *                {@link KeyEvent}
	 * @param event   the KeyEvent object that defines the button action
	 * @return always true
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return true;
	}

	/**
	 * Consumes every multiple key event without further handling.
	 *
	 * @param keyCode a key code that represents the button pressed, from
	 *                {@link KeyEvent}.
	 * @param repeatCount the number of times the action was made
	 * @param event       the KeyEvent object that defines the button action
	 * @return always true
	 */
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return true;
	}

	/**
	 * Consumes every key down event; keys are handled on release in {@link #onKeyUp(int, KeyEvent)}.
	 *
	 * @param keyCode a key code that represents the button pressed, from
	 *                {@link KeyEvent}.
	 * @param event   the KeyEvent object that defines the button action
	 * @return always true
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	/**
	 * Called to process key dispatches. Only key releases are passed on.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key releases reach onKeyUp, and the other key callbacks consume their events.
		// Because no super key handler is called, the framework does not route the back key to
		// onBackPressed from here. Back presses go through the menu status instead.
		if (event.getAction() == KeyEvent.ACTION_UP) return onKeyUp(event.getKeyCode(), event);
		return true;
	}


	/**
	 * Called when the activity has detected the user's press of the back key.
	 * Closes the search, hides the complete details or pops the backstack; on the last entry the user is asked whether to leave the app.
	 */
	@Override
	public void onBackPressed() {
		if (searchVisible) {
			showSearchView(false);
		} else if (MenuStatus_DetailView.class.isInstance(getCurrentMenuStatus()) && findViewById(R.id.fire_tv_detailview_complete_details_frame) != null && findViewById(R.id.fire_tv_detailview_complete_details_frame).getVisibility() == View.VISIBLE) {
			//hide the complete details
			findViewById(R.id.fire_tv_detailview_complete_details_frame).setVisibility(View.GONE);
			((MenuStatus_DetailView) getCurrentMenuStatus()).switchCompleteDetailsShown();
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			//pop the backstack
			getSupportFragmentManager().popBackStackImmediate();
			//set the menu status
			Class<ContainerFragmentTV> c = ContainerFragmentTV.class;
			// popBackStackImmediate is used so that this lookup already sees the fragment that is
			// now on top. With an asynchronous pop it would still find the removed one.
			Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fire_tv_main_activity_fragment_container);
			if (c.isInstance(frag)) {

				// A container back on top takes its menu status from its current menu fragment.
				if (mContainerFragment != null && mContainerFragment.menuFragment != null) {
					setCurrentMenuStatus(mContainerFragment.menuFragment.getMenuStatus());
					mContainerFragment.menuFragment.getMenuStatus().initStatus();
				}
			} else if (AbstractFullscreenFragmentTV.class.isInstance(frag)) {
				// Fullscreen fragments carry their own menu status, which becomes current again
				// after the pop.
				setCurrentMenuStatus(((AbstractFullscreenFragmentTV) frag).getMenuStatus());
				((AbstractFullscreenFragmentTV) frag).getMenuStatus().initStatus();
			}
		} else if (mContainerFragment != null && mContainerFragment.getChildFragmentManager().getBackStackEntryCount() > 1) {
			// Both steps are needed: the child stack is popped synchronously, and then the
			// container updates itself for the new top entry.
			mContainerFragment.getChildFragmentManager().popBackStackImmediate();
			mContainerFragment.popBackStack();
		} else if (getSupportFragmentManager().getBackStackEntryCount() == 1 && mContainerFragment != null && mContainerFragment.getChildFragmentManager().getBackStackEntryCount() == 1) {
			new AlertDialog.Builder(this).setTitle("Wirklich verlassen?").setMessage("Wollen Sie die DRF TV App wirklich verlassen?").setNegativeButton(android.R.string.no, null).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			}).create().show();
		} else if (MenuStatus_ChannelChoose.class.isInstance(getCurrentMenuStatus()) && ChannelChooseFragmentTV.class.isInstance(getSupportFragmentManager().findFragmentById(R.id.fire_tv_main_activity_fragment_container))) {
			new AlertDialog.Builder(this).setTitle("Wirklich verlassen?").setMessage("Wollen Sie die DRF TV App wirklich verlassen?").setNegativeButton(android.R.string.no, null).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			}).create().show();
		}
	}


	public void moveMenu(boolean enableMenu, boolean isLiveTvInContent, int selectedEntry) {
		if (mContainerFragment != null) {
			// Does nothing while no container fragment is set.
			mContainerFragment.moveMenuContainer(enableMenu, isLiveTvInContent, selectedEntry);
		}
	}

	public void setNewMenuFragmentInContainerFragment(AbstractMenuFragmentTV fragment) {

		// Null fragments and a missing container are ignored.
		if (fragment != null && mContainerFragment != null) {
			mContainerFragment.setNewMenu(fragment);
		}
	}

	/**
	 * Sets the given fragment as new content fragment in container fragment.
	 * <p>
	 * If the given fragment is in overview: pass the channel and tab, else pass {@code String ""} and {@code -1}
	 *
	 * @param fragment the new fragment
	 * @param channelname the shown channel if in overview
	 * @param tab the shown tab if in overview
	 */
	public void setNewContentFragmentInContainerFragment(AbstractContentFragmentTV fragment, String channelname, int tab) {



		// Content is replaced only when the fragment class, the tab or the channel differs from
		// the previous call. For example, two calls with the same class, "channel" and 2 replace
		// the content once. The last values are updated only when a container exists and the
		// fragment is not null.
		if ((fragment == null || !lastFragmentType.equals(fragment.getClass().getSimpleName()) || lastSetTab != tab || !lastSetChannel.equals(channelname)) && fragment != null && mContainerFragment != null) {
			mContainerFragment.setNewContent(fragment);
			lastSetTab = tab;
			lastSetChannel = channelname;
			lastFragmentType = fragment.getClass().getSimpleName();
		}
	}

	/**
	 * Set the detail view and add it to backstack.
	 *
	 * @param fragment the given DetailViewFragmentTV
	 */
	public void setDetailView(DetailViewFragmentTV fragment) {
		if (fragment != null) {
			// Added to the back stack so that back returns to the previous fragment, and
			// onBackPressed then restores that fragment's menu status.
			getSupportFragmentManager().beginTransaction().replace(R.id.fire_tv_main_activity_fragment_container, fragment).addToBackStack("DetailView").commit();
		}
	}

	/**
	 * Set the news detail view and add it to backstack.
	 *
	 * @param fragment the given NewsDetailViewFragmentTV
	 */
	public void setNewsDetailView(NewsDetailViewFragmentTV fragment) {
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fire_tv_main_activity_fragment_container, fragment).addToBackStack("NewsDetailView").commit();
		}
	}


	/**
	 * Set the fullscreen view and add it to backstack.
	 *
	 * @param fragment the given FullscreenFragmentTV
	 */
	public void setFullScreenView(FullscreenFragmentTV fragment) {
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fire_tv_main_activity_fragment_container, fragment).addToBackStack("Fullscreen").commit();
			// The fullscreen status takes over input as soon as the transaction is committed.
			setCurrentMenuStatus(new MenuStatus_Fullscreen(this, fragment));
		}
	}


	/**
	 * Set the search list view and add it to backstack.
	 *
	 * @param fragment the given SearchListFragmentTV
	 */
	public void setSearchListView(SearchListFragmentTV fragment) {
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fire_tv_main_activity_fragment_container, fragment).addToBackStack("SearchList").commit();
		}
	}

	public void showSearchView(boolean show) {
		View view = findViewById(R.id.search_root_layout);
		if (view != null) {
			// The former_state check makes repeated show or hide calls no-ops. This way the saved
			// status is never overwritten by the search status.
			if (show && former_state == null) {
				former_state = getCurrentMenuStatus();
				setCurrentMenuStatus(new MenuStatus_Search(this));
				view.setVisibility(View.VISIBLE);
				searchVisible = true;
			} else if (!show && former_state != null) {
				setCurrentMenuStatus(former_state);
				// The restored status is re-initialised because the search status was driving
				// input while it was shown.
				getCurrentMenuStatus().initStatus();
				former_state = null;
				view.setVisibility(View.GONE);
				searchVisible = false;
			}
		}
	}

	public void resetContainerFragment() {
		if (mContainerFragment != null) {
			mContainerFragment.reset();
		}
	}

	/**
	 * Executes the getAutocomplete rest service in background.
	 *
	 * @param autocompleteRequest the request for the autocomplete results
	 */
	@Background
	public void sendAutocompleteResults(CharSequence autocompleteRequest) {

		ArrayList<KeywordJson> autocompleteResult = null;

		try {
			// This runs on a background thread. The results are handed to
			// receiveAutocompleteResults, which runs on the UI thread.
			ResponseKeywordJson response = MainActivityTV.this.getRestClient().getAutocomplete(autocompleteRequest.toString());
			autocompleteResult = response.list;
			receiveAutocompleteResults(autocompleteResult, autocompleteRequest);
		} catch (final Exception e) {
			// A toast needs the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(MainActivityTV.this, "GET AUTOCOMPLETE EXCEPTION: " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Receives the result of sendAutocompleteResults.
	 *
	 * @param autocompleteResult the result of sendAutocompleteResults
	 * @param autocompleteRequest the request the results belong to
	 */
	@UiThread
	public void receiveAutocompleteResults(ArrayList<KeywordJson> autocompleteResult, CharSequence autocompleteRequest) {
		// Requests shorter than 3 characters clear the suggestions with an empty adapter rather
		// than showing results. For example, "ab" empties the grid, while "abc" shows one cell per
		// returned keyword.
		if (autocompleteRequest.length() >= 3) {
			ArrayList<String> autocompleteResults = new ArrayList<>();
			for (int i = 0; i < autocompleteResult.size(); i++) {
				autocompleteResults.add(autocompleteResult.get(i).word);
			}
			SearchSuggestionAdapterTV autocompleteListAdapter = new SearchSuggestionAdapterTV(autocompleteResults);
			if (autocompleteListAdapter != null) {
				GridView grid_view_search = (GridView) findViewById(R.id.grid_view_search);
				if (grid_view_search != null) {
					grid_view_search.setAdapter(autocompleteListAdapter);
				}
			}
		} else {
			GridView grid_view_search = (GridView) findViewById(R.id.grid_view_search);
			if (grid_view_search != null) {
				grid_view_search.setAdapter(new SearchSuggestionAdapterTV(new ArrayList<>()));
			}
		}
	}

}
