/*
 * A single mutable holder acts as a string joiner, a key-set builder, a route-list descriptor, a
 * response-completion step, an error forwarder, a text-direction matcher, a server-URL helper and
 * a mirror-session listener. The constructor used decides what value holds and what flag means.
 * Only onCompleted and toString switch on type; every other method simply casts value to the class
 * it needs and fails with a ClassCastException on a mismatch. Private helpers read and write
 * fields and call methods of library objects by reflection.
 */
package app.http;

import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.teltetix.mirrorbros.aircontrol.AirController;

import app.dispatch2.SwitchRunnable;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.FlagSet;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.koushikdutta.async.callback.DataCallback;

import app.control2.ControlUnit;
import app.control2.HomeReadyCallback;
import app.control2.MirrorSession;
import app.control2.ServiceCallback;
import app.control2.SessionListener;

import app.airplay.AirplayMirrorSession;

import java.lang.reflect.Method;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.AsyncServerSocket;

import androidx.mediarouter.media.MediaRouteDescriptor;

import items.Item;
import items.ItemListener;

import app.manager.AirplayManager;

import kotlin.jvm.internal.Intrinsics;

import com.koushikdutta.async.DataSink;

import com.koushikdutta.async.callback.CompletedCallback;

import com.koushikdutta.async.callback.WritableCallback;
import com.koushikdutta.async.http.filter.ChunkedOutputFilter;
import com.koushikdutta.async.http.server.AsyncHttpServerResponseImpl;

// The meaning of value and flag depends on type
public final class MultiTypeHolder implements CompletedCallback, ItemListener, SessionListener
{
    /**
     * Type is set by the constructors. The switches use 0 for the response, 1 for the string
     * joiner, 2 for the direction algorithm, 4 for the key builder and 7 for routes.
     */
    public        int          type;
    public        Object       value;
    /**
     * Flag means, depending on use, chunked output, "next item is first", the default match
     * result, "already built" or "already forwarded", or support for dynamic group routes.
     */
    public        boolean      flag;

    /**
     * This general form is used by the session listener, the server-socket URL helper and the
     * once-only error forwarder. Flag starts false.
     */
    public MultiTypeHolder(int type, Object value)
    {
        this.type  = type;
        this.value = value;
    }

    /**
     * Only type 4 gets a fresh SparseBooleanArray here; any other type leaves value null.
     */
    public MultiTypeHolder(int type)
    {
        this.type  = type;

        switch(type)
        {
            case 4:
                this.value = new SparseBooleanArray();
                break;
        }
    }

    /**
     * A null list is replaced by an empty list, so toString can always iterate the routes.
     */
    public MultiTypeHolder(ArrayList list, boolean flag)
    {
        this.type = 7;

        this.value    = list == null ? Collections.emptyList() : list;
        this.flag = flag;
    }

    /**
     * Flag true makes onCompleted write through a chunked filter instead of the raw socket.
     */
    public MultiTypeHolder(AsyncHttpServerResponseImpl packet, boolean flag)
    {
        this.type = 0;
        this.value = packet;
        this.flag  = flag;
    }

    /**
     * Options becomes the answer matchSequence gives when the algorithm is missing or cannot
     * decide.
     */
    public MultiTypeHolder(Object parser, boolean options)
    {
        this(2, parser);
        this.flag = options;
    }

    /**
     * Flag starts true so that the first onItem writes no separator.
     */
    public MultiTypeHolder(StringBuilder sb)
    {
        this.type  = 1;
        this.value = sb;
        this.flag  = true;
    }

    /**
     * A null bundle yields null. A missing or empty "routes" list leaves resultList null, which
     * the constructor turns into an empty list. Each entry is converted with
     * MediaRouteDescriptor.fromBundle, and a null entry stays null at the same position; for
     * example, two route bundles produce a list of two descriptors.
     */
    public static MultiTypeHolder fromBundle(Bundle bundle)
    {
        if (bundle == null)
            return null;
        else
        {
            ArrayList list = bundle.getParcelableArrayList("routes");
            Object resultList = null;
            if (list != null && !list.isEmpty()) {
                int count = list.size();
                resultList = new ArrayList(count);

                for(int i = 0; i < count; ++i) {
                    Bundle routeBundle = (Bundle)list.get(i);
                    ((ArrayList)resultList).add(routeBundle != null ? MediaRouteDescriptor.fromBundle(routeBundle) : null);
                }
            }

            // This falls back to false when the key is absent.
            boolean supportsDynamicGroupRoute = bundle.getBoolean("supportsDynamicGroupRoute", false);
            return new MultiTypeHolder((ArrayList)resultList, supportsDynamicGroupRoute);
        }
    }

