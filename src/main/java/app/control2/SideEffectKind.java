/*
 * Eleven side-effect constants that transitions carry. The StateConfigurator transition listener
 * compares a transition's side effect against each of them in turn with Intrinsics.areEqual to
 * choose the activity action.
 */
package app.control2;

public final class SideEffectKind extends SideEffect {
    /**
     * The constants share one class, so the transition log shows each of them under the name
     * SideEffectKind.
     */
    public static final SideEffectKind SHOW_HOME = new SideEffectKind();
    public static final SideEffectKind SHOW_NO_NETWORK_PAGE = new SideEffectKind();
    public static final SideEffectKind EXIT = new SideEffectKind();
    public static final SideEffectKind ROTATE = new SideEffectKind();
    public static final SideEffectKind CONNECT = new SideEffectKind();
    public static final SideEffectKind SHOW_PRIMARY_PAGE = new SideEffectKind();
    public static final SideEffectKind POP_ALL_THEN_HOME = new SideEffectKind();
    public static final SideEffectKind POP_ALL_THEN_NO_NETWORK = new SideEffectKind();
    public static final SideEffectKind SHOW_STATUS_PAGE = new SideEffectKind();
    public static final SideEffectKind POP_THEN_NO_NETWORK = new SideEffectKind();
    public static final SideEffectKind POP_THEN_QR_CODE = new SideEffectKind();
}
