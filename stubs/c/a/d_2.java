package c.a;

import c.a.h.c_2;

/**
 * Stand-in for the reactive library's stream that a permission request returns: u hands its
 * values to the consumer.
 */
public interface d_2<T> {
    void u(c_2<? super T> consumer);
}
