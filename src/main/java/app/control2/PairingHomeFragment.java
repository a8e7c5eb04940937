/*
 * Home-page fragment used during pairing, built on WifiStatusFragment. initViews fills in the
 * device name, attaches click and focus handlers to the root, cloud, refresh and settings views,
 * and requests focus. refreshStatus shows the cloud and refresh icons again and redraws the
 * inherited channel and network-name display. refreshStatus needs the fragment attached to a
 * Context, and updateViews does nothing beyond its null check. A static helper sets a view
 * background and starts it when it is an animation.
 */
package app.control2;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.support.DeviceUtils;
import com.teltetix.mirrorbros.R;

public final class PairingHomeFragment extends WifiStatusFragment {
    /**
     * With b true, sets resource n as the background and starts it if it is an AnimationDrawable.
     * With b false, clears the background with resource id 0 and ignores n.
     */
    public static void setBackgroundAnimated(final View view, final int n, final boolean b) {
        if (b) {
            view.setBackgroundResource(n);
            final Drawable background = view.getBackground();
            AnimationDrawable animationDrawable;
            if (background instanceof AnimationDrawable) {
                animationDrawable = (AnimationDrawable)background;
            }
            else {
                animationDrawable = null;
            }
            if (animationDrawable != null) {
                // A background that is not an animation list is still set, but nothing is started.
                animationDrawable.start();
            }
        }
        else {
            view.setBackgroundResource(0);
        }
    }

    @Override
    public final void updateViews(final View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    public final void refreshStatus() {
        // getView is null before the view exists or after it is destroyed; in that case both icon
        // lookups are skipped.
        final View p2 = this.getView();
        final View view = null;
        View viewById;
        if (p2 != null) {
            viewById = p2.findViewById(R.id.iv_cloud);
        }
        else {
            viewById = null;
        }
        if (viewById != null) {
            viewById.setVisibility(View.VISIBLE);
        }
        final View p3 = this.getView();
        View viewById2;
        if (p3 != null) {
            viewById2 = p3.findViewById(R.id.iv_refresh);
        }
        else {
            viewById2 = view;
        }
        if (viewById2 != null) {
            viewById2.setVisibility(View.VISIBLE);
        }
        final Context i = this.getContext();
        // checkNotNull throws when the fragment has no Context, so refreshStatus must only run
        // while the fragment is attached.
        kotlin.jvm.internal.Intrinsics.checkNotNull(i);
        this.showChannel(i);
        final Context i2 = this.getContext();
        kotlin.jvm.internal.Intrinsics.checkNotNull(i2);
        this.showNetworkName(i2);
    }

    @Override
    public final void initViews(final View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        // The textName view shows the device name from DeviceUtils. A layout without that view
        // skips this step.
        final TextView textView = (TextView)view.findViewById(R.id.textName);
        if (textView != null) {
            final Context i = this.getContext();
            kotlin.jvm.internal.Intrinsics.checkNotNull(i);
            textView.setText(DeviceUtils.getDeviceName(i));
        }
        // The root, cloud icon, refresh icon and settings view get ClickHandler tags 0, 1, 2 and
        // 3. The three icons get FocusHandler tags 0, 1 and 2.
        view.setOnClickListener(new ClickHandler(this, 0));
        final ImageView imageView = (ImageView)view.findViewById(R.id.ivCloudState);
        if (imageView != null) {
            imageView.setOnClickListener(new ClickHandler(this, 1));
            imageView.setOnFocusChangeListener(new FocusHandler(this, 0));
            imageView.requestFocus();
        }
        final ImageView imageView2 = (ImageView)view.findViewById(R.id.ivRefresh);
        if (imageView2 != null) {
            imageView2.setOnClickListener(new ClickHandler(this, 2));
            imageView2.setOnFocusChangeListener(new FocusHandler(this, 1));
        }
        final View viewById = view.findViewById(R.id.ivSettings);
        if (viewById != null) {
            viewById.setOnClickListener(new ClickHandler(this, 3));
            viewById.setOnFocusChangeListener(new FocusHandler(this, 2));
            // Both the cloud icon and the settings view request focus, and the settings request is
            // made last.
            viewById.requestFocus();
        }
    }
}
