package de.belvonia.livestream.fire_tv.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import de.belvonia.livestream.R;
import de.belvonia.livestream.classes.CustomSpinner;
import de.belvonia.livestream.classes.exoplayerCustomisation.MySimpleExoPlayerView;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_Fullscreen;
import de.belvonia.livestream.fire_tv.utils.TrackingUtilsTV;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.rest.ResponseJsonClip;
import de.belvonia.livestream.utils.ChannelUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.RestClientException;

/**
 * Ein Vollbild-Fragment, das nur aufgerufen wird, um einen Clip abzuspielen.
 * <p>
 * Nach dem Darstellen eines Clips wird nach entsprechenden Vorschlägen geschaut. Wenn Vorschläge vorhanden sind, wird
 * automatisch der nächste Clip abgespielt. Sobald keine Clips mehr vorhanden sind, wird zurück navigiert.
 */
@EFragment(R.layout.tv_fullscreen_fragment)
public class FullscreenFragmentTV extends AbstractFullscreenFragmentTV {
    /**
     * Das ClipObjekt, das angezeigt werden soll. Wird als Fragment-Argument übergeben.
     */
    @FragmentArg
    ClipJson clip;

    /**
     * Der AdaptivePlayer, der die HLS-Wiedergabe übernimmt.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * Eine Spezialisierung des PlayerView-Elements, um Anpassungen am AdaptivePlayer selbst durchzuführen.
     */
    @ViewById(R.id.fullscreen_video_view)
    MySimpleExoPlayerView mPlayerView;

    /**
     * Die anzuzeigende MediaSource der aktuellen Wiedergabe.
     */
    private MediaSource source;
    /**
     * Die Liste aller bereits angezeigten Clip-IDs.
     */
    private ArrayList<Integer> usedIds = new ArrayList<Integer>();
    /**
     * Die Playlist, die für die Wiedergabe von mehreren hintereinander abzuspielenden Clips benötigt wird.
     */
    private ArrayList<ClipJson> playlist = new ArrayList<ClipJson>();

    /**
     * Spinner, der beim Laden des Clips angezeigt wird.
     */
    @ViewById(R.id.video_clip_detail_fragment_loading_spinner)
    CustomSpinner mSpinner;
    /**
     * Ein schwarzes View, das das Laden des Clips überdeckt.
     */
    @ViewById(R.id.reload_blocker)
    View reload_blocker;
    /**
     * Zum Speichern des letzten Zustands von Play/Pause.
     */
    private boolean mIsPlaying = true;

    /**
     * Speichert, wie oft die Verbindung bereits fehlerhaft gewesen ist.
     */
    private int interruptionCount = 0;

    /**
     * Hält den Zeitpunkt des letzten Fehlversuchs, um bei fehlerhafter Wiedergabe nicht sofort aufzugeben.
     */
    private long lastInterruptionTime = 0;

    /**
     * Ob onPause einen Player freigegeben hat, den onResume wieder aufbauen muss.
     */
    private boolean releasedOnPause = false;

    /**
     * Konstanten, um die Längen für Vorspulen oder Zurückspulen auf der Hand der Clip-Funktionen zu definieren
     */
    private static final int DEFAULT_REWIND_MS = 10000;
    private static final int DEFAULT_FAST_FORWARD_MS = 20000;
    private static final int DEFAULT_SHOW_DURATION_MS = 3000;

