package e.d;

import com.facebook.FacebookException;

/** Stand-in for the Facebook SDK's callback. */
public interface e_2<T> {

    /** Success. */
    void a(T result);

    /** Cancelled. */
    void a();

    void a(FacebookException error);
}
