/*
 * Base class for the app's fragments. On attach it requires the host activity to implement the
 * creation listener and passes this fragment to it. It also offers a toast for errors and a reload
 * text that is shown or hidden through UI-thread methods. Subclasses supply refresh.
 */
package de.belvonia.livestream.fragments;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.belvonia.livestream.R;

import icepick.State;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class CustomBaseFragment extends Fragment {

    protected CustomFragmentCreatedListener mCustomFragmentCreatedListener;

    protected
    @State
    Parcelable mScrollState;

    @ViewById(R.id.reload_text)
    TextView reloadText;

    @ViewById(R.id.status_message_layout)
    RelativeLayout status_message_layout;

    public abstract void refresh();

    @UiThread
    public void showErrorMessage(String errorText) {

        Toast.makeText(getActivity(), errorText, Toast.LENGTH_LONG).show();
    }

    @UiThread
    protected void hidePDialog() {

        // Does nothing once the view is gone or when the layout has no reload text.
        if (getView() != null) {
            if (reloadText != null) {
                reloadText.setVisibility(View.GONE);
            }
        }
    }

    @UiThread
    protected void showPDialog() {

        if (getView() != null) {
            if (reloadText != null) {
                reloadText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback fires during onAttach, before any view exists; a host that does not
        // implement the interface gets a ClassCastException that names the activity.
        try {
            // Attach Listener
            mCustomFragmentCreatedListener = (CustomFragmentCreatedListener) activity;
            // Tell the Activity we are created
            mCustomFragmentCreatedListener.OnCustomFragmentCreated(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnItemClickedListener");
        }
    }

    public interface CustomFragmentCreatedListener {
        public void OnCustomFragmentCreated(CustomBaseFragment fragment);
    }

}
