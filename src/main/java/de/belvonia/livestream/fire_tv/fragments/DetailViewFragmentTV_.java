/*
 * Subclass that carries out the annotations of DetailViewFragmentTV. In onCreate it reads the clip
 * from the fragment arguments; it then inflates the layout, binds every view field once
 * onViewCreated fires, and calls afterViews. The three fill methods are rerouted to run on the UI
 * thread and the server load to a background executor, and each of these calls the parent's body.
 * Instances are made through the nested builder, which stores the clip in the argument bundle
 * under CLIP_ARG.
 */
package de.belvonia.livestream.fire_tv.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.models.ClipJson;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailViewFragmentTV_
    extends DetailViewFragmentTV
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder, which writes the clip, and injectFragmentArguments_, which
     * reads it.
     */
    public final static String CLIP_ARG = "clip";
    /**
     * Root view returned from onCreateView and used for view lookups. It is null before the view
     * is created and after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier that collects the listener registered during onCreate and later tells
     * it that the views are ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration in
        // init_ lands on this fragment's own notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of failing when no view exists, which leaves the parent's view
        // fields null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating the fragment layout. attachToRoot is false because the
            // fragment manager adds the returned view to the container itself.
            contentView_ = inflater.inflate(R.layout.tv_detailview_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears every view field so the parent's null checks skip view work once the view is gone
        // and the old views are no longer referenced.
        super.onDestroyView();
        contentView_ = null;
        fire_tv_detail_fragment_title = null;
        fire_tv_detail_fragment_date = null;
        fire_tv_detail_fragment_category_title = null;
        fire_tv_detail_fragment_guests = null;
        fire_tv_details_fragment_details = null;
        fire_tv_details_fragment_image = null;
        fire_tv_complete_detail_fragment_title = null;
        fire_tv_complete_detail_fragment_date = null;
        fire_tv_complete_detail_fragment_category_title = null;
        fire_tv_complete_detail_fragment_guests = null;
        fire_tv_complete_detail_fragment_director = null;
        fire_tv_complete_detail_fragment_camera = null;
        fire_tv_complete_detail_fragment_tags = null;
        fire_tv_complete_details_fragment_details = null;
        fire_tv_detailview_complete_details_frame = null;
        image_layout = null;
        horizontalList = null;
        fire_tv_details_fragment_more_details = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before super.onCreate runs, so clip is already set for the
        // parent's lifecycle code.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and then runs afterViews, so afterViews runs
        // each time a new view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById; an id not found in the view leaves that
        // field null.
        fire_tv_detail_fragment_title = ((TextView) hasViews.internalFindViewById(R.id.fire_tv_detail_fragment_title));
        fire_tv_detail_fragment_date = ((TextView) hasViews.internalFindViewById(R.id.fire_tv_detail_fragment_date));
        fire_tv_detail_fragment_category_title = ((TextView) hasViews.internalFindViewById(R.id.fire_tv_detail_fragment_category_title));
        fire_tv_detail_fragment_guests = ((TextView) hasViews.internalFindViewById(R.id.fire_tv_detail_fragment_guests));
        fire_tv_details_fragment_details = ((TextView) hasViews.internalFindViewById(R.id.fire_tv_details_fragment_details));
        fire_tv_details_fragment_image = ((ImageView) hasViews.internalFindViewById(R.id.fire_tv_details_fragment_image));
        fire_tv_complete_detail_fragment_title = ((TextView) hasViews.internalFindViewById(R.id.fire_tv_complete_detail_fragment_title));
        fire_tv_complete_detail_fragment_date = ((TextView) hasViews.internalFindViewById(R.id.fire_tv_complete_detail_fragment_date));
        fire_tv_complete_detail_fragment_category_title = ((TextView) hasViews.internalFindViewById(R.id.fire_tv_complete_detail_fragment_category_title));
        fire_tv_complete_detail_fragment_guests = ((TextView) hasViews.internalFindViewById(R.id.fire_tv_complete_detail_fragment_guests));
        fire_tv_complete_detail_fragment_director = ((TextView) hasViews.internalFindViewById(R.id.fire_tv_complete_detail_fragment_director));
        fire_tv_complete_detail_fragment_camera = ((TextView) hasViews.internalFindViewById(R.id.fire_tv_complete_detail_fragment_camera));
        fire_tv_complete_detail_fragment_tags = ((TextView) hasViews.internalFindViewById(R.id.fire_tv_complete_detail_fragment_tags));
        fire_tv_complete_details_fragment_details = ((TextView) hasViews.internalFindViewById(R.id.fire_tv_complete_details_fragment_details));
        fire_tv_detailview_complete_details_frame = ((LinearLayout) hasViews.internalFindViewById(R.id.fire_tv_detailview_complete_details_frame));
        image_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.image_layout));
        horizontalList = ((RecyclerView) hasViews.internalFindViewById(R.id.horizontalList));
        fire_tv_details_fragment_more_details = ((TextView) hasViews.internalFindViewById(R.id.fire_tv_details_fragment_more_details));
        // afterViews is called only after all fields are bound, because it reads them.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without a clip key the field keeps its current value, which is null on a fresh
            // fragment, and afterViews then fills nothing.
            if (args_.containsKey(CLIP_ARG)) {
                clip = ((ClipJson) args_.getParcelable(CLIP_ARG));
            }
        }
    }

    @Override
    public void initSuggestions() {
        // Hands the parent's body to the UI thread executor with no delay, which lets the
        // background load call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DetailViewFragmentTV_.super.initSuggestions();
            }
        }, 0L);
    }

    @Override
    public void initClipDetails() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DetailViewFragmentTV_.super.initClipDetails();
            }
        }, 0L);
    }

    @Override
    public void initCompleteClipDetails() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DetailViewFragmentTV_.super.initCompleteClipDetails();
            }
        }, 0L);
    }

    @Override
    public void loadClipDetailsFromServer() {
        // Runs the parent's load on the background executor. Anything that gets past the parent's
        // own catch of Exception, such as an Error, is passed to the default uncaught exception
        // handler.
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0L, "") {


                    @Override
                    public void execute() {
                        try {
                            DetailViewFragmentTV_.super.loadClipDetailsFromServer();
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                }

                );
    }

    /**
     * Builder returned by builder(): clip() fills the arguments, and build() attaches them to a
     * new instance.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DetailViewFragmentTV>
    {


        @Override
        public DetailViewFragmentTV build() {
            // Creates this subclass rather than DetailViewFragmentTV itself, so the view binding,
            // argument injection and thread handoffs above apply.
            DetailViewFragmentTV_ fragment_ = new DetailViewFragmentTV_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ clip(ClipJson clip) {
            // The clip is stored as a Parcelable, so it travels inside the argument bundle.
            args.putParcelable(CLIP_ARG, clip);
            return this;
        }
    }

}