    /**
     * Entsprechende Behandlung bei Pause, anderenfalls würde der AdaptivePlayer weiterspielen
     */
    @Override
    public void onPause() {
        super.onPause();
        // The player is released on every pause and recreated on resume. Fields are set to
        // null so that button handlers and the listener skip the released player.
        if (mPlayer != null) {
            releasedOnPause = true;
            mPlayer.setPlayWhenReady(false);
            mPlayer.release();
            mPlayer = null;
        }
        if (source != null) {
            source.releaseSource();
            source = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (releasedOnPause) {
            releasedOnPause = false;
            initVideoPlayer();
        }
    }

    @AfterViews
    public void afterView() {
        //Initialisiert den Player
        initVideoPlayer();

        //Übergibt Clip-Infos und merkt sich verwendete Clip-IDs
        if (mPlayerView != null && clip != null) {
            mPlayerView.setClipInfos(clip);
            // The starting clip is marked as used so it is never queued from its own or a later
            // clip's suggestions.
            usedIds.add(new Integer(clip.id));
        }

        //Lädt die Details des aktuellen Clips vom Server nach
        loadClipDetailsFromServer();
    }

    @Background
    public void loadClipDetailsFromServer() {
        //Details per Rest-Aufruf aktualisieren
        if (clip != null && getActivity() != null && MainActivityTV.class.isInstance(getActivity())) {
            // Runs on a background thread. setClipInfos is posted to the UI thread, while the
            // playlist is filled from here.
            ResponseJsonClip detail = null;
            try {
                detail = ((MainActivityTV) getActivity()).getRestClient().getClipDetails(clip.id);
            } catch (RestClientException e) {
                // No network or a server error: handled as a failed request below.
            }
            // When the detail request fails, the clip passed as argument is kept and its own
            // suggestion_list is used. A clip that ended meanwhile is not put back.
            if (detail != null && detail.success && detail.object != null && detail.object.id == clip.id) {
                clip = detail.object;
            }
            setSuggestionsInPlayList();
            setClipInfos();
        }
    }

    /**
     * Fügt alle Vorschläge des aktuellen Clips der Wiedergabeliste hinzu, wobei bekannte Ids ausgeschlossen werden.
     */
    private synchronized void setSuggestionsInPlayList() {
        Log.d("MyList Suggestions", String.valueOf(clip.suggestion_list));
        Log.d("MyList Used Ids", usedIds.toString());
        Log.d("MyList PlayList", playlist.toString());
        Log.d("MyList Breaker", "--------------------------------------------------------------------------------------------------------------------------------------");
        // Only ids in usedIds are excluded here, not clips already in the playlist. The same clip
        // can therefore be queued twice; getNextClip discards the later copy.
        if (clip != null && clip.suggestion_list != null) {
            ArrayList<ClipJson> suggestions = new ArrayList<ClipJson>(clip.suggestion_list);
            if (suggestions != null) {
                for (int i=0; i<suggestions.size(); i++) {
                    ClipJson clip = suggestions.get(i);
                    if (clip != null && !usedIds.contains(new Integer(clip.id))) {
                        playlist.add(clip);
                    }
                }
            }
        }
    }

    /**
     * Hier werden alle Infos verarbeitet, um sie zum Anzeigen der Clip-Details an das CustomExoPlayer-View-Element
     * zu übertragen.
     */
    @UiThread
    public void setClipInfos() {
        if (mPlayerView != null && clip != null) {
            mPlayerView.setClipInfos(clip);
        }
    }

    /**
     * Liefert den nächsten Clip, der noch nicht gespielt wurde, und entfernt ihn aus der Playlist.
     * @return den nächsten Clip aus dem Pool, sonst null
     */
    private synchronized ClipJson getNextClip() {
        try {
            if (playlist != null && playlist.size() > 0) {
                // The index is never advanced. Each pass removes the element at i, so the next one
                // shifts into i. Entries whose id is already in usedIds are dropped until an
                // unused one is found or the list is empty.
                for (int i=0; i<playlist.size();) {
                    ClipJson json = playlist.get(i);
                    Integer idInteger = new Integer(json.id);
                    if (!usedIds.contains(idInteger)) {
                        // The returned clip is marked as used here so it cannot be returned again,
                        // even if a later suggestion list contains it.
                        usedIds.add(idInteger);
                        playlist.remove(i);
                        return json;
                    } else {
                        playlist.remove(i);
                    }
                }
            }
        } catch (Exception e) {
            //Nothing to do here.
        }
        return null;
    }

    /**
     * Initialisiert den AdaptivePlayer mit der aktuell abzuspielenden Clip-URL.
     */
    private void initVideoPlayer() {
        try {
            if (mPlayerView != null) {
                // A missing URL is handled like a connection failure in the catch block below. It
                // counts toward the 30 s retry window.
                if (clip == null || clip.stream == null || clip.stream.high == null) {
                    throw new Exception("VideoUrl ist null.");
                }
                //Initialisier den AdaptiveBandwidth-Player
                Handler mainHandler = new Handler();
                // One meter is shared by the track selection and the data source. Adaptive quality
                // switching is then based on the measured download speed of this stream.
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                TrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
                TrackSelector trackSelector =
                        new DefaultTrackSelector(mainHandler, videoTrackSelectionFactory);
                LoadControl loadControl = new DefaultLoadControl();
                mPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector, loadControl);
                mPlayerView.setPlayer(mPlayer);

                //Bereitet die MediaSource vor und spielt die Wiedergabe ab.
                source = getMediaSource(bandwidthMeter, clip.stream.high);
                mPlayer.prepare(source);
                mPlayer.setPlayWhenReady(true);
                mPlayerView.setUseController(false);

                //Anzeigen der Buttons, damit man sofort navigieren kann.
                if (mPlayerView != null) {
                    mPlayerView.showControls(DEFAULT_SHOW_DURATION_MS);
                }

                // Callbacks run on the main thread because the player was created there. They may
                // touch views directly.
                final ExoPlayer.EventListener listener = new ExoPlayer.EventListener() {
                    @Override
                    public void onLoadingChanged(boolean isLoading) {
                        //Do Nothing.
                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        if (mSpinner != null) {
                            if (playbackState == ExoPlayer.STATE_BUFFERING) {
                                //Beim Buffern den Spinner anzeigen und solange sichtbar lassen, bis die Wiedergabe
                                //gestartet wird
                                mSpinner.setVisibility(View.VISIBLE);
                            } else if (playbackState == ExoPlayer.STATE_ENDED) {
                                // Playback only moves on when the finished clip has suggestions.
                                // Without any, the player stays in the ended state and nothing
                                // navigates away.
                                if (clip != null) {
                                    //Das Ende ist erreicht. Wenn es Vorschläge gibt, kann
                                    //automatisch zum nächsten Clip gewechselt werden.
                                    if (clip.suggestion_list != null && clip.suggestion_list.size() > 0) {
                                        //Alten Player releasen
                                        if (mPlayer != null) {
                                            mPlayer.release();
                                            mPlayer = null;
                                        }
                                        if (source != null) {
                                            source.releaseSource();
                                            source = null;
                                        }

                                        //Reload-Blocker anzeigen, damit die Umschaltung unauffällig abläuft
                                        reload_blocker.setVisibility(View.VISIBLE);
                                        //Nächsten Clip auswählen
                                        ClipJson nextClip = getNextClip();
                                        // No unused clip is left in the playlist, even though this
                                        // clip had suggestions. This cast assumes the host
                                        // activity is MainActivityTV.
                                        if (nextClip != null) {
                                            //Wenn ein Clip gefunden wurde, wird der AdaptivePlayer neu eingerichtet
                                            clip = nextClip;
                                            initVideoPlayer();
                                            // The new clip's details and suggestions are fetched
                                            // in the background. Its suggestions are appended to
                                            // the existing playlist, which drives the following
                                            // step.
                                            loadClipDetailsFromServer();
                                        } else {
                                            //Keine Vorschlagsclips mehr gefunden -> zurück ins Menü navigieren
                                            ((MainActivityTV) getActivity()).onBackPressed();
                                        }
                                    }
                                }
                            } else {
                                //Verstecken des Spinners
                                reload_blocker.setVisibility(View.GONE);
                                // Any state other than buffering or ended hides both overlays. The
                                // reload blocker set on a clip switch stays visible until the new
                                // player leaves buffering.
                                mSpinner.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest) {
                        //Do Nothing.
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        //onError -> fehlerhaften Player freigeben, dann Reconnect
                        mPlayer.release();
                        mPlayer = null;
                        source.releaseSource();
                        source = null;
                        handleInterruptedConnection();
                    }

                    @Override
                    public void onPositionDiscontinuity() {
                        //Do Nothing.
                    }
                };
                mPlayer.addListener(listener);
                mPlayerView.setUseController(true);
                // Called on every successful player setup, so each auto-played clip is tracked
                // with its own id.
                trackSiteVisit();
            }
        } catch (Exception e) {
            //Release Player, solange noch einer da ist
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
            if (source != null) {
                source.releaseSource();
                source = null;
            }

            handleInterruptedConnection();
        }
    }

    /**
     * Sollte die Wiedergabe des Clips aus irgendwelchen Gründen scheitern, wird ein Hinweis ausgegeben und erneut
     * verbunden. Ist es innerhalb von 30 Sekunden bereits fehlerhaft gewesen, wird ein Dialog ausgegeben, um es
     * manuell zu überprüfen.
     */
    public void handleInterruptedConnection() {
        // A second failure within 30 s of the last counted one opens the dialog instead of
        // retrying. Example: last failure at 100000 ms, new one at 120000 ms gives 130000 >=
        // 120000, so the dialog shows. At 140000 ms it would toast and retry. Resetting the count
        // means the next failure after the dialog retries silently once more.
        if (interruptionCount != 0 && lastInterruptionTime + 30000 >= Calendar.getInstance().getTime().getTime()) {
            //Zurücksetzen, um bei erneutem störungsfreien Abspielen wieder erneut versuchen zu können
            interruptionCount = 0;
            //Wenn es erneut innerhalb von 30 Sekunden nach dem letzten Fehler auftritt, wird der Vorgang abgebrochen
            if (getActivity() != null) {
                new AlertDialog.Builder(getActivity())
                      .setTitle("Fehler beim Abspielen!")
                      .setMessage("Beim Abspielen des Videos ist ein Fehler aufgetreten. Bitte prüfen Sie Ihre "
                              + "Internetverbindung.")
                      .setCancelable(false)
                      .setPositiveButton("Erneut verbinden", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface arg0, int arg1) {
                              initVideoPlayer();
                          }
                      })
                      .setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              if (MainActivityTV.class.isInstance(getActivity())) {
                                  MainActivityTV activity = (MainActivityTV) getActivity();
                                  // The menu belongs to the container under the full screen: back to it, where its menu takes the keys.
                                  activity.getSupportFragmentManager().popBackStackImmediate("container", 0);
                                  activity.setCurrentMenuStatus(activity.getContainerFragment().menuFragment.getMenuStatus());
                                  activity.getCurrentMenuStatus().initStatus();
                                  activity.moveMenu(true, true, 5);
                              }
                          }
                      })
                      .create()
                      .show();
            }
        } else {
            //Wenn es zum ersten Mal ist, wird dieser darauf hingewiesen
            Toast.makeText(getActivity(), "Verbindung verloren. Es wird versucht die Verbindung wieder herzustellen.", Toast.LENGTH_LONG).show();
            interruptionCount = 1;
            lastInterruptionTime = Calendar.getInstance().getTime().getTime();
            // Retrying goes back through initVideoPlayer, whose catch block calls this method
            // again. The 30 s window bounds that loop to one automatic retry before the dialog.
            initVideoPlayer();
        }
    }

    /**
     * Erzeugt die Media Source zum Abspielen einer HLS-url
     * @param bandwidthMeter - der DefaultBandwithMeter, der die Bandbreite des Endgeräts ermittelt
     * @param Url - die Url des abzuspielenden Streams
     * @return die MediaSource, die für den AdaptivePlayer angezeigt wird
     */
    public MediaSource getMediaSource(DefaultBandwidthMeter bandwidthMeter, String Url) {
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(getContext(),
                        Util.getUserAgent(getContext(), "DRF TV"), bandwidthMeter);
        // Passing no event handler or listener means stream errors only reach the app through the
        // player's onPlayerError.
        MediaSource videoSource = new HlsMediaSource(Uri.parse(Url),
                dataSourceFactory, null, null);
        return videoSource;
    }

    /**
     * Button onClick-Handling.
     */
    public void play() {
        if (mPlayer != null) {
            // mIsPlaying starts as true because initVideoPlayer always starts playback with
            // setPlayWhenReady(true).
            if (mIsPlaying && mPlayerView != null) {
                mIsPlaying = false;
                mPlayer.setPlayWhenReady(false);
            } else if (mPlayerView != null) {
                mPlayer.setPlayWhenReady(true);
                mIsPlaying = true;
            }
            mPlayerView.showControls(DEFAULT_SHOW_DURATION_MS);
        }
    }

    /**
     * Button onClick-Handling.
     */
    public void stepForward() {
        if (mPlayer != null) {
            long position = mPlayer.getCurrentPosition();
            // With less than 8 s left, the seek goes straight to the end. Reaching the end
            // triggers the ended-state handling, which may switch to the next suggested clip.
            if (position + 8000 <= mPlayer.getDuration()) {
                mPlayer.seekTo(position + DEFAULT_FAST_FORWARD_MS);
            } else {
                mPlayer.seekTo(mPlayer.getDuration());
            }
            if (mPlayerView != null) {
                mPlayerView.showControls(DEFAULT_SHOW_DURATION_MS);
            }
        }
    }

    /**
     * Button onClick-Handling.
     */
    public void stepBackward() {
        if (mPlayer != null) {
            long position = mPlayer.getCurrentPosition();
            // Clamped at 0. Example: 25000 ms goes to 15000 ms, 7000 ms goes to 0.
            if(position > DEFAULT_REWIND_MS) {
                position -= DEFAULT_REWIND_MS;
            } else {
                position = 0;
            }
            mPlayer.seekTo(position);
            if (mPlayerView != null) {
                mPlayerView.showControls(DEFAULT_SHOW_DURATION_MS);
            }
        }
    }

    @Override
    public IMenuStatus getMenuStatus() {
        if (menuStatus == null) {
            // Created once and cached. The cast assumes the host activity is MainActivityTV.
            menuStatus = new MenuStatus_Fullscreen((MainActivityTV) getActivity(), this);
        }
        return menuStatus;
    }

    @Override
    public String getSiteNameForTracking() {
        return (getActivity() != null) ? getActivity().getResources().getString(R.string.sitename_videodetail) : "";
    }

    @Override
    public void trackSiteVisit() {
        if (getActivity() != null) {
            String siteName = getSiteNameForTracking();
            if (siteName != null && !siteName.isEmpty()) {
                TrackingUtilsTV.trackEventWithValue(getActivity(),
                        getActivity().getResources().getString(R.string.tracking_category_screen), siteName,
                        ChannelUtils.getChosenChannel(getActivity()), clip.id);
            }
        }
    }
}