    @Override
    public void onStart()
    {
        AirplayMirrorSession session = (AirplayMirrorSession) this.value;
        AirplayManager delegate = session.delegate;

        ControlUnit service = (ControlUnit) delegate.controller;
        ServiceCallback serviceRef = service.serviceRef;
        // Only serviceRef is null-checked; delegate and controller are dereferenced without
        // checks.
        if (serviceRef != null)
        {
            // The callback is read but not invoked
            HomeReadyCallback listener = serviceRef.service.homeReadyCallback;
        }
    }

    @Override
    public void onItem(Item item, int index)
    {
        // The Item argument is ignored and only indexes are joined. For example, calls with index
        // 3 and then index 5 append "3, 5".
        boolean flag = this.flag;
        StringBuilder todo = (StringBuilder) this.value;

        if (flag)
            this.flag = false;
        else
            todo.append(", ");

        todo.append(index);
    }

    @Override
    public void onClockSync(long ntpSeconds, MirrorSession txSession)
    {
        // The Kotlin check throws on a null session. The clock update is static and does not touch
        // this holder.
        Intrinsics.checkNotNullParameter(txSession, "txSession");

        AirplayManager.updateClock(ntpSeconds);
    }

    public void addKey(int key)
    {
        // Keys can only be added before buildArray; afterwards checkState throws
        // IllegalStateException. Appending the same key again leaves one entry.
        Assertions.checkState(this.flag == false);
        ((SparseBooleanArray)
                this.value).append(key, true);
    }

    @Override
    public void onSessionReady(MirrorSession txSession)
    {
        Intrinsics.checkNotNullParameter(txSession, "txSession");

        AirplayMirrorSession session = (AirplayMirrorSession) this.value;

        // The switch work runs later on the session's main handler, not on the calling thread.
        session.mainHandler.post(new SwitchRunnable(session, session, txSession, 10));
    }

    public FlagSet buildArray()
    {
        // The build is one-shot. Setting flag makes a second buildArray call or any later addKey
        // call fail the state check.
        Assertions.checkState(this.flag == false);
        this.flag = true;

        return toFlagSet((SparseBooleanArray)
                                             value);
    }

    @Override
    public void onFormat(MediaFormat mediaFormat)
    {
        Intrinsics.checkNotNullParameter(mediaFormat, "mediaFormat");

        // A format that lacks either dimension is ignored completely and is not even stored on the
        // session.
        if (mediaFormat.containsKey("width") && mediaFormat.containsKey("height"))
        {
            AirplayMirrorSession instance = (AirplayMirrorSession)
                    this.value;
            instance.mediaFormat = mediaFormat;

            AirplayManager session = instance.delegate;
            String itemId = instance.getSessionId();
            // A null session id throws here, before any notification is sent. The controller is
            // told only when one is set.
            Intrinsics.checkNotNullParameter(itemId, "sessionId");

            AirController airController = (AirController)
                    session.airController;

            if (airController != null)
            {
                airController.notifyResolutionChanged(
                        mediaFormat.getInteger("width"),
                        mediaFormat.getInteger("height"),
                        itemId);
            }
        }
    }

    @Override
    public void onCompleted(Exception error)
    {
        switch(type)
        {
            case 0:
                AsyncHttpServerResponseImpl instance = (AsyncHttpServerResponseImpl)
                        this.value;
                // On error, the socket's data and end callbacks are replaced with no-op ones
                // before closing, so events that arrive afterwards go nowhere. The method then
                // returns without installing any sink.
                if (error != null)
                {
                    AsyncSocket target = instance.getSocket();

                    DataCallback link = new DataCallback.NullDataCallback();

                    target.setDataCallback(link);
                    CompletedCallback error1 = new CompletedCallback.NullCompletedCallback();

                    target.setEndCallback(error1);
                    target.close();
                    return;
                }

                // The sink must be chosen first, because the following steps read mSink. They move
                // the parked writable and closed callbacks onto the sink and null the fields, so
                // only the sink holds them. A chunked filter with a max buffer of 0 is used when
                // flag is set.
                if (this.flag)
                {
                    ChunkedOutputFilter priorHandler = new ChunkedOutputFilter(instance.getSocket());
                    priorHandler.setMaxBuffer(0);
                    set(instance, "mSink", priorHandler);
                }
                else
                {
                    set(instance, "mSink", instance.getSocket());
                }

                ((DataSink) get(instance, "mSink")).setWriteableCallback((WritableCallback) get(instance, "writable"));
                set(instance, "writable", null);

                ((DataSink) get(instance, "mSink")).setClosedCallback((CompletedCallback) get(instance, "closedCallback"));
                set(instance, "closedCallback", null);

                // If end() was requested before the sink existed, the response ends now. Otherwise
                // onWriteable is posted on the server thread so that a writer waiting for the sink
                // can continue.
                if ((boolean) get(instance, "ended"))
                    instance.end();
                else
                    instance.getSocket().getServer().post(() -> { WritableCallback wb = instance.getWriteableCallback(); if (wb != null) wb.onWriteable(); });

                break;
            // Any type other than 0 treats value as a CompletedCallback. For example, two
            // completions with different errors reach it only once, carrying the first error.
            default:
                // Forward only the first error
                if (this.flag == false)
                {
                    this.flag = true;
                    ((CompletedCallback) this.value).onCompleted(error);
                }
        }
    }

