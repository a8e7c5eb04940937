/*
 * Drives an AndroidAsync server request through its header and body phases, and reaches the
 * request's private fields and methods by reflection. As lines arrive, the first is stored as the
 * status line, later lines are added as headers, and a "\r" line sets up the body decoder, starts
 * body parsing and calls onHeadersReceived. With kind 0, completion of the body resumes the
 * socket, marks the request complete and calls onHeadersReceived again. Any other kind only
 * forwards completion. Every failure is reported through the request's own onCompleted.
 */
package app.http;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.LineEmitter;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.http.HttpUtil;
import com.koushikdutta.async.http.Protocol;
import com.koushikdutta.async.http.server.AsyncHttpServerRequestImpl;

import com.koushikdutta.async.callback.DataCallback;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class RequestLineHandler implements CompletedCallback, LineEmitter.StringCallback
{
    /**
     * Kind 0 handles body completion. Any other value just forwards the completion error to the
     * request.
     */
    public final int kind;
    public final AsyncHttpServerRequestImpl connection;

    public RequestLineHandler(AsyncHttpServerRequestImpl connection, int kind)
    {
        this.kind = kind;
        this.connection = connection;
    }

    @Override
    public void onStringAvailable(String line)
    {
        AsyncHttpServerRequestImpl link = this.connection;

        try
        {
            // A null status line means this is the first line. It is stored before the HTTP check,
            // so a rejected line is still recorded.
            if (link.getStatusLine() == null)
            {
                set(link, "statusLine", line);

                // A start line without "HTTP/" is logged, further data is dropped and the
                // connection fails.
                if (line.contains("HTTP/") == false)
                {
                    System.out.println("not http!");
                    link.getSocket().setDataCallback(new DataCallback.NullDataCallback());
                    throw new IOException("data/header received was not http");
                }
            }
            else if ("\r".equals(line))
            {
                // An empty line ends the header block
                DataEmitter queue = HttpUtil.getBodyDecoder(
                        link.getSocket(),
                        Protocol.HTTP_1_1,
                        link.getHeaders(),
                        true);

                set(link, "mBody", HttpUtil.getBody(queue, (CompletedCallback) get(link, "mReporter"), link.getHeaders()));

                // When the headers name no known body type, the request's own onUnknownBody
                // supplies the body.
                if (link.getBody() == null)
                    set(link, "mBody", call(link, "onUnknownBody", link.getHeaders()));

                // Parsing reports back through mReporter, the same callback that was given to
                // getBody.
                link.getBody().parse(queue, (CompletedCallback) get(link, "mReporter"));

                call(link, "onHeadersReceived");
            }
            else
            {
                link.getHeaders().addLine(line);
            }
        }
        catch (Exception e)
        {
            // Any exception ends the request with that exception. This includes the non-HTTP
            // IOException and reflection failures wrapped as IllegalStateException.
            link.onCompleted(e);
        }
    }

    @Override
    public void onCompleted(Exception error)
    {
        switch (kind)
        {
            case 0:
                AsyncHttpServerRequestImpl link   = this.connection;
                // The socket is resumed on both the error path and the success path.
                link.resume();

                if (error != null)
                    link.onCompleted(error);
                else
                {
                    set(link, "requestComplete", true);
                    // requestComplete is set before this call, so onHeadersReceived sees the
                    // request as complete.
                    call(link, "onHeadersReceived");
                }

                break;
            default:
                this.connection.onCompleted(error);
                break;
        }
    }

    // The request's own fields and callbacks are private or protected in AndroidAsync (and
    // requestComplete belongs to AsyncHttpServer's request subclass): reached by reflection.
    private static Field field(Class<?> type, String name) throws NoSuchFieldException
    {
        // The loop walks from the runtime class up to Object and throws NoSuchFieldException
        // naming the field when no level declares it.
        for (Class<?> c = type; c != null; c = c.getSuperclass())
        {
            try
            {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            }
            catch (NoSuchFieldException e)
            {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object get(Object owner, String name)
    {
        try
        {
            // Reflection failures become an unchecked IllegalStateException, as in set.
            return field(owner.getClass(), name).get(owner);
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
            field(owner.getClass(), name).set(owner, value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes the first declared method, starting from the most derived class, whose name and
     * parameter count match. Argument types are not compared, and a missing method throws
     * IllegalStateException.
     */
    private static Object call(Object owner, String name, Object... args)
    {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
        {
            for (Method method : c.getDeclaredMethods())
            {
                if (method.getName().equals(name) && method.getParameterCount() == args.length)
                {
                    try
                    {
                        method.setAccessible(true);
                        return method.invoke(owner, args);
                    }
                    catch (ReflectiveOperationException e)
                    {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalStateException("no method " + name);
    }
}
