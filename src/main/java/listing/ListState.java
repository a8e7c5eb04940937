package listing;

/** A list's selection state (TaskRunnable kind 27, a library-shaped branch whose library is not identified). */
public final class ListState {
    public int selectedIndex = -1;
}