    /**
     * Returns flag whatever type this holder has, so its meaning follows the table on the flag
     * field.
     */
    public boolean isClosed()
    {
        return this.flag;
    }

    public String getLocalUrl()
    {
        try
        {
            URL loc = new URL("http",
                    "localhost",
                    ((AsyncServerSocket)
                            this.value)
                            .getLocalPort(),
                    "/");
            return loc.toString();
        }
        catch (MalformedURLException e)
        {
            Log.e("HttpServer", e.getLocalizedMessage());
            return null;
        }
    }

    public boolean matchSequence(int offset, CharSequence text)
    {
        // Null text, a negative offset or an offset beyond the length throws
        // IllegalArgumentException. An offset equal to the length is allowed and checks an empty
        // tail.
        if (text != null && offset >= 0 && text.length() - offset >= 0)
        {
            Object parser =
                    this.value;

            if (parser == null)
                return this.isClosed();

            // A result of 0 gives true and 1 gives false. Any other result, like a null algorithm,
            // falls back to flag.
            switch (checkRtl(parser, text, offset))
            {
                case 0:
                    return true;
                case 1:
                    return false;
                default:
                    return this.isClosed();
            }
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public String toString()
    {
        switch(this.type)
        {
            case 7:
                // For example, one valid route and one null entry print the routes followed by
                // "isValid=false". An empty list prints "isValid=true".
                StringBuilder stringBuilder = (new StringBuilder())
                        .append("MediaRouteProviderDescriptor{ routes=");

                List routes = (List)this.value;
                stringBuilder.append(Arrays.toString(routes.toArray())).append(", isValid=");

                // Valid only if every route is present and valid
                boolean isValid = true;
                int count       = routes.size();

                for(int index = 0; index < count; ++index)
                {
                    MediaRouteDescriptor route = (MediaRouteDescriptor)routes.get(index);
                    if(route == null || !route.isValid())
                    {
                        isValid = false;
                        break;
                    }
                }

                stringBuilder.append(isValid).append(" }");
                return stringBuilder.toString();
            default:
                // Other types use the default Object representation.
                return super.toString();
        }
    }

    /** ExoPlayer FlagSet.Builder.build(): a FlagSet of the keys set in flags. */
    private static FlagSet toFlagSet(SparseBooleanArray flags)
    {
        FlagSet.Builder builder = new FlagSet.Builder();
        // Only the keys are copied and the stored booleans are ignored. The keys come out in the
        // ascending order that SparseBooleanArray keeps them in.
        for (int i = 0; i < flags.size(); i++)
            builder.add(flags.keyAt(i));
        return builder.build();
    }

    // AndroidAsync's response fields (kind 0) and androidx TextDirectionHeuristicsCompat's
    // algorithm (kind 2) are package-private or private there, so they are reached by reflection.
    private static java.lang.reflect.Field field(Class<?> type, String name) throws NoSuchFieldException
    {
        try
        {
            // The search climbs superclasses recursively and rethrows the original exception once
            // Object's parent, null, is reached.
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        }
        catch (NoSuchFieldException e)
        {
            if (type.getSuperclass() == null)
                throw e;
            return field(type.getSuperclass(), name);
        }
    }

    private static Object get(Object owner, String name)
    {
        try
        {
            // Reflection failures are wrapped in an unchecked IllegalStateException, so callers
            // need no throws clause.
            java.lang.reflect.Field field = field(owner.getClass(), name);
            return field.get(owner);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object owner, String name, Object value)
    {
        try
        {
            // Failures are wrapped the same way as in get.
            java.lang.reflect.Field field = field(owner.getClass(), name);
            field.set(owner, value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** TextDirectionAlgorithm.checkRtl(text, offset, rest of text): 0 RTL, 1 LTR, 2 unknown. */
    private static int checkRtl(Object algorithm, CharSequence text, int offset)
    {
        try
        {
            // getDeclaredMethod searches only the algorithm's own class, not its superclasses. The
            // third argument is the length of the tail; for example, text of length 10 at offset 4
            // passes 6.
            Method method = algorithm.getClass().getDeclaredMethod("checkRtl", CharSequence.class, int.class, int.class);
            method.setAccessible(true);
            return (int) method.invoke(algorithm, text, offset, text.length() - offset);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
