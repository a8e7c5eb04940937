package app.video.session;

/**
 * A session's player, as AbstractVideoSession holds it (videoPlayerImp); ExoVideoSession is the
 * one implementation, and callers cast to it.
 */
public interface VideoPlayer {
}
