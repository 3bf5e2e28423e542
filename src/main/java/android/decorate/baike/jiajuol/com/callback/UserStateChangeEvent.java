package android.decorate.baike.jiajuol.com.callback;

/**
 * Posted on EventBus after a login, a logout or a nickname change.
 */
public class UserStateChangeEvent {
}
