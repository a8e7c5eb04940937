package app.nonetwork;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teltetix.mirrorbros.R;

/**
 * The page MainActivity shows over the home page while the device has no network.
 */
public final class NoNetworkFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView message = new TextView(inflater.getContext());
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.no_network);
        // Opaque, so the home page below does not show through.
        message.setBackgroundColor(0xff000000);
        message.setTextColor(0xffffffff);
        return message;
    }
}
