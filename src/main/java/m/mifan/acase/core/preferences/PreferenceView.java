package m.mifan.acase.core.preferences;

import android.view.View;

/**
 * The row view of a Preference; the view itself is returned by getView().
 */
public interface PreferenceView {
    void updatePreference(Preference preference);

    void showDialog();

    View getView();
}
